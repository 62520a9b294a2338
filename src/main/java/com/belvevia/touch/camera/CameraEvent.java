/*
 * Events that CameraFsm.handleEvent turns into camera screen state changes.
 */
package com.belvevia.touch.camera;

public enum CameraEvent {
     USER_TOUCH, BUTTON_PRESSED, PICTURE_TAKEN, PICTURE_ERROR, BACK_FROM_HISTORY
}
