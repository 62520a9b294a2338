/*
 * Retries autofocus after focusDelay when camera.autoFocus threw inside requestAutoFocus.
 */
package com.belvevia.touch.camera;

class AutoFocusRetryTask implements Runnable {

    final CameraController controller;

    AutoFocusRetryTask(CameraController controller) {
        this.controller = controller;
    }

    public void run() {
        controller.requestAutoFocus();
    }
}
