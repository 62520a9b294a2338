/*
 * Plain stand-in for the analytics tracker that BundleOfferActivity calls: getInstance(context)
 * gives the tracker, activityStart(activity) marks an activity start and activityStop(activity)
 * its stop. It sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker tracker = new EasyTracker();
    int activeActivities;

    public static EasyTracker getInstance(Context context) {
        return tracker;
    }

    public void activityStart(Activity activity) {
        activeActivities++;
    }

    public void activityStop(Activity activity) {
        activeActivities--;
    }
}
