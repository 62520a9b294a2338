package com.belvevia.touch.camera;

/**
 * Clears the focus indicator 500 ms after a focus result.
 */
class AutoFocusResetTask implements Runnable {

    final AutoFocusListener outer;

    AutoFocusResetTask(AutoFocusListener temp) {
        outer = temp;
    }

    public void run() {
        //draw none focus
        outer.outer.focusState = 0;
        outer.outer.previewLayout.invalidate();
    }

}
