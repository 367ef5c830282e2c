/*
 * Counts app opens in a private preferences file and, from that count and a requested flag,
 * decides when to send the user to the store page. All three methods share the same file and keys.
 * Once requestReview sets the flag, isTimeToRequestReview returns false whatever the count, for as
 * long as the preferences are kept.
 */
package com.lanmetec.eurobluehoy.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks once for a store review, after the app has been opened REVIEW_AFTER_OPENS times.
 */
public class StoreReviewHelper {
    private static final String PREFS_NAME = "StoreReviewPrefs";
    private static final String APP_OPENED_COUNT = "AppOpenedCount";
    private static final String REVIEW_REQUESTED = "ReviewRequested";
    private static final int REVIEW_AFTER_OPENS = 10;

    public static void incrementAppOpenedCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(APP_OPENED_COUNT, prefs.getInt(APP_OPENED_COUNT, 0) + 1).commit();
    }

    public static boolean isTimeToRequestReview(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // For example, after the tenth increment the count is 10, so 10 >= 10 makes this true
        // until the flag is set.
        return prefs.getInt(APP_OPENED_COUNT, 0) >= REVIEW_AFTER_OPENS && !prefs.getBoolean(REVIEW_REQUESTED, false);
    }

    /**
     * Opens the app's page in the store, and marks the review as requested.
     */
    public static void requestReview(Activity activity, Context context) {
        // The flag is committed before the store page is started, so the prompt is not offered
        // again even if starting the page fails.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(REVIEW_REQUESTED, true).commit();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
