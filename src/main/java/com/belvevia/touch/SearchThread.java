/*
 * A thread that does no lookup itself: run posts a SearchRunnable to the UI thread of the Activity
 * passed as context, and that runnable starts the SearchTask there. The context must be an
 * Activity, since run casts it to one.
 */
package com.belvevia.touch;

import android.app.Activity;
import android.content.Context;

class SearchThread extends Thread {

        final SearchClient client;
        private final Context context;
        private final String term;
        private final String fromLanguage;
        private final int currentIndex;
        private final String toLanguage;
        private final String deviceId;

        SearchThread (final SearchClient client, final Context theContext, final String term, final String fromLanguage, final int currentIndex, final String toLanguage, final String theDeviceId) {
            this.client = client;
            this.context = theContext;
            this.term = term;
            this.fromLanguage = fromLanguage;
            this.currentIndex = currentIndex;
            this.toLanguage = toLanguage;
            this.deviceId = theDeviceId;
        }

        @Override
        public void run () {  
            ((Activity) context).runOnUiThread (new SearchRunnable (this, term, fromLanguage, currentIndex, toLanguage, deviceId));
        }
    }
