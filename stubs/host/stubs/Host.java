/*
 * The host's part, as Android's window system and device would play it, for the tests and the
 * start: the stand-in servers up, a fixed external storage folder, a back camera, and the preview
 * surface's callbacks.
 */
package stubs;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    public static void prepare() throws IOException {
        StandInServers.start();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("stubs.sdcard", "target/sdcard")).toAbsolutePath());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The preview surface appears: created, then sized; returns once the camera is set up. */
    public static void showSurface(SurfaceView view) throws InterruptedException {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Each callback is created and then sized before the next starts, whereas Android's
        // SurfaceView calls surfaceCreated on every callback before sizing any.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("CameraSetupThread")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, at most timeoutMillis. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
