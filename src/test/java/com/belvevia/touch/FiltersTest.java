/*
 * Robolectric tests of the image filters used before recognition, run on small grey bitmaps from
 * picture(), which sets the grey level of each pixel from a function of its coordinates.
 */
package com.belvevia.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

	static Bitmap picture(int width, int height, java.util.function.IntBinaryOperator grey) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int v = grey.applyAsInt(x, y);
				bitmap.setPixel(x, y, Color.rgb(v, v, v));
			}
		return bitmap;
	}

	@Test
	public void sharpenRaisesTheContrastOfAnEdgeAndKeepsFlatAreas() {
		// The edge runs from 100 to 150 at x = 4; with strength 9 the pixels on each side of it
		// move apart to 50 and 200, the pixels away from it keep 100 and 150, and alpha stays 255.
		Bitmap edge = picture(8, 8, (x, y) -> x < 4 ? 100 : 150);
		Bitmap sharp = OcrThread.sharpen(edge, 9);
		assertEquals(100, Color.red(sharp.getPixel(1, 4)));
		assertEquals(50, Color.red(sharp.getPixel(3, 4)));
		assertEquals(200, Color.red(sharp.getPixel(4, 4)));
		assertEquals(150, Color.red(sharp.getPixel(6, 4)));
		assertEquals(255, Color.alpha(sharp.getPixel(3, 4)));
	}

	@Test
	public void applyKernelWeighsTheNeighboursItsKernelNames() {
		Bitmap ramp = picture(6, 4, (x, y) -> 10 * x);
		ConvolutionFilter filter = new ConvolutionFilter(3);
		filter.kernel[2][1] = 32; // the right-hand neighbour of the centre, whole
		Bitmap result = ConvolutionFilter.apply_kernel(ramp, filter);
		for (int x = 1; x < 5; x++)
			assertEquals((10 * (x + 1) + 1) * 2, Color.red(result.getPixel(x, 1)));

		// fillKernel(1) weights all nine cells 1, so a flat 64 gives (9 * 64 / 32 + 1) * 2 = 38.
		filter.fillKernel(1);
		Bitmap flat = ConvolutionFilter.apply_kernel(picture(4, 4, (x, y) -> 64), filter);
		assertEquals((9 * 64 / 32 + 1) * 2, Color.green(flat.getPixel(1, 1)));
	}

	@Test
	public void toGrayscaleDesaturatesAndRecyclesTheInput() {
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// toGrayscale recycles its input, so the red bitmap cannot be used after the call.
		Bitmap grey = OcrThread.toGrayscale(red);
		int pixel = grey.getPixel(2, 2);
		assertEquals(Color.red(pixel), Color.green(pixel));
		assertEquals(Color.green(pixel), Color.blue(pixel));
		assertTrue(Color.red(pixel) > 0 && Color.red(pixel) < 255);
		assertTrue(red.isRecycled());
	}
}
