/*
 * The contract for the Firebase tracker: one call per custom event and one per screen.
 */
package com.lanmetec.eurobluehoy.analytics;

public interface FirebaseAnalyticsTrackerInterface {
    void trackFirebaseEvent(String category, String action, String label);

    void trackFirebasePage(String screen);
}
