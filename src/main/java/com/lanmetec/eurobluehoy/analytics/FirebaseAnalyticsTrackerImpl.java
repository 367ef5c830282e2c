/*
 * The Firebase side of the analytics pair. One shared instance wraps one FirebaseAnalytics object,
 * created with the context of the first getInstance call; the context of later calls is ignored.
 */
package com.lanmetec.eurobluehoy.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsTrackerImpl implements FirebaseAnalyticsTrackerInterface {

    private static FirebaseAnalytics firebaseTracker;
    private static FirebaseAnalyticsTrackerImpl instance;

    public static FirebaseAnalyticsTrackerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalyticsTrackerImpl();
            firebaseTracker = FirebaseAnalytics.getInstance(context);
        }
        return instance;
    }

    @Override
    public void trackFirebaseEvent(String category, String action, String label) {
        Log.i("FIREBASE TRACKER", "EuroBlueHoy: " + category + " - " + action + " - " + label + ".");
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        // The category is used as the Firebase event name, with action and label sent as its two
        // parameters.
        firebaseTracker.logEvent(category, bundle);
    }

    @Override
    public void trackFirebasePage(String screen) {
        Log.i("FIREBASE TRACKER", "track" + screen + "Screen");
        Bundle bundle = new Bundle();
        // Each screen is logged as the standard view-item event, tagged with item category
        // "screen" and the screen name as item name, rather than as a screen-view event.
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screen);
        firebaseTracker.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }
}
