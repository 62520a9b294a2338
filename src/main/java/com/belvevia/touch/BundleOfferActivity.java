package com.belvevia.touch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.belvevia.babtouch.R;
import com.google.analytics.tracking.android.p;

public class BundleOfferActivity extends Activity {

	Button installButton;
	Button laterButton;
	Button declineButton;
	
	public static final int RESULT_INSTALL = 1;
	public static final int RESULT_LATER   = 2;
	public static final int RESULT_DECLINE   = 3;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bundle_offer);
        
        WebView browser=(WebView)findViewById(R.id.webView1);

        browser.getSettings().setJavaScriptEnabled(true);
        browser.addJavascriptInterface(new BundleOfferActivity$WebAppInterface(this), "Android");

        /* JavaScript must be enabled if you want it to work */

    	browser.loadUrl("https://www.offers.example/android_offer");
    	
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	p.a((Context) this).a(this);
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	p.a((Context) this).b(this);
    	
    }
}
