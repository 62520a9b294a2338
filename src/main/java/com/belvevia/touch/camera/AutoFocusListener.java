package com.belvevia.touch.camera;

import android.hardware.Camera;
import android.util.Log;

import com.belvevia.touch.DebugLog;

class AutoFocusListener implements Camera.AutoFocusCallback {

    final CameraController outer;

    /**
     * A successful focus with a pending picture takes the picture. On failure, the pending capture
     * is cancelled.
     */
    public void onAutoFocus(boolean success, Camera _camera) {
        Log.v("devuser", "autofocus: " + success + " settakepic: " + outer.pictureRequested);
        outer.focusing = false;

        if (success) {
            outer.focused = true;

            if (outer.pictureRequested) {
                outer.savePicture();
            } else {
            	// On the fixed-size device, a successful focus without a pending picture restarts
            	// the preview.
            	if (outer.useFixedPictureSize) {
                    DebugLog.debug("BabylonCamera", "stopping preview in S2");
                    _camera.stopPreview();

                    try {
                        DebugLog.debug("BabylonCamera", "starting preview in S2");
                        outer.startPreview();
                    } catch (Exception ex) {
                        DebugLog.debug("BabylonCamera", "Failed to start preview S2");
                        // handle for having no message stuck
                        outer.autoFocusHandler.sendEmptyMessageDelayed(0, 100);
                    }
                }
            }

            outer.focusState = 2;
        } else {
            outer.focused = false;

            if (outer.pictureRequested)
                outer.onCaptureCancelled();

            outer.focusState = 3;
            
            if (outer.useFixedPictureSize)
            {
	            try {
	            	_camera.cancelAutoFocus();
	            } catch (Exception e) {
	            	DebugLog.error("BabylonCamera", "cancelAutoFocus called after camera release");
	            }
            }
        }

        // Clears the picture request, so a failed focus drops it and takePicture must be called
        // again.
        outer.pictureRequested = false;

        outer.previewLayout.invalidate();
        outer.handler.postDelayed(new AutoFocusResetTask(this), 500);

        outer.handler.postDelayed(new AutoFocusRestartTask(this), outer.focusDelay);

    }

    AutoFocusListener(CameraController temp) {
        outer = temp;
    }

}
