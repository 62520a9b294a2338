/*
 * Plain stand-in for the analytics tracker that BundleOfferActivity calls: p.a(context) gives the
 * tracker, a(activity) marks an activity start and b(activity) its stop. It sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class p {
    private static final p tracker = new p();
    int activeActivities;

    public static p a(Context context) {
        return tracker;
    }

    public void a(Activity activity) {
        activeActivities++;
    }

    public void b(Activity activity) {
        activeActivities--;
    }
}
