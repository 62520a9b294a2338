/*
 * Clears the focus indicator half a second after each autofocus result by setting focusState to 0
 * and invalidating the overlay.
 */
package com.belvevia.touch.camera;

class AutoFocusResetTask implements Runnable {

    final AutoFocusListener listener;

    AutoFocusResetTask(AutoFocusListener listener) {
        this.listener = listener;
    }

    public void run() {
        //draw none focus
        listener.controller.focusState = 0;
        listener.controller.previewLayout.invalidate();
    }

}
