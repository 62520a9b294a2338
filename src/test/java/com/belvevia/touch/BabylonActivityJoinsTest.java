/*
 * Robolectric tests that follow a user through the activity's joins with the history, the language
 * dialogs and the bundle offer. Each test starts the activity through the harness, takes a picture
 * and taps words where it needs them, then presses the real buttons and list rows. The checks
 * cover the order of history rows and what opening or clearing one does, how a chosen language is
 * downloaded and then used for recognition and translation, the right-to-left layout of a Hebrew
 * interface, and when the offer is started again.
 */
package com.belvevia.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvevia.babtouch.R;
import com.belvevia.touch.camera.CameraFsm;
import com.belvevia.touch.camera.CameraState;
import com.belvevia.touch.history.HistoryCache;
import com.belvevia.touch.history.HistoryEntry;
import com.belvevia.touch.language.LanguageEntry;
import com.belvevia.touch.language.SourceLanguageDialog;
import com.belvevia.touch.language.TargetLanguageDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BabylonActivityJoinsTest extends ActivityHarness {

	/**
	 * The history list and the language lists have different view ids; the wait covers an adapter
	 * that is set after the dialog shows.
	 */
	ListView openList(int button) throws Exception {
		activity.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(button == R.id.history_button ? R.id.listViewhistory : R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Picks a language row as the user would, by its ISO code; gives the row view. */
	View pick(ListView list, LanguageEntry[] languages, String isoCode) {
		// A row's list position is taken to match its index in the language array; an unknown code
		// fails the test with the code as its message.
		for (int position = 0; position < languages.length; position++) {
			if (languages[position].isoCode.equals(isoCode)) {
				View row = list.getAdapter().getView(position, null, list);
				list.performItemClick(row, position, position);
				return row;
			}
		}
		throw new AssertionError(isoCode);
	}

	@Test
	public void historyListsLookupsNewestFirstShowsOneAndClears() throws Exception {
		start();
		// Closed before its list has loaded
		activity.findViewById(R.id.history_button).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		// Two lookups make two entries; the list must show the later one, printed, first.
		takePicture();
		lookUp(200, 265);
		lookUp(240, 120);
		ListView list = openList(R.id.history_button);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("printed", ((HistoryEntry) list.getAdapter().getItem(0)).value);
		assertEquals("language", ((HistoryEntry) list.getAdapter().getItem(1)).value);
		assertEquals("the system of words of a people", ((HistoryEntry) list.getAdapter().getItem(1)).translate);

		// The shutter first leaves the translate state, so the check that follows shows that
		// opening an entry brings TRANSLATE back; row 1 is the first lookup, language.
		activity.findViewById(R.id.shutter).performClick();
		list.performItemClick(null, 1, 1);
		assertEquals(CameraState.TRANSLATE, CameraFsm.getInstance().getState());
		assertEquals(View.VISIBLE, activity.pictureView.getVisibility());
		assertEquals(600, activity.pictureView.getDrawable().getIntrinsicWidth());
		assertEquals("language", activity.word);
		assertTrue(shadowOf(activity.resultView).getLastLoadDataWithBaseURL().data.contains("the system of words of a people"));

		openList(R.id.history_button);
		// Clearing asks first: the count stays at 2 until the positive button is pressed and the
		// main looper has run.
		ShadowDialog.getLatestDialog().findViewById(R.id.historyclear).performClick();
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, activity.history.countEntries());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, activity.history.countEntries());

		// A wide picture lower than the thumbnail's crop keeps its highlight on the word
		Bitmap wide = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.WHITE);
		// The highlight must be drawn at thumbnail pixel (48, 48), while (36, 72) away from it
		// stays white.
		Bitmap thumbnail = new HistoryCache(activity).addEntry(wide, "word", "mot", new Rect(380, 230, 420, 250), "en", "fr", "");
		assertTrue(thumbnail.getPixel(48, 48) != Color.WHITE);
		assertEquals(Color.WHITE, thumbnail.getPixel(36, 72));
	}

	@Test
	public void frenchIsDownloadedWithProgressThenUsedForRecognition() throws Exception {
		// The French data is deleted first, so choosing French has to download it.
		File french = new File(TessDataInstaller.tessDataPath, "fra.traineddata");
		french.delete();
		start();
		ListView list = openList(R.id.source_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View row = pick(list, SourceLanguageDialog.sourceLanguages, "fr");
		// The dialog closes only once the download has finished.
		waitFor(() -> !dialog.isShowing());
		assertTrue(french.isFile());
		// Progress ends at 100, and the size label reads in megabytes with at most one decimal,
		// such as 12M or 1.5M.
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.dl_progress)).getSecondaryProgress());
		assertTrue(((TextView) row.findViewById(R.id.dl_size)).getText().toString().matches("\\d+(\\.\\d)?M"));
		assertEquals("fra", activity.sourceLanguage().tessCode);

		takePicture();
		lookUp(200, 265);
		// Recognition now runs with the fra data, and still finds the word language.
		assertTrue(activity.ocr.language.equals("fra"));
		assertEquals("language", activity.word);
	}

	@Test
	public void aFailedOrCancelledDownloadRestoresTheRow() throws Exception {
		new File(TessDataInstaller.tessDataPath, "fra.traineddata").delete();
		start();
		ListView list = openList(R.id.source_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No Dutch on the language-file server
		View dutch = pick(list, SourceLanguageDialog.sourceLanguages, "nl");
		assertEquals(View.VISIBLE, dutch.findViewById(R.id.dl_progress).getVisibility());
		// A failed download hides the progress bar again and leaves the dialog open for another
		// choice.
		waitFor(() -> dutch.findViewById(R.id.dl_progress).getVisibility() == View.INVISIBLE);
		assertTrue(dialog.isShowing());

		View french = pick(list, SourceLanguageDialog.sourceLanguages, "fr");
		// Cancelling the French download hides its cancel control; the source stays English, eng.
		french.findViewById(R.id.cancel_progress).performClick();
		waitFor(() -> french.findViewById(R.id.cancel_progress).getVisibility() == View.INVISIBLE);
		assertTrue(dialog.isShowing());
		assertEquals("eng", activity.sourceLanguage().tessCode);
	}

	@Test
	@Config(qualifiers = "iw")
	public void theChosenTargetLanguageChangesTheTranslationInAHebrewUiLaidOutRightToLeft() throws Exception {
		// The iw qualifier gives a Hebrew interface, so the dialog is laid out right to left, with
		// the close button to the left of the title.
		start();
		ListView list = openList(R.id.target_button);
		View close = ShadowDialog.getLatestDialog().findViewById(R.id.flagsclose);
		assertEquals(View.LAYOUT_DIRECTION_RTL, close.getLayoutDirection());
		assertTrue(close.getLeft() < ShadowDialog.getLatestDialog().findViewById(R.id.flagstitle).getLeft());
		pick(list, TargetLanguageDialog.targetLanguages, "de");
		takePicture();
		// With German as the target, the answer page contains Sprache.
		assertTrue(lookUp(200, 265).contains("Sprache"));
	}

	@Test
	public void theOfferIsAskedUntilInstallOrDecline() throws Exception {
		// Later is answered first, then decline; each start is a fresh launch, and receiveResult
		// delivers the answer to onActivityResult, which stores it.
		int[] answers = {BundleOfferActivity.RESULT_LATER, BundleOfferActivity.RESULT_DECLINE};
		for (int answer : answers) {
			start();
			Intent offer = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(BundleOfferActivity.class.getName(), offer.getComponent().getClassName());
			BundleOfferActivity offerActivity = Robolectric.buildActivity(BundleOfferActivity.class, offer).setup().get();
			WebView page = offerActivity.findViewById(R.id.webView1);
			// The offer page loads over https and answers through the JavaScript interface
			// registered as Android.
			assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://"));
			BundleOfferActivity.WebAppInterface bridge = (BundleOfferActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
			if (answer == BundleOfferActivity.RESULT_LATER)
				bridge.onLater();
			else
				bridge.onDecline();
			assertEquals(answer, shadowOf(offerActivity).getResultCode());
			assertTrue(offerActivity.isFinishing());
			shadowOf(activity).receiveResult(offer, answer, shadowOf(offerActivity).getResultIntent());
		}
		// After a decline is stored, a new start launches no offer.
		start();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
