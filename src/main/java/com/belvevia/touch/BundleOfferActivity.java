/*
 * Shows a web page with JavaScript on and exposes a bridge object to it under the name "Android".
 * The page ends the activity by calling onInstall, onLater or onDecline, and each one sets its
 * result code before finish, so the starting activity receives 1, 2 or 3. Analytics tracking
 * starts in onStart and stops in onStop.
 */
package com.belvevia.touch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import com.belvevia.babtouch.R;
import com.google.analytics.tracking.android.EasyTracker;

public class BundleOfferActivity extends Activity {

	Button installButton;
	Button laterButton;
	Button declineButton;
	
	/**
	 * Result codes for whoever started this activity for a result, one for each bridge method.
	 */
	public static final int RESULT_INSTALL = 1;
	public static final int RESULT_LATER   = 2;
	public static final int RESULT_DECLINE   = 3;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bundle_offer);
        
        WebView browser=findViewById(R.id.webView1);

        browser.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object as window.Android, and only its @JavascriptInterface
        // methods can be called.
        browser.addJavascriptInterface(new WebAppInterface(this), "Android");

        /* JavaScript must be enabled if you want it to work */

    	browser.loadUrl("https://www.offers.example/android_offer");
    	
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	EasyTracker.getInstance(this).activityStart(this);
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	EasyTracker.getInstance(this).activityStop(this);
    	
    }

	public static class WebAppInterface {

		final BundleOfferActivity activity;

		public WebAppInterface(BundleOfferActivity a) {
			activity = a;
		}

		@JavascriptInterface
		public void onDecline() {

			// The intent carries no extras, so the result code alone tells which choice was made.
			Intent intent = new Intent();
			activity.setResult(BundleOfferActivity.RESULT_DECLINE, intent);
			activity.finish();

		}

		@JavascriptInterface
		public void onInstall() {

			Intent intent = new Intent();
			activity.setResult(BundleOfferActivity.RESULT_INSTALL, intent);
			activity.finish();

		}
		@JavascriptInterface
		public void onLater() {

			Intent intent = new Intent();
			activity.setResult(BundleOfferActivity.RESULT_LATER, intent);
			activity.finish();

		}

	}
}
