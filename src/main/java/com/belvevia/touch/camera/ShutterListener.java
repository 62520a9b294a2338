package com.belvevia.touch.camera;

import android.hardware.Camera;

import com.belvevia.touch.DebugLog;

/**
 * Only logs; passing a shutter callback lets the device play its shutter sound.
 */
class ShutterListener implements Camera.ShutterCallback {

    final CameraController outer;

    ShutterListener(CameraController temp) {
        outer = temp;
    }

    public void onShutter() {
        DebugLog.info("BabylonCamera", "onShutter");
    }

}
