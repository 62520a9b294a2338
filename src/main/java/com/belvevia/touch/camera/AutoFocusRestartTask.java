/*
 * Starts the next autofocus attempt focusDelay after each result, so focusing repeats on its own.
 */
package com.belvevia.touch.camera;

class AutoFocusRestartTask implements Runnable {

    final AutoFocusListener listener;

    AutoFocusRestartTask(AutoFocusListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.controller.requestAutoFocus();
    }

}
