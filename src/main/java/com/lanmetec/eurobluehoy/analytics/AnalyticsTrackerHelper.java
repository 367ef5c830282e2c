/*
 * A static front for analytics: each track call goes to both the Google Analytics and the Firebase
 * tracker under the same names. The trackers are created on first use from the stored context, so
 * one of the init methods must run first. Either init stores the context that the other's lazy
 * getter then reuses.
 */
package com.lanmetec.eurobluehoy.analytics;

import android.content.Context;

public class AnalyticsTrackerHelper {
    private static GoogleAnalyticsTrackerImpl mGAtrackerImpl;
    private static FirebaseAnalyticsTrackerImpl mFirebaseAnalytics;
    private static Context mContext;

    public static void initGAHelper(Context context) {
        mGAtrackerImpl = GoogleAnalyticsTrackerImpl.getInstance(context);
        mContext = context;
    }

    public static void initFirebaseHelper(Context context) {
        mFirebaseAnalytics = FirebaseAnalyticsTrackerImpl.getInstance(context);
        mContext = context;
    }

    /**
     * Lazily created from whatever context the most recent init call stored.
     */
    private static GoogleAnalyticsTrackerImpl getGATrackerImpl() {
        if (mGAtrackerImpl == null)
            initGAHelper(mContext);
        return mGAtrackerImpl;
    }

    private static FirebaseAnalyticsTrackerImpl getFirebaseTrackerImpl() {
        if (mFirebaseAnalytics == null)
            initFirebaseHelper(mContext);
        return mFirebaseAnalytics;
    }

    public static void trackEvent(String category, String action, String label) {
        getGATrackerImpl().trackEvent(category, action, label);
        // In Firebase the category becomes the event name, while Google Analytics receives it as a
        // category field.
        getFirebaseTrackerImpl().trackFirebaseEvent(category, action, label);
    }

    public static void trackHomeScreen() {
        getGATrackerImpl().trackPage("Home");
        getFirebaseTrackerImpl().trackFirebasePage("Home");
    }

    public static void trackChartScreen() {
        getGATrackerImpl().trackPage("Chart");
        getFirebaseTrackerImpl().trackFirebasePage("Chart");
    }

}
