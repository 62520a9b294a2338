/*
 * Camera screen states that CameraFsm moves between, starting at INITIAL.
 */
package com.belvevia.touch.camera;

public enum CameraState {
     INITIAL, WAIT_FOR_PICTURE, TRANSLATE
}
