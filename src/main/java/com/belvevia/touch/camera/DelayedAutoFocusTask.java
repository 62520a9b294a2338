package com.belvevia.touch.camera;

/**
 * Re-checks enabled when it runs, so a stopped preview is not focused again.
 */
class DelayedAutoFocusTask implements Runnable {

    final CameraController outer;

    DelayedAutoFocusTask(CameraController temp) {
        outer = temp;
    }

    public void run() {
        if (outer.enabled)
            outer.requestAutoFocus();
    }

}
