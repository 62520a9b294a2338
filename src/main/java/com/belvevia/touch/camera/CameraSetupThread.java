/*
 * Runs configureCamera on its own thread. surfaceCreated starts it right after opening the camera.
 */
package com.belvevia.touch.camera;

class CameraSetupThread extends Thread {

    final CameraController controller;

    CameraSetupThread(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.configureCamera();
    }

}
