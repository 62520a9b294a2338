/*
 * Receives the camera's autofocus result and decides what happens next. On success it marks the
 * controller focused and either takes the pending picture or, when useFixedPictureSize is set,
 * restarts the preview. On failure it calls onCaptureCancelled for a pending request and, in
 * fixed-size mode, cancels autofocus. In both cases it clears pictureRequested and invalidates the
 * overlay after setting focusState (2 on success, 3 on failure). It then schedules
 * AutoFocusResetTask after 500 ms and AutoFocusRestartTask after focusDelay (3000 ms by default).
 */
package com.belvevia.touch.camera;

import android.hardware.Camera;
import android.util.Log;

import com.belvevia.touch.DebugLog;

class AutoFocusListener implements Camera.AutoFocusCallback {

    final CameraController controller;

    public void onAutoFocus(boolean success, Camera _camera) {
        Log.v("devuser", "autofocus: " + success + " settakepic: " + controller.pictureRequested);
        // Clearing focusing first lets the next requestAutoFocus start a new focus instead of
        // deferring it.
        controller.focusing = false;

        if (success) {
            controller.focused = true;

            if (controller.pictureRequested) {
                controller.savePicture();
            } else {
            	if (controller.useFixedPictureSize) {
                    DebugLog.debug("BabylonCamera", "stopping preview in S2");
                    _camera.stopPreview();

                    try {
                        DebugLog.debug("BabylonCamera", "starting preview in S2");
                        controller.startPreview();
                    } catch (Exception ex) {
                        DebugLog.debug("BabylonCamera", "Failed to start preview S2");
                        // handle for having no message stuck
                        controller.autoFocusHandler.sendEmptyMessageDelayed(0, 100);
                    }
                }
            }

            controller.focusState = 2;
        } else {
            controller.focused = false;

            if (controller.pictureRequested)
                controller.onCaptureCancelled();

            controller.focusState = 3;
            
            if (controller.useFixedPictureSize)
            {
	            try {
	            	_camera.cancelAutoFocus();
	            } catch (Exception e) {
	            	DebugLog.error("BabylonCamera", "cancelAutoFocus called after camera release");
	            }
            }
        }

        controller.pictureRequested = false;

        controller.previewLayout.invalidate();
        controller.handler.postDelayed(new AutoFocusResetTask(this), 500);

        controller.handler.postDelayed(new AutoFocusRestartTask(this), controller.focusDelay);

    }

    AutoFocusListener(CameraController controller) {
        this.controller = controller;
    }

}
