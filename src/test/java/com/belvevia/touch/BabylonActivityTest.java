/*
 * Robolectric tests of the activity's own behaviour: first-run setup, the camera preview with its
 * focus, shake and rotation handling, the shutter, picture failures, zoom limits and word taps.
 * Each test starts through the harness and drives the camera shadow's autofocus callback,
 * accelerometer events or configuration changes. It then idles the main looper so that posted and
 * delayed work runs before views, the state machine, the toasts and the camera shadow are checked.
 */
package com.belvevia.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belvevia.babtouch.R;
import com.belvevia.device.DeviceId;
import com.belvevia.touch.camera.CameraFsm;
import com.belvevia.touch.camera.CameraState;

import java.io.File;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class BabylonActivityTest extends ActivityHarness {

	@Test
	public void startUpInstallsOcrDataBehindTheSplashThenShowsTheFirstRunHelpOnce() throws Exception {
		// With the data removed, the splash must show and be dismissed, and both the English and
		// the Hebrew data must be installed.
		File tessdata = new File(TessDataInstaller.tessDataPath);
		removeTessData();
		start();
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof StartDialog);
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertTrue(new File(tessdata, "eng.traineddata").isFile());
		assertTrue(new File(tessdata, "heb.traineddata").isFile());
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof InstructionDialog);
		help.findViewById(R.id.startbutton).performClick();
		assertFalse(help.isShowing());
		assertEquals(DeviceId.getInstance().getDeviceId(activity), activity.deviceId);

		// A second start finds the first-run flag cleared and the data present, so no dialog is
		// added.
		int shown = ShadowDialog.getShownDialogs().size();
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void previewFocusesAgainAfterAShakeAndFollowsRotation() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// An accelerometer has to exist before start, so that the shake detector gets events.
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();
		assertTrue(shadowOf(camera()).isPreviewing());
		// A portrait display gives a camera display orientation of 90, and a landscape one gives
		// 0.
		assertEquals(90, shadowOf(camera()).getDisplayOrientation());
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		// After a successful focus, the request is cleared within 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(shadowOf(camera()).hasRequestedAutoFocus());

		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The x readings climb from 0 to 8 and then hold; the 600 ms idle covers the 500 ms delay
		// before autofocus is requested again.
		for (float x : new float[] {0, 4, 8, 8}) {
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {x, 0, 9.8f}).build());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(0, shadowOf(camera()).getDisplayOrientation());
	}

	@Test
	@Config(qualifiers = "w200dp-h360dp")
	public void aPortraitScreenNarrowerThanEveryPreviewSizeIsStillConfigured() throws Exception {
		start();
		// Set up to the end: the orientation held during the setup is given back
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
	}

	@Test
	public void shutterShowsThePictureAndGoesBackToThePreview() throws Exception {
		start();
		takePicture();
		Bitmap shown = ((BitmapDrawable) activity.pictureView.getDrawable()).getBitmap();
		// The picture arrives as 600 by 800 in portrait.
		assertEquals(600, shown.getWidth());
		assertEquals(800, shown.getHeight());
		assertEquals(View.VISIBLE, activity.pictureView.getVisibility());
		assertEquals(CameraState.TRANSLATE, CameraFsm.getInstance().getState());
		// Once the picture shows, nothing is pending and the preview has stopped.
		assertFalse(activity.hasPendingPicture());
		assertFalse(shadowOf(camera()).isPreviewing());

		// A second press goes back: the state returns to INITIAL and the preview runs again.
		activity.findViewById(R.id.shutter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.pictureView.getVisibility());
		assertEquals(CameraState.INITIAL, CameraFsm.getInstance().getState());
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void focusFailureOrTimeoutBringsThePreviewBack() throws Exception {
		start();
		activity.findViewById(R.id.shutter).performClick();
		assertTrue(activity.hasPendingPicture());
		// A failed focus counts as a failed picture: the state goes back to INITIAL and the
		// failure toast shows.
		shadowOf(camera()).invokeAutoFocusCallback(false, camera());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CameraState.INITIAL, CameraFsm.getInstance().getState());
		assertEquals(activity.getString(R.string.picture_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.pictureView.getVisibility());

		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		activity.findViewById(R.id.shutter).performClick();
		assertTrue(activity.hasPendingPicture());
		// With no focus callback at all, 21 seconds passes the capture's time limit, which also
		// ends in the failure toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertFalse(activity.hasPendingPicture());
		assertEquals(activity.getString(R.string.picture_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zoomStaysWithinItsLimitsAndSurvivesRotation() throws Exception {
		start();
		takePicture();
		TouchImageView view = activity.pictureView;
		// A view measured before it has a picture still fits the picture it gets
		TouchImageView early = new TouchImageView(activity);
		// In a 400 by 400 view, a 200 by 100 picture is expected at scale 4, the view side over
		// the picture height, 400 / 100.
		int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
		early.measure(exactly, exactly);
		early.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		early.measure(exactly, exactly);
		float[] values = new float[9];
		early.matrix.getValues(values);
		assertEquals(4f, values[Matrix.MSCALE_X], 0.001f);

		ScaleListener pinch = new ScaleListener(view);
		// Forty pinches of 1.2 would grow far past the limit, so the scale must stop at 3.
		for (int i = 0; i < 40; i++)
			pinch.onScale(new android.view.ScaleGestureDetector(activity, pinch) {
				@Override
				public float getScaleFactor() {
					return 1.2f;
				}
			});
		assertEquals(3f, view.getCurrentScale(), 0.001f);
		// A 0.5 pinch from 3 must end at 3 × 0.95 = 2.85, not 1.5.
		pinch.onScale(new android.view.ScaleGestureDetector(activity, pinch) {
			@Override
			public float getScaleFactor() {
				return 0.5f;
			}
		});
		assertEquals(3f * 0.95f, view.getCurrentScale(), 0.001f);

		// The picture keeps its size on screen: the zoom over the new fitting scale.
		float zoom = view.getCurrentScale() * view.fitScale;
		// Rotating to landscape must keep the on-screen size, the current scale times the fitting
		// scale, within 0.001.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.getWidth() > view.getHeight());
		assertEquals(zoom, view.getCurrentScale() * view.fitScale, 0.001f);
	}

	@Test
	public void tappingAWordHighlightsItAndShowsItsTranslation() throws Exception {
		start();
		takePicture();
		// In the test picture, point (200, 265) falls on the word language, so the highlight must
		// span x = 200.
		String page = lookUp(200, 265);
		assertTrue(page, page.contains("the system of words of a people"));
		assertNotNull(activity.pictureView.highlightRect);
		assertTrue(activity.pictureView.highlightRect.left < 200 && activity.pictureView.highlightRect.right > 200);
		assertEquals("language", activity.word);
	}

	@Test
	public void tappingBlankPaperSaysNoWordWasFound() throws Exception {
		start();
		takePicture();
		// (300, 560) is blank paper. The timer of the first tap is kept: scheduling on a cancelled
		// java.util.Timer throws IllegalStateException, which proves the second tap stopped it.
		tapPicture(300, 560);
		Timer first = activity.pictureView.scrollTimer;
		tapPicture(300, 560);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.no_word), ShadowToast.getTextOfLatestToast());
		assertNull(activity.pictureView.highlightRect);
		// The pulse of an earlier tap stops, and so does the pulse of a view that is removed
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
		// A tap starts a new pulse, and removing the view must then drop its timer.
		tapPicture(300, 560);
		((ViewGroup) activity.pictureView.getParent()).removeView(activity.pictureView);
		assertNull(activity.pictureView.scrollTimer);
	}
}
