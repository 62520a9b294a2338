/*
 * The start: runs BabylonActivity in Robolectric (the host here) with the stand-in servers up,
 * drives the preview surface as the window system would and saves the screen as
 * target/babylon-screen.png (robolectric.properties sets native graphics, so the PNG shows the layout). Started by the README's start command.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;

import com.belvevia.babtouch.R;
import com.belvevia.touch.BabylonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class BabylonStart {

    @Test
    public void start() throws Exception {
        Host.prepare();
        BabylonActivity activity = Robolectric.buildActivity(BabylonActivity.class).setup().get();
        Host.showSurface((SurfaceView) activity.findViewById(R.id.preview));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/babylon-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
