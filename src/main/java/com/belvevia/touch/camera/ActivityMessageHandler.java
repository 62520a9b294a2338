/*
 * Reports a capture timeout. takePicture queues message 0 twenty seconds ahead, and unless the
 * JPEG callback removes it first, the activity is told the capture failed.
 */
package com.belvevia.touch.camera;

import android.os.Handler;
import android.os.Message;

import com.belvevia.touch.BabylonActivity;

class ActivityMessageHandler extends Handler {

    final CameraController controller;

    @Override
    public void handleMessage(Message msg) {
        BabylonActivity activity = (BabylonActivity) controller.context;
        activity.onCaptureFailed();
        super.handleMessage(msg);
    }

    ActivityMessageHandler(CameraController controller) {
        this.controller = controller;
    }

}
