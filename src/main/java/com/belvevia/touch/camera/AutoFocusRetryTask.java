package com.belvevia.touch.camera;

/**
 * Retries focusing after a failed autoFocus call, without checking enabled.
 */
class AutoFocusRetryTask implements Runnable {

    final CameraController outer;

    AutoFocusRetryTask(CameraController temp) {
        outer = temp;
    }

    public void run() {
        outer.requestAutoFocus();
    }
}
