/*
 * Shutter callback passed to takePicture. It only logs the moment of capture and changes no
 * controller state.
 */
package com.belvevia.touch.camera;

import android.hardware.Camera;

import com.belvevia.touch.DebugLog;

class ShutterListener implements Camera.ShutterCallback {

    final CameraController controller;

    ShutterListener(CameraController controller) {
        this.controller = controller;
    }

    public void onShutter() {
        DebugLog.info("BabylonCamera", "onShutter");
    }

}
