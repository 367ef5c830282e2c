package com.lanmetec.eurobluehoy.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanmetec.eurobluehoy.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The Google Analytics side of the analytics pair. One shared instance holds a Tracker configured
 * from the global_tracker XML resource, with advertising-ID collection on, built with the context
 * of the first getInstance call. Events send category, action and label as one event hit. Page
 * tracking sets the screen name and then sends a screen-view hit. The activity start and stop
 * hooks do nothing.
 */
public class GoogleAnalyticsTrackerImpl implements GoogleAnalyticsTrackerInterface {

    private static GoogleAnalyticsTrackerImpl instance;
    private static Tracker tracker;

    public static GoogleAnalyticsTrackerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalyticsTrackerImpl();
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
        }
        return instance;
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        Log.i("GOOGLE TRACKER", "EuroBlueHoy: " + category + " - " + action + " - " + label + ".");

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    @Override
    public void startActivity(Activity a) {
    }

    @Override
    public void stopActivity(Activity a) {
    }

    @Override
    public void trackPage(String screen) {
        Log.i("GOOGLE TRACKER", "track" + screen + "Screen");

        // Set on the tracker, the screen name goes with this hit and the ones after it.
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
}
