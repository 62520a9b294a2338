/*
 * Wires a camera preview, a zoomable picture view, OCR and a search client into one screen. In
 * onCreate each helper is built as an anonymous subclass whose callbacks route back into the
 * activity: a ready picture goes to onPictureReady, a scroll step on the picture goes to
 * recognize, an OCR result goes to onWordRecognized, which starts a search, and the answer goes to
 * showResult, which adds a history entry. The shared CameraFsm singleton tracks previewing,
 * waiting for a picture and translating, and the shutter and error paths send it an event before
 * switching views. Languages, the first-run flag and the offer answer live in the default shared
 * preferences.
 */
package com.belvevia.touch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvevia.babtouch.R;
import com.belvevia.device.DeviceId;
import com.belvevia.touch.camera.CameraController;
import com.belvevia.touch.camera.CameraEvent;
import com.belvevia.touch.camera.CameraFsm;
import com.belvevia.touch.camera.CameraState;
import com.belvevia.touch.history.HistoryCache;
import com.belvevia.touch.history.HistoryDialog;
import com.belvevia.touch.history.HistoryEntry;
import com.belvevia.touch.language.LanguageEntry;
import com.belvevia.touch.language.SourceLanguageDialog;
import com.belvevia.touch.language.TargetLanguageDialog;

import java.util.Locale;

/**
 * The app's start: camera preview, picture, tap-to-recognise, translation, history, languages and
 * the bundle offer, each through the classes that do the work.
 */
public class BabylonActivity extends Activity {

	/**
	 * Keys in the default shared preferences: whether the first-run help is still due, the ISO
	 * codes of the chosen source and target languages, and the result code last returned by the
	 * bundle offer.
	 */
	static final String PREF_FIRST_RUN = "babylon.prefs.firstrun";
	static final String PREF_SOURCE = "babylon.prefs.source";
	static final String PREF_TARGET = "babylon.prefs.target";
	static final String PREF_OFFER = "babylon.prefs.offer";
	/**
	 * Request code given to startActivityForResult for the offer; onActivityResult stores a result
	 * only when it carries this code.
	 */
	static final int OFFER_REQUEST = 1;

	SharedPreferences prefs;
	String deviceId;
	CameraController camera;
	ShakeDetector shakeDetector;
	/**
	 * Set on the first onResume, so that later resumes call resume() on the detector instead of
	 * start().
	 */
	boolean shakeStarted = false;
	View overlay;
	TouchImageView pictureView;
	WebView resultView;
	SearchClient searchClient;
	HistoryCache history;
	OcrThread ocr;
	/**
	 * showResult reads the picture, the last recognised word and its highlight to build a history
	 * entry, so these must be set before a search answer arrives.
	 */
	Bitmap picture;
	String word;
	Rect highlight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		deviceId = DeviceId.getInstance().getDeviceId(this);
		// The state machine is a shared singleton, so it is reset here, so that a new activity
		// does not begin in a state left by an earlier one.
		CameraFsm.getInstance().reset();

		overlay = findViewById(R.id.overlay);
		resultView = findViewById(R.id.result);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The controller gets the screen size in pixels and the display rotation; a cancelled
		// capture and an error both lead back to the preview with a toast.
		camera = new CameraController(this, metrics.widthPixels, metrics.heightPixels,
				getWindowManager().getDefaultDisplay().getRotation()) {
			@Override
			public void onPictureReady(Bitmap bitmap) {
				BabylonActivity.this.onPictureReady(bitmap);
			}

			@Override
			protected void onCaptureCancelled() {
				showPreviewAfterError();
			}

			@Override
			protected void onError(Exception ex) {
				showPreviewAfterError();
			}
		};
		camera.setPreviewView(findViewById(R.id.preview));
		camera.setOverlayLayout((RelativeLayout) overlay);
		// When shaking ends, autofocus is requested again half a second later.
		shakeDetector = new ShakeDetector(this) {
			@Override
			public void onShakeStopped() {
				super.onShakeStopped();
				camera.postAutoFocusDelayed(500);
			}
		};
		// Each scroll step on the picture starts a recognition at that picture point.
		pictureView = new TouchImageView(this) {
			@Override
			public void onScrollStep(float x, float y) {
				recognize(x, y);
			}
		};
		// Hidden until there is a picture; showPicture and showPreview swap it with the camera
		// overlay.
		pictureView.setVisibility(View.GONE);
		((FrameLayout) findViewById(R.id.picture_frame)).addView(pictureView);
		// The request URL comes back with the page so that showResult can ask whether it holds a
		// definition.
		searchClient = new SearchClient() {
			@Override
			public void onResult(String html, String requestUrl) {
				showResult(html, requestUrl);
			}
		};
		history = new HistoryCache(this);

		findViewById(R.id.shutter).setOnClickListener(v -> onShutter());
		findViewById(R.id.history_button).setOnClickListener(v -> showHistory());
		findViewById(R.id.source_button).setOnClickListener(v -> chooseSource());
		findViewById(R.id.target_button).setOnClickListener(v -> chooseTarget());

		startUp();
	}

	/** Installs the OCR data behind the splash when it is missing, then shows the first-run help. */
	void startUp() {
		// The install runs on its own thread while the splash shows; dismissing the splash and
		// showing the help go back to the UI thread, where dialogs must be handled.
		if (!TessDataInstaller.isTessDataPresent()) {
			final StartDialog splash = new StartDialog(this);
			splash.show();
			new Thread(() -> {
				new TessDataInstaller(this).installTessData();
				runOnUiThread(() -> {
					splash.dismiss();
					showInstructions();
				});
			}).start();
		} else {
			showInstructions();
		}
		// The offer comes back on each start until the stored answer is install or decline, so an
		// answer such as later brings it back next time.
		int offerAnswer = prefs.getInt(PREF_OFFER, 0);
		if (offerAnswer != BundleOfferActivity.RESULT_INSTALL && offerAnswer != BundleOfferActivity.RESULT_DECLINE)
			startActivityForResult(new Intent(this, BundleOfferActivity.class), OFFER_REQUEST);
	}

	void showInstructions() {
		// The flag is written before the dialog shows, so the help appears on the first run only.
		if (prefs.getBoolean(PREF_FIRST_RUN, true)) {
			prefs.edit().putBoolean(PREF_FIRST_RUN, false).commit();
			new InstructionDialog(this).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The offer activity's result code is stored as it is, and startUp compares it on the next
		// start.
		if (requestCode == OFFER_REQUEST)
			prefs.edit().putInt(PREF_OFFER, resultCode).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shakeStarted) {
			shakeDetector.resume();
		} else {
			shakeDetector.start();
			shakeStarted = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopped on each pause; onResume starts it again.
		shakeDetector.stop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		camera.updateRotation();
		// Only a shown picture keeps its place: its scroll position, as fractions of the old view
		// size, is stored as pending together with that size.
		if (pictureView.getVisibility() == View.VISIBLE) {
			int width = pictureView.getWidth();
			int height = pictureView.getHeight();
			pictureView.setPendingState(pictureView.getScrollFractions(width, height), width, height);
		}
	}

	/** Called on the camera's setup thread: holds the screen orientation until restoreOrientation. */
	public void onStartPreview() {
		// Locks the orientation to the one now shown, so that the screen cannot rotate during
		// camera setup; restoreOrientation unlocks it. Both post to the UI thread because they are
		// called from the setup thread.
		final int orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		runOnUiThread(() -> setRequestedOrientation(orientation));
	}

	public void restoreOrientation() {
		runOnUiThread(() -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
	}

	public boolean hasPendingPicture() {
		return CameraFsm.getInstance().isWaitingForPicture();
	}

	void onShutter() {
		// The state is read before the event is sent, because the event changes it: a press while
		// translating returns to the preview, and any other press takes a picture.
		CameraFsm fsm = CameraFsm.getInstance();
		boolean translating = fsm.getState() == CameraState.TRANSLATE;
		fsm.handleEvent(CameraEvent.BUTTON_PRESSED);
		if (translating)
			showPreview();
		else
			camera.takePicture();
	}

	void onPictureReady(Bitmap bitmap) {
		// A new picture has no file yet, unlike one opened from history, which sets its path.
		CameraFsm.getInstance().handleEvent(CameraEvent.PICTURE_TAKEN);
		history.setPicturePath(null);
		showPicture(bitmap);
	}

	void showPicture(Bitmap bitmap) {
		// The preview stops before the picture takes the overlay's place.
		camera.stopPreview();
		picture = bitmap;
		pictureView.setImageBitmap(bitmap);
		pictureView.setVisibility(View.VISIBLE);
		overlay.setVisibility(View.GONE);
	}

	void showPreview() {
		pictureView.setVisibility(View.GONE);
		overlay.setVisibility(View.VISIBLE);
		camera.setEnabled(true);
		camera.startPreview();
	}

	public void onCaptureFailed() {
		showPreviewAfterError();
	}

	public void onTranslationError() {
		showPreviewAfterError();
	}

	void showPreviewAfterError() {
		// Every failure path ends here: the state machine gets the error event, the user gets a
		// toast, and the preview comes back.
		CameraFsm.getInstance().handleEvent(CameraEvent.PICTURE_ERROR);
		Toast.makeText(this, R.string.picture_failed, Toast.LENGTH_SHORT).show();
		showPreview();
	}

	/** A tap on the picture: recognises the word at that picture point. */
	void recognize(float x, float y) {
		// Only the newest tap is recognised: a run still going from an earlier tap is cancelled
		// first.
		if (ocr != null)
			ocr.cancel();
		ocr = new OcrThread() {
			@Override
			public void onRecognized(OcrWord newWord, String text, int offset) {
				onWordRecognized(this, newWord, text, offset);
			}
		};
		// Pixel coordinates are truncated to ints; the source language's tessCode, a handler on
		// the main looper and the current zoom go along with the point.
		ocr.startRecognition(picture, (int) x, (int) y, sourceLanguage().tessCode,
				new Handler(Looper.getMainLooper()), pictureView.getCurrentScale());
	}

	void onWordRecognized(OcrThread thread, OcrWord newWord, String line, int offset) {
		// A null word means nothing was found at the point: the tap's animation stops and a toast
		// says so.
		if (newWord == null) {
			pictureView.stopAnimation();
			Toast.makeText(this, R.string.no_word, Toast.LENGTH_SHORT).show();
			return;
		}
		word = newWord.text;
		// The whole recognised line and the word's offset in it are searched, not the word alone;
		// the target code comes before the source code in this call.
		highlight = thread.getResultLocation(newWord.text);
		pictureView.setHighlight(highlight);
		searchClient.startSearch(this, line, targetLanguage().tessCode, sourceLanguage().tessCode, offset, deviceId);
	}

	void showResult(String html, String requestUrl) {
		if (html == null) {
			Toast.makeText(this, R.string.no_answer, Toast.LENGTH_SHORT).show();
			return;
		}
		// The page is shown even when it has no definition; only a page with one becomes a history
		// entry, stored with a mutable ARGB_8888 copy of the picture and an empty Rect when there
		// is no highlight.
		resultView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		if (searchClient.hasDefinition(requestUrl, html))
			history.addEntry(picture.copy(Bitmap.Config.ARGB_8888, true), word, translationText(html),
					highlight != null ? highlight : new Rect(), sourceLanguage().isoCode, targetLanguage().isoCode, html);
	}

	/** The plain text of the answer's definition. */
	static String translationText(String html) {
		// The text starts after the '>' that closes the tag carrying class="definition and ends at
		// the next </div; for <div class="definition">dog</div> it gives dog.
		int start = html.indexOf('>', html.indexOf("class=\"definition")) + 1;
		return Html.fromHtml(html.substring(start, html.indexOf("</div", start))).toString().trim();
	}

	void showHistory() {
		// A row index maps to entry countEntries() - index: with two entries, row 0 loads entry 2,
		// the later lookup, and row 1 loads entry 1.
		new HistoryDialog(this, history, isRtl()) {
			@Override
			public void onItemSelected(int index) {
				// -1: the history is being cleared
				if (index >= 0)
					showHistoryEntry(history.loadEntry(history.countEntries() - index));
			}
		}.show();
	}

	void showHistoryEntry(HistoryEntry entry) {
		// If no entry is loaded, the screen stays as it is.
		if (entry == null)
			return;
		// The picture is decoded from the stored file, and the translation is shown HTML-escaped
		// as plain text rather than as the saved page.
		CameraFsm.getInstance().handleEvent(CameraEvent.BACK_FROM_HISTORY);
		history.setPicturePath(entry.picturePath);
		showPicture(BitmapFactory.decodeFile(entry.picturePath));
		word = entry.value;
		highlight = entry.rect;
		pictureView.setHighlight(entry.rect);
		resultView.loadDataWithBaseURL(null, TextUtils.htmlEncode(entry.translate), "text/html", "UTF-8", null);
	}

	void chooseSource() {
		// Only the ISO code is stored; sourceLanguage() looks it up on each use, so the choice
		// applies from the next recognition.
		new SourceLanguageDialog(this, sourceLanguage().isoCode, isRtl()) {
			@Override
			public void onLanguageSelected(LanguageEntry entry) {
				prefs.edit().putString(PREF_SOURCE, entry.isoCode).commit();
			}
		}.show();
	}

	void chooseTarget() {
		// As with the source, only the ISO code is stored and looked up again on each search.
		new TargetLanguageDialog(this, targetLanguage().isoCode, isRtl()) {
			@Override
			public void onLanguageSelected(LanguageEntry entry) {
				prefs.edit().putString(PREF_TARGET, entry.isoCode).commit();
			}
		}.show();
	}

	LanguageEntry sourceLanguage() {
		// English is the default for both languages when nothing is stored.
		return SourceLanguageDialog.findByCode(prefs.getString(PREF_SOURCE, "en"));
	}

	LanguageEntry targetLanguage() {
		return TargetLanguageDialog.findByCode(prefs.getString(PREF_TARGET, "en"));
	}

	/** A Hebrew user interface takes the right-to-left layouts. */
	boolean isRtl() {
		// Java's Locale may report Hebrew as the older code iw or as he, so both are accepted.
		String language = Locale.getDefault().getLanguage();
		return language.equals("iw") || language.equals("he");
	}
}
