package com.belvevia.touch;

import android.content.Intent;
import android.webkit.JavascriptInterface;

public class BundleOfferActivity$WebAppInterface {
	
	final BundleOfferActivity activity;
	
    public BundleOfferActivity$WebAppInterface(BundleOfferActivity a) {
    	activity = a;
    }

    @JavascriptInterface
    public void onDecline() { 
    	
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
