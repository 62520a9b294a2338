/*
 * Waits for the preview surface and then starts an autofocus cycle. Each message 0 does nothing
 * while the controller is disabled. It is re-queued every 100 ms while surfaceReady is false, and
 * otherwise goes to requestAutoFocus, which removes any queued message 0 from this handler. If
 * that throws, the message is retried after 100 ms, but only while the activity still has a
 * pending picture.
 */
package com.belvevia.touch.camera;

import android.os.Handler;
import android.os.Message;

import com.belvevia.touch.BabylonActivity;
import com.belvevia.touch.DebugLog;

class AutoFocusHandler extends Handler {

    final CameraController controller;

    @Override
    public void handleMessage(Message msg) {
        DebugLog.debug("BabylonCamera", "delayedAutoFocus");
        try {
            DebugLog.debug("BabylonCamera", "processAutoFocus:" + controller.enabled);
            if (!controller.enabled) {
                return;
            }

            if (!controller.surfaceReady) {
                DebugLog.debug("BabylonCamera", "surface not set");
                sendEmptyMessageDelayed(0, 100);
            } else {
                DebugLog.debug("BabylonCamera", "starting preview in handle message");
                controller.requestAutoFocus();
            }
        } catch (Exception e) {
            DebugLog.info("BabylonCamera", "startPreview failed");
            BabylonActivity activity = (BabylonActivity) controller.context;
            if (activity.hasPendingPicture()) {
                sendEmptyMessageDelayed(0, 100);
            }
        }

        super.handleMessage(msg);
    }

    AutoFocusHandler(CameraController controller) {
        this.controller = controller;
    }

}
