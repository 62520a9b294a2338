package com.belvevia.touch.camera;

/**
 * Moves configureCamera off the UI thread, since opening and applying parameters is slow.
 */
class CameraSetupThread extends Thread {

    final CameraController outer;

    CameraSetupThread(CameraController temp) {
        outer = temp;
    }

    @Override
    public void run() {
        outer.configureCamera();
    }

}
