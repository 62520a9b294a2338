/*
 * Holds the camera screen's current CameraState in one shared, lazily created instance. Callers
 * pass CameraEvent values to handleEvent, which moves the state between INITIAL, WAIT_FOR_PICTURE
 * and TRANSLATE, and read the result through getState, isInitial or isWaitingForPicture. An event
 * not handled for the current state leaves it unchanged.
 */
package com.belvevia.touch.camera;

import com.belvevia.touch.DebugLog;

// Singleton state machine for the camera screen, driven by CameraEvent values.
public class CameraFsm {

    /**
     * Created on the first getInstance call; every caller then shares its state.
     */
    static CameraFsm instance = null;
    CameraState state = CameraState.INITIAL;

    CameraFsm() {

    }

    public static CameraFsm getInstance() {
        if (instance == null) {
            instance = new CameraFsm();
        }
        return instance;
    }

    /**
     * Example: INITIAL plus USER_TOUCH gives WAIT_FOR_PICTURE, PICTURE_TAKEN then gives TRANSLATE,
     * and BUTTON_PRESSED returns to INITIAL.
     */
    public void handleEvent(CameraEvent event) {
        DebugLog.log("CameraFsm", "State is:"+state+" Event:"+event);
        switch (state) {
            case INITIAL:
                switch (event) {
                    case USER_TOUCH:
                    case BUTTON_PRESSED:
                        state = CameraState.WAIT_FOR_PICTURE;
                        break;

                    // Goes to TRANSLATE without waiting for a picture.
                    case BACK_FROM_HISTORY:
                        state = CameraState.TRANSLATE;
                        break;
                    default:
                        break;
                }
                break;

            case TRANSLATE:
                switch (event) {
                    // Only a button press leaves TRANSLATE; touches are ignored here.
                    case BUTTON_PRESSED:
                        state = CameraState.INITIAL;
                        break;
                    default:
                        break;
                }
                break;

            case WAIT_FOR_PICTURE:
                switch (event) {
                    case PICTURE_TAKEN:
                        state = CameraState.TRANSLATE;
                        break;
                    case PICTURE_ERROR:
                        // A failed capture goes back to INITIAL, where a touch or press waits for
                        // a picture again.
                        state = CameraState.INITIAL;
                        break;
                    case BACK_FROM_HISTORY:
                        state = CameraState.TRANSLATE;
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public CameraState getState() {
        return state;
    }

    public boolean isInitial() {
        return (state == CameraState.INITIAL);
    }

    public  boolean isWaitingForPicture() {
        return (state == CameraState.WAIT_FOR_PICTURE);
    }

    /**
     * Returns to INITIAL from any state, whatever events came before.
     */
    public void reset() {
        state = CameraState.INITIAL;
    }
}
