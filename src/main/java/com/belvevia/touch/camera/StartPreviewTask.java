/*
 * Starts the camera preview on the controller's handler thread. It skips the start if the camera
 * was released before this task ran.
 */
package com.belvevia.touch.camera;

class StartPreviewTask implements Runnable {

    final CameraController controller;

    StartPreviewTask(CameraController controller) {
        this.controller = controller;
    }

    public void run() {
        if (controller.camera != null)
            controller.camera.startPreview();
    }

}
