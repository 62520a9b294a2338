package com.belvevia.touch.camera;

import android.os.Handler;
import android.os.Message;

import com.belvevia.touch.BabylonActivity;
import com.belvevia.touch.DebugLog;

class AutoFocusHandler extends Handler {

    final CameraController outer;

    @Override
    public void handleMessage(Message msg) {
        DebugLog.debug("BabylonCamera", "delayedAutoFocus");
        try {
            DebugLog.debug("BabylonCamera", "processAutoFocus:" + outer.enabled);
            if (!outer.enabled) {
                return;
            }

            if (!outer.surfaceReady) {
                DebugLog.debug("BabylonCamera", "surface not set");
                sendEmptyMessageDelayed(0, 100);
            } else {
                DebugLog.debug("BabylonCamera", "starting preview in handle message");
                outer.requestAutoFocus();
            }
        } catch (Exception e) {
            DebugLog.info("BabylonCamera", "startPreview failed");
            BabylonActivity me = (BabylonActivity) outer.context;
            // After an exception, retries only while the activity still waits for a picture.
            if (me.hasPendingPicture()) {
                sendEmptyMessageDelayed(0, 100);
            }
        }

        super.handleMessage(msg);
    }

    AutoFocusHandler(CameraController temp) {
        outer = temp;
    }

}
