package com.belvevia.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class OcrThreadTest {

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		if (!TessDataInstaller.isTessDataPresent())
			new TessDataInstaller(RuntimeEnvironment.getApplication()).installTessData();
	}

	@Test
	public void findsTheWordAtAPointWithItsLineAndOffset() throws Exception {
		Bitmap page = BitmapFactory.decodeFile(System.getProperty("stubs.data") + "/page-eng.jpg");
		AtomicReference<Object[]> result = new AtomicReference<>();
		OcrThread ocr = new OcrThread() {
			@Override
			public void onRecognized(OcrWord word, String text, int offset) {
				result.set(new Object[] {word, text, offset});
			}
		};
		// "language" on the third line
		ocr.startRecognition(page, 200, 265, "eng", new Handler(Looper.getMainLooper()), 1.0f);
		assertTrue(Host.waitFor(() -> result.get() != null, 60000));
		OcrWord word = (OcrWord) result.get()[0];
		assertNotNull(word);
		assertEquals("language", word.text);
		assertEquals("of language ", result.get()[1]);
		assertEquals(3, result.get()[2]);
		Rect box = ocr.getResultLocation(word.text);
		assertTrue(box.toString(), box.left < 200 && box.right > 200);
	}
}
