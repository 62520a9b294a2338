/*
 * Stand-in for the camera device: Robolectric's ShadowCamera, whose takePicture hands the jpeg
 * callback the bytes of a real JPEG (setting stubs.picture, default stubs/data/page-eng.jpg: a
 * portrait picture of printed English text). Registered in robolectric.properties.
 */
package stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    @RealObject
    Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The callbacks run at once on the calling thread, whereas a real Camera delivers them
        // later.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, camera);
        }
        if (jpeg != null) {
            try {
                jpeg.onPictureTaken(Files.readAllBytes(Paths.get(System.getProperty("stubs.picture",
                        System.getProperty("stubs.data", "stubs/data") + "/page-eng.jpg"))), camera);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
