package com.belvevia.touch.camera;

/**
 * Keeps the focus loop going: it refocuses focusDelay after each result.
 */
class AutoFocusRestartTask implements Runnable {

    final AutoFocusListener outer;

    AutoFocusRestartTask(AutoFocusListener temp) {
        outer = temp;
    }

    public void run() {
        outer.outer.requestAutoFocus();
    }

}
