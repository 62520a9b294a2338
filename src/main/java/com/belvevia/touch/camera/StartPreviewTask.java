package com.belvevia.touch.camera;

/**
 * Runs on the handler's thread; the camera may have been released in the meantime.
 */
class StartPreviewTask implements Runnable {

    final CameraController outer;

    StartPreviewTask(CameraController temp) {
        outer = temp;
    }

    public void run() {
        if (outer.camera != null)
            outer.camera.startPreview();
    }

}
