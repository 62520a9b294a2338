/*
 * Raw-image callback passed to takePicture. It only logs; the captured image is handled by the
 * JPEG callback.
 */
package com.belvevia.touch.camera;

import android.hardware.Camera;

import com.belvevia.touch.DebugLog;

class RawPictureListener implements Camera.PictureCallback {

    final CameraController controller;

    RawPictureListener(CameraController controller) {
        this.controller = controller;
    }

    public void onPictureTaken(byte[] _data, Camera _camera) {
        DebugLog.info("BabylonCamera", "onPictureTaken");
    }

}
