/*
 * Runs OcrThread on JPEG pages under Robolectric and checks, for a tap point, the word it posts
 * back, the line text and offset that come with it, and the box that getResultLocation gives for
 * that word. setUp readies the host and installs the language data only when isTessDataPresent
 * reports it missing. Each test goes through recognize, which subclasses OcrThread to catch
 * onRecognized's arguments and pumps the main looper until they arrive.
 */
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
		// "language" on the third line
		Object[] result = recognize(System.getProperty("stubs.data") + "/page-eng.jpg", 200, 265, "eng", 1.0f, false);
		// The array is filled by recognize in this order: word, line text, offset, thread.
		OcrWord word = (OcrWord) result[0];
		assertEquals("language", word.text);
		assertEquals("of language ", result[1]);
		// The offset is a character index into the line text: "of " is 3 characters, so "language"
		// starts at 3.
		assertEquals(3, result[2]);
		Rect box = ((OcrThread) result[3]).getResultLocation(word.text);
		// The box must straddle the tap's x of 200; the Rect's text is the failure message.
		assertTrue(box.toString(), box.left < 200 && box.right > 200);
	}

	@Test
	public void findsAHebrewWordOnATightLineWithItsLine() throws Exception {
		// "ספר" at the right of the first line "ספר חדש" (DejaVu Sans, 56 px)
		Object[] result = recognize(getClass().getResource("/page-heb.jpg").getPath(), 230, 105, "heb", 1.0f, false);
		OcrWord word = (OcrWord) result[0];
		assertEquals("ספר", word.text);
		assertEquals("ספר חדש ", result[1]);
		// Offset 0 although the word sits at the right of the picture, so the offset counts in
		// text order, not from the left edge.
		assertEquals(0, result[2]);
		Rect box = ((OcrThread) result[3]).getResultLocation(word.text);
		// left > 100 keeps the box from reaching over the whole line to its left.
		assertTrue(box.toString(), box.left < 230 && box.right > 230 && box.left > 100);
	}

	@Test
	public void aOneLetterWordKeepsItsLetter() throws Exception {
		Object[] result = recognize(System.getProperty("stubs.data") + "/page-eng.jpg", 205, 190, "eng", 1.0f, false);
		assertEquals("a", ((OcrWord) result[0]).text);
		assertEquals("opens a new world ", result[1]);
		// "opens " is 6 characters, so "a" starts at 6.
		assertEquals(6, result[2]);
	}

	@Test
	public void characterBoxesLocateAWordInAZoomedPictureEvenAfterAnEarlierFirstLetter() throws Exception {
		// Located by character boxes, as for a script without spaces; "new" before "world" has a "w"
		Object[] result = recognize(System.getProperty("stubs.data") + "/page-eng.jpg", 410, 185, "eng", 2.0f, true);
		OcrThread ocr = (OcrThread) result[3];
		assertEquals("world", ((OcrWord) result[0]).text);
		Rect box = ocr.getResultLocation("world");
		// The null check comes first, so a missing box fails with the message "null" rather than
		// an exception.
		assertTrue(String.valueOf(box), box != null && box.contains(410, 185));
		// The chosen character box must lie within 10 px of the tap's x on either side.
		Rect selected = ((CharBox) ocr.charBoxes.get(ocr.selectedIndex)).box;
		assertTrue(selected.toString(), selected.left - 10 < 410 && selected.right + 10 > 410);
	}

	/** The word, line text and offset that OcrThread posts for a tap at (x, y), and the thread. */
	private static Object[] recognize(String picture, int x, int y, String language, float scale, boolean spaceless) throws Exception {
		Bitmap page = BitmapFactory.decodeFile(picture);
		// A holder the anonymous subclass can write to; it stays null until onRecognized runs.
		AtomicReference<Object[]> result = new AtomicReference<>();
		OcrThread ocr = new OcrThread() {
			@Override
			public void onRecognized(OcrWord word, String text, int offset) {
				// The thread itself is kept so the tests can ask it for getResultLocation and
				// charBoxes afterwards.
				result.set(new Object[] {word, text, offset, this});
			}
		};
		ocr.spacelessScript = spaceless;
		// Results are posted through a handler on the main looper, so they arrive only while
		// Host.waitFor idles that looper.
		ocr.startRecognition(page, x, y, language, new Handler(Looper.getMainLooper()), scale);
		assertTrue(Host.waitFor(() -> result.get() != null, 60000));
		// A result with a null word fails here.
		assertNotNull(result.get()[0]);
		return result.get();
	}
}
