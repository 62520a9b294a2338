/*
 * Owns the single Camera behind a preview SurfaceView and runs the focus-then-shoot cycle. The
 * surface callbacks drive its lifecycle: surfaceCreated opens camera 0 and configures it on a
 * CameraSetupThread, surfaceChanged attaches the preview display and starts previewing, and
 * surfaceDestroyed stops the camera and releases it. Autofocus runs as a loop over flags
 * (focusing, focused, pictureRequested, enabled) that this class shares with its handlers,
 * listener and tasks, and a FocusOverlayView shows the result. takePicture records a request,
 * which the next successful focus turns into camera.takePicture, and a 20-second timeout guards
 * it.
 */
package com.belvevia.touch.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvevia.touch.BabylonActivity;
import com.belvevia.touch.DebugLog;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class CameraController implements SurfaceHolder.Callback {
    Context context;
    private boolean isTegraDevice;
    /**
     * Starts as the constructor's orientation argument, and is later overwritten with
     * Display.getRotation() codes (0 to 3, not degrees) by updateRotation and the JPEG callback.
     */
    int rotation;
    /**
     * Portrait size selection compares candidate heights with screenWidth, and landscape selection
     * uses screenHeight/screenWidth as the target aspect ratio.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Bound to the looper of the thread that builds the controller, which must have one. Preview
     * starts and autofocus retries are posted here.
     */
    Handler handler;
    /**
     * Milliseconds between an autofocus result and the next attempt. It is also the wait before
     * retrying a deferred or failed request.
     */
    int focusDelay = 3000;
    /**
     * Overlay state: 0 idle, 1 focusing, 2 focused, 3 failed. It is written here, by the autofocus
     * listener and by the reset task.
     */
    int focusState = 0;

    Camera camera;
    /**
     * Cleared by stopPreview and surfaceDestroyed, which makes AutoFocusHandler messages and
     * DelayedAutoFocusTask do nothing. Only setEnabled turns it back on.
     */
    boolean enabled = true;
    boolean previewing = false;
    /**
     * True from the camera.autoFocus call until the listener gets a result. While it is set and
     * the controller is enabled, new focus requests are deferred.
     */
    boolean focusing = false;
    /**
     * Result of the last autofocus. It lets takePicture shoot without focusing again.
     */
    boolean focused = false;
    boolean pictureRequested = false;
    /**
     * surfaceChanged restarts the preview only while this is true. stopPreview clears it and
     * startPreview sets it.
     */
    boolean cameraOn = true;
    /**
     * Set once setPreviewDisplay succeeds. Both startPreview and AutoFocusHandler wait for it.
     */
    boolean surfaceReady = false;
    /**
     * Set for one Build.PRODUCT value. It forces a 2048x1232 landscape picture size and makes the
     * autofocus listener restart the preview after each successful focus.
     */
    boolean useFixedPictureSize = false;

    Timer timer;
    /**
     * Focus overlay, created by setOverlayLayout. requestAutoFocus and the listener invalidate it
     * after changing focusState.
     */
    RelativeLayout previewLayout;
    public SurfaceHolder surfaceHolder;

    private static final String TAG = "BabylonCamera";

    /**
     * Only records sizes and creates the handler. The camera itself is opened later, in
     * surfaceCreated.
     */
    public CameraController(Context context, int width, int height, int orientation) {
        this.context = context;
        screenHeight = height;
        screenWidth = width;
        rotation = orientation;
        surfaceReady = false;
        handler = new Handler();

        // Requires an exact match on the product string.
        if (Build.PRODUCT.equals("GT-I9100"))    // Samsung Galaxy S2
            useFixedPictureSize = true;

        if (Build.PRODUCT.equals("endeavoru"))
            isTegraDevice = true;
    }

    private void applyJpegQuality(Camera.Parameters param) {
        param.setJpegQuality(100);
    }

    private void setSceneAndWhiteBalance(Camera.Parameters param) {
        // Add Auto mode in scene and whitebalance for all devices
        param.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
    }

    private void setAntibandingAuto(Camera.Parameters param) {
        param.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
    }

    /**
     * Selects FOCUS_MODE_AUTO only when the device lists it (compared ignoring case). Otherwise
     * the current focus mode stays.
     */
    private void setAutoFocusMode(Camera.Parameters param) {
        boolean autoFocusAvailable = false;
        List<String> supportedFocusModes = param.getSupportedFocusModes();
        for (String focusMode : supportedFocusModes)
            if (focusMode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_AUTO))
                autoFocusAvailable = true;

        if (autoFocusAvailable)
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * Fires the capture with shutter, raw and JPEG callbacks, and the JPEG callback does the
     * processing. If takePicture throws, the activity gets onTranslationError.
     */
    void savePicture() {
        DebugLog.info(TAG, "SavePicture");
        try {
            camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);

        } catch (Exception ex) {
            BabylonActivity activity = (BabylonActivity) context;
            activity.onTranslationError();
            DebugLog.error(TAG, "Exception in save picture");
        }
    }

    /**
     * Its delayed message 0 is the capture timeout: takePicture queues it and the JPEG callback
     * removes it.
     */
    Handler timeoutHandler = new ActivityMessageHandler(this);


    Camera.ShutterCallback shutterCallback = new ShutterListener(this);
    Camera.PictureCallback rawPictureCallback = new RawPictureListener(this);
    Camera.PictureCallback jpegPictureCallback = new JpegPictureListener(this);
    /**
     * Message 0 here means "focus once the surface is ready". startPreview sends it and
     * requestAutoFocus removes it.
     */
    Handler autoFocusHandler = new AutoFocusHandler(this);

    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);


    /**
     * Empty by default. An override receives errors from opening the camera and from reading its
     * parameters.
     */
    protected void onError(Exception ex) { }

    protected void onCaptureCancelled() { }

    /**
     * Queues an autofocus attempt that waits for the surface. A requestAutoFocus call made before
     * the delay ends removes it.
     */
    public void postAutoFocusDelayed(long delay) {
        autoFocusHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Receives the upright bitmap from the JPEG callback. It does nothing unless overridden.
     */
    public void onPictureReady(Bitmap bitmap) { }

    /**
     * Registers this controller for the view's surface callbacks, which drive the whole camera
     * lifecycle. SURFACE_TYPE_PUSH_BUFFERS is the surface type older platforms require for a
     * camera preview.
     */
    public void setPreviewView(SurfaceView view) {
        DebugLog.info(TAG, "setView");
        view.getHolder().addCallback(this);
        view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Adds a full-size FocusOverlayView on top of the given layout and keeps it as previewLayout.
     */
    public void setOverlayLayout(RelativeLayout layout) {
        previewLayout = new FocusOverlayView(this, context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layout.addView(previewLayout, params);
    }

    /**
     * Degrees last passed to setDisplayOrientation. It is static so the JPEG callback can read it
     * through the class.
     */
    static int displayRotation = 0;
    static final private int MAX_PICTURE_WIDTH = 3264;

    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * The leading requestAutoFocus normally sets focusing when a camera exists. So the picture is
     * usually taken by the autofocus listener once focus succeeds, not by the direct savePicture
     * below.
     */
    public void takePicture() {
        DebugLog.info(TAG, "TakePicture: settakepic=" + pictureRequested + " focuson=" + focusing + " focused=" + focused);

        requestAutoFocus();

        // A second call while a request is pending only re-triggers focus. The timeout is queued
        // once per request, and the listener clears the request after every focus result.
        if (!pictureRequested) {
            pictureRequested = true;

            if (!focusing) {
                if (focused)
                    savePicture();
                else
                    requestAutoFocus();
            }

            // create a timeout handler for the picture request
            timeoutHandler.sendEmptyMessageDelayed(0, 20 * 1000);
        }
    }

    public boolean isReady() {
        return surfaceReady;
    }

    /**
     * Does nothing until surfaceReady is set. Both handlers share the constructing thread's
     * looper, so the preview start posted here runs before the autofocus message sent after it.
     * That autofocus message still waits for the surface on its own.
     */
    public void startPreview() {

        try {
            if (surfaceReady) {

                previewing = true;
                DebugLog.info(TAG, "Camera imp- start preview");
                this.updateDisplayOrientation();
                handler.post(
                        new StartPreviewTask(this)
                );
                pictureRequested = false;
                focusing = false;
                cameraOn = true;

                this.autoFocusHandler.sendEmptyMessage(0);
            }
        } catch (Exception ex)
        {
            DebugLog.error(TAG, "Exception in StartPreview");
        }
    }

    /**
     * The flags are cleared before the camera is touched, so even if camera.stopPreview throws,
     * surfaceChanged will not restart the preview. enabled is cleared only when the stop succeeds.
     */
    public void stopPreview() {
        DebugLog.info(TAG, "StopPreview");

        try {
            previewing = false;
            cameraOn = false;
            focusing = false;

            handler.removeMessages(0);

            camera.stopPreview();

            // disable any pending action that might be taken by the autofocus callbacks
            enabled = false;
        } catch (Exception e) {
            DebugLog.error(TAG, "Exception in StopPreview");
        }
    }

    /**
     * Runs on CameraSetupThread once the camera is open. It picks preview and picture sizes for
     * the current orientation, applies fixed automatic settings, and re-reads the parameters to
     * log what the camera accepted. It then restores orientation and starts the preview. Below API
     * 8 (FROYO) it only logs an error.
     */
    public void configureCamera() {
        int shortSide = 0;
        int longSide = 0;

        ((BabylonActivity) context).onStartPreview();

        Camera.Parameters param = camera.getParameters();
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO)
        {
            DebugLog.info(TAG, "surfaceCreated:SDK>=8");
            boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (portrait) {
                DebugLog.info(TAG, "surfaceCreated:Portrait orientation");
                List<Camera.Size> llp = param.getSupportedPreviewSizes();
                Iterator<Camera.Size> iterator = llp.iterator();
                boolean searching = true;
                Camera.Size preferredSize = null;

                // keep the first 4:3 size close to 640x480, otherwise the last 4:3 size that fits the screen
                while (iterator.hasNext() && searching) {
                    Camera.Size item = iterator.next();

                    // only sizes that fit in the screen and have a 4:3 aspect ratio are candidates
                    if (item.height <= screenWidth && (float) item.height / (float) item.width == 0.75f) {
                        preferredSize = item;
                        int heightTolerance = item.height - 480;
                        int widthTolerance = item.width - 640;

                        if ((heightTolerance >= 0 && heightTolerance < 150) && (widthTolerance >= 0 && widthTolerance < 150)) {
                            searching = false;
                        }
                    }
                }

                // preferredSize stays null if no supported size passes the filter; the camera's
                // own sizes are kept then.
                if (preferredSize != null) {
                    param.setPreviewSize(preferredSize.width, preferredSize.height);
                    param.setPictureSize(preferredSize.width, preferredSize.height);
                }

                updateDisplayOrientation();
            }

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DebugLog.info(TAG, "surfaceCreated:Landscape:orientaion=" + rotation);
                portraitFlag = 0;

                DebugLog.info("Babylon", "Screen width:" + screenWidth + " Screen height:" + screenHeight);

                List<Camera.Size> sizes = param.getSupportedPreviewSizes();
                Camera.Size previewSize = null;

                // the screen size should make this diff really low
                float bestRatioDiff = 1.0f;

                // start with the aspect ratio
                float screenRatio = (float) screenHeight / (float) screenWidth;

                // Keeps the first size whose height/width ratio is strictly closer to
                // screenHeight/screenWidth than any earlier one. Example: a 1280x720 screen gives
                // 0.5625. 640x480 (0.75, diff 0.1875) is taken first, then 1280x720 (diff 0)
                // replaces it, and later sizes with an equal diff do not.
                for (Camera.Size size : sizes) {
                    DebugLog.verbose("Babylon", "RES: picture format: " + size.height + ",:" + size.width);
                    float ratio = (float) size.height / (float) size.width;

                    // make sure to get the preview size that matches the screen aspect ratio
                    if (Math.abs(screenRatio - ratio) < bestRatioDiff) {
                        bestRatioDiff = Math.abs(screenRatio - ratio);
                        previewSize = size;
                        longSide = previewSize.width; // keep longest side
                        shortSide = previewSize.height;
                    }
                }

                DebugLog.info("Babylon", "Selected Preview size:(" + longSide + "," + shortSide + ")");

                // Without the fixed size, the matched preview size is also used as the picture
                // size. The fixed size leaves the preview size as it was and sets the picture to
                // 2048x1232.
                if (!useFixedPictureSize) {
                    param.setPreviewSize(longSide, shortSide);
                }
                // Samsung GalaxyS2:
                else {
                    longSide = 2048;
                    shortSide = 1232;
                    param.setPictureSize(longSide, shortSide);
                }


                param.setPictureSize(longSide, shortSide);
            }

            // Maximum JPEG quality plus automatic scene, white balance, focus and antibanding
            // apply in every orientation.
            applyJpegQuality(param);
            setSceneAndWhiteBalance(param);
            setAutoFocusMode(param);
            setAntibandingAuto(param);
            updateDisplayOrientation();

            // The preview is stopped before setParameters, because the camera docs require
            // stopping it before changing the preview size. A rejected parameter set is only
            // logged.
            try {
                this.camera.stopPreview();
                this.camera.setParameters(param);

            } catch (Exception ex) {
                DebugLog.error(TAG, "Exception in surfaceCreated - camera.setParameters");
                ex.printStackTrace();
            }
            // Re-reads the parameters so the logs below show what the camera actually accepted. If
            // this fails, the local copy is logged instead and onError is called.
            try {
                param = camera.getParameters();
            } catch (Exception ex) {
                DebugLog.error(TAG, "Exception in surfaceCreated - camera.getParameters");
                this.onError(ex);
            }

            int format = param.getPreviewFormat();
            DebugLog.verbose(TAG, "Current default video format: " + format);

            Camera.Size currentSize = param.getPreviewSize();
            DebugLog.verbose(TAG, "Current default preview size: " + currentSize.width + " x " + currentSize.height);

            currentSize = param.getPictureSize();
            DebugLog.verbose(TAG, "Current default picture size: " + currentSize.width + " x " + currentSize.height);

            ((BabylonActivity) context).restoreOrientation();
            // Does nothing unless surfaceChanged has already set surfaceReady.
            startPreview();

        } else {
            DebugLog.error(TAG, "surfaceCreated:Not supported");
        }
    }

    int portraitFlag = 0;

    /**
     * Maps the display rotation and the configured orientation to preview degrees. On a
     * natural-portrait screen, ROTATION_0 reports portrait and gets 90, while ROTATION_90 reports
     * landscape and gets 0. On a natural-landscape screen, ROTATION_0 gets 0. The fetched
     * parameters are written back unchanged. Any failure, such as a null camera, is only logged
     * and leaves displayRotation as it was.
     */
    public void updateDisplayOrientation() {
        DebugLog.info(TAG, "setDisplayOrientation");

        try {
            Camera.Parameters parameters = camera.getParameters();
            Display display = ((android.app.Activity) context).getWindowManager().getDefaultDisplay();
            int orientation = ((android.app.Activity) context).getResources().getConfiguration().orientation;
            Log.i("CameraPreviews", "screen rotation is " + orientation);
            Log.i("CameraPreviews", "display rotation is " + display.getRotation());

            if (display.getRotation() == Surface.ROTATION_0) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    displayRotation = 0;
                } else {
                    displayRotation = 90;
                }
            } else if (display.getRotation() == Surface.ROTATION_90) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    displayRotation = 270;
                } else {
                    displayRotation = 0;
                }
            } else if (display.getRotation() == Surface.ROTATION_180) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    displayRotation = 180;
                } else {
                    displayRotation = 270;
                }
            } else if (display.getRotation() == Surface.ROTATION_270) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    displayRotation = 90;
                } else {
                    displayRotation = 180;
                }
            }
            camera.setDisplayOrientation(displayRotation);

            try {
                this.camera.setParameters(parameters);
            } catch (Exception ex) { ex.printStackTrace();}
        } catch (Exception e) {
            DebugLog.error(TAG, "Exception in setDisplayOrientation");
        }
    }

    /**
     * Returns true when it tried to start autofocus, including when camera.autoFocus threw. It
     * returns false when it stopped early: no camera, or a pending request on an already focused
     * camera. It also returns false when a focus is running and the controller is enabled, and
     * then retries after focusDelay through DelayedAutoFocusTask. A running focus on a disabled
     * controller does not defer; the call falls through to a new autoFocus.
     */
    public boolean requestAutoFocus() {
        DebugLog.debug(TAG, "SetAutoFocus:settakepic=" + pictureRequested + " focused:" + focused + " focuson:" + focusing);
        if (camera == null)
            return false;

        if ((pictureRequested && focused)) {
            DebugLog.debug("Babylon", "AutoFocus end");
            return false;
        }

        if (focusing && enabled) {
            handler.postDelayed(
                    new DelayedAutoFocusTask(this),
                    focusDelay
            );

            DebugLog.debug("Babylon", "AutoFocus end");
            return false;
        }

        focusing = true;

        // Drops any queued message 0 on both handlers so a focus attempt already in progress is not
        // started twice.
        handler.removeMessages(0);
        autoFocusHandler.removeMessages(0);

        // State 1 shows the in-progress indicator before the asynchronous autoFocus call.
        try {
            focusState = 1;
            previewLayout.invalidate();

            this.camera.autoFocus(this.autoFocusCallback);

        } catch (RuntimeException e) {
            DebugLog.error(TAG, "Exception in setAutoFocus");
            focused = false;
            if (pictureRequested)
                this.onCaptureCancelled();
            focusState = 3;
            handler.postDelayed(
                    new AutoFocusRetryTask(this),
                    focusDelay
            );

            BabylonActivity activity = (BabylonActivity) context;
            activity.onTranslationError();
            pictureRequested = false;
        }

        DebugLog.debug("Babylon", "AutoFocus end");
        return true;
    }

    /**
     * Stores the display's rotation code. Preview orientation is re-applied only in landscape; in
     * portrait, displayRotation keeps its previous value.
     */
    public void updateRotation() {
        Display display = ((android.app.Activity) context).getWindowManager().getDefaultDisplay();
        rotation = display.getRotation();

        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            DebugLog.info(TAG, "surfaceCreated:Landscape:orientaion=" + rotation);
            this.updateDisplayOrientation();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.info(TAG, "surfaceChanged: previewing is:" + previewing + " camera is:" + camera + " Camera On:" + cameraOn);
        this.surfaceHolder = holder;

        DebugLog.error("Babylon", "Surface changed thread start");
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }

        if (camera != null) {
            try {
                this.camera.setPreviewDisplay(holder);
                this.surfaceReady = true;

                if (cameraOn) {
                    DebugLog.error("Babylon", "Starting preview");
                    startPreview();
                }

            } catch (Exception exception) {
                DebugLog.error(TAG, "IOException in surfaceChanged");
                exception.printStackTrace();
            }
        }

        DebugLog.error("Babylon", "Surface changed thread end");
        this.focusing = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.info(TAG, "surfaceCreated");
        try {

            if (Camera.getNumberOfCameras() < 1) {
                throw new Exception("No Camera Found");
            }

            camera = Camera.open(0);

            new CameraSetupThread(this).start();
        } catch (Exception exception) {
            DebugLog.error(TAG, "Exception in surfaceCreated - Camera.open");
            onError(exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.info(TAG, "surfaceDestroyed camera=" + camera);

        if (camera != null) {
            stopPreview();
            camera.release();
        }

        camera = null;
        enabled = false;
        previewing = false;
    }
}
