/*
 * Retries autofocus after focusDelay when a request arrived mid-focus. It skips the retry if the
 * controller was disabled in the meantime.
 */
package com.belvevia.touch.camera;

class DelayedAutoFocusTask implements Runnable {

    final CameraController controller;

    DelayedAutoFocusTask(CameraController controller) {
        this.controller = controller;
    }

    public void run() {
        if (controller.enabled)
            controller.requestAutoFocus();
    }

}
