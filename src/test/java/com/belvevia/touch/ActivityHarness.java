package com.belvevia.touch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belvevia.babtouch.R;
import com.belvevia.touch.camera.CameraController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.Host;

/** Starts BabylonActivity with the host's part played, and acts as its user. */
abstract class ActivityHarness {
	ActivityController<BabylonActivity> controller;
	BabylonActivity activity;

	@Before
	public void prepareHost() throws Exception {
		// Runs before every test, so each start finds the host ready.
		Host.prepare();
	}

	/** Removes the OCR data folder, so that the data counts as missing. */
	static void removeTessData() {
		File tessdata = new File(TessDataInstaller.tessDataPath);
		// listFiles is null when the folder is missing; only files directly in the folder are
		// removed before it is.
		for (File file : tessdata.listFiles() == null ? new File[0] : tessdata.listFiles())
			file.delete();
		tessdata.delete();
	}

	BabylonActivity start() throws Exception {
		controller = Robolectric.buildActivity(BabylonActivity.class).setup();
		activity = controller.get();
		// The splash stays open until the OCR data is installed, so this waits for the install to
		// finish.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof StartDialog && d.isShowing()));
		Host.showSurface(activity.findViewById(R.id.preview));
		return activity;
	}

	Camera camera() throws Exception {
		// Read by reflection under the private field name "camera"; renaming that field breaks
		// these tests.
		Field field = CameraController.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(activity.camera);
	}

	/** Shutter, then the camera focuses and the picture comes. */
	void takePicture() throws Exception {
		activity.findViewById(R.id.shutter).performClick();
		// A successful focus callback is what makes the camera deliver the picture.
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		waitFor(() -> activity.pictureView.getDrawable() != null);
	}

	/** A tap on the shown picture at a picture point. */
	void tapPicture(int x, int y) {
		// Picture points become view points through fitScale: x 200 at a fitScale of 0.5 is view x
		// 100.
		float viewX = x * activity.pictureView.fitScale;
		float viewY = y * activity.pictureView.fitScale;
		long now = SystemClock.uptimeMillis();
		activity.pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		activity.pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, viewX, viewY, 0));
	}

	/** Taps a word and waits for the translation page the result view shows. */
	String lookUp(int x, int y) throws Exception {
		ShadowWebView result = shadowOf(activity.resultView);
		ShadowWebView.LoadDataWithBaseURL before = result.getLastLoadDataWithBaseURL();
		tapPicture(x, y);
		// The load objects are compared by identity, so an answer with the same HTML still counts
		// as new.
		waitFor(() -> result.getLastLoadDataWithBaseURL() != before);
		return result.getLastLoadDataWithBaseURL().data;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each wait gives up after 60 seconds and fails the test.
		assertTrue("timed out", Host.waitFor(condition, 60000));
	}
}
