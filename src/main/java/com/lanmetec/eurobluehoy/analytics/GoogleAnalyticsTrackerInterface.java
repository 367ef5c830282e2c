/*
 * The contract for the Google Analytics tracker: activity start and stop hooks, custom events and
 * screen views.
 */
package com.lanmetec.eurobluehoy.analytics;

import android.app.Activity;

public interface GoogleAnalyticsTrackerInterface {

    void startActivity(Activity a);

    void stopActivity(Activity a);

    void trackEvent(String category, String action, String label);

    void trackPage(String screen);
}
