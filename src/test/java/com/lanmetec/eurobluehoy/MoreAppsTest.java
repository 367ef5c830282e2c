/*
 * Robolectric tests of the more-apps row in MainActivity: an app list fetched over HTTPS, kept in
 * LanmetecAppsCache and shown as buttons in R.id.links that open each entry's link. Each test
 * writes CONFIG as the database reply, may seed the cache as fresh or old, starts the activity
 * through MainScreenTest.start, and waits for the buttons before clicking them.
 */
package com.lanmetec.eurobluehoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanmetec.eurobluehoy.session.LanmetecAppsCache;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyStore;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs against the stand-in apps service that stubs/with-apps-service.sh starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private static final String CONFIG = "{\"config_app\": {\"lanmetec_apps_cache_mins\": 60}}";
    /**
     * One entry whose dynamic_link differs from the server's, so the opened link shows whether the
     * cached list or a fetched one was used.
     */
    private static final String CACHED = "[{\"name\":\"About\",\"dynamic_link\":\"https://cached.example/about\","
            + "\"icon_android\":\"https://apps-service.example/icons/about.png\",\"icon_ios\":\"\"}]";

    private static LinearLayout waitForButtons(MainActivity activity) {
        LinearLayout links = activity.findViewById(R.id.links);
        // Waits up to 15 s for a second child, then runs the looper 500 ms more so that later
        // posts settle.
        TestSupport.waitUntil(() -> links.getChildCount() > 1);
        TestSupport.idleFor(500);
        return links;
    }

    private static String openedLink(MainActivity activity, LinearLayout links) {
        // Expects a VIEW intent. If none was started, getNextStartedActivity gives null, getAction
        // throws, and the test fails.
        links.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        return open.getDataString();
    }

    private static int shownImage(MainActivity activity) {
        ImageView moreAppsImage = activity.findViewById(R.id.moreAppsImage);
        return shadowOf(moreAppsImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void keptEntriesBecomeButtonsWithIconsThatOpenTheirLinks() throws Exception {
        TestSupport.useDatabase(CONFIG);
        MainActivity activity = MainScreenTest.start();
        LinearLayout links = waitForButtons(activity);
        assertEquals(2, links.getChildCount());
        View button = links.getChildAt(0);
        ImageView icon = (ImageView) ((LinearLayout) button).getChildAt(0);
        TestSupport.waitUntil(() -> icon.getDrawable() != null);

        View moreApps = activity.findViewById(R.id.moreApps);
        assertEquals(View.VISIBLE, moreApps.getVisibility());
        // Entry buttons start hidden behind the moreApps toggle. Each click flips them and swaps
        // its image between ic_more_apps and ic_back_icon.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(R.drawable.ic_more_apps, shownImage(activity));
        moreApps.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(R.drawable.ic_back_icon, shownImage(activity));
        // One second of looper time lets layout settle before the check that the toggle still fits
        // inside the row.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(moreApps.getRight() <= links.getWidth());
        moreApps.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(R.drawable.ic_more_apps, shownImage(activity));
        // Buttons are shown again so the first one can be clicked; opening a link is expected to
        // hide them.
        moreApps.performClick();

        assertEquals("https://apps-service.example/open/about", openedLink(activity, links));
        assertEquals(View.GONE, button.getVisibility());
        // Read with its age checked, the cache now holds the server's full list of three entries.
        assertEquals(3, new JSONArray(LanmetecAppsCache.getInstance(activity).getLanmetecAppsCacheString(true)).length());
    }

    @Test
    public void freshCachedListIsShownWithoutRequest() throws Exception {
        TestSupport.useDatabase(CONFIG);
        LanmetecAppsCache.getInstance(RuntimeEnvironment.getApplication()).saveLanmetecAppsCache(CACHED, true);
        MainActivity activity = MainScreenTest.start();
        LinearLayout links = waitForButtons(activity);
        // An extra second gives any request time to land, and the cached link still being opened
        // shows that none replaced the list.
        TestSupport.idleFor(1000);
        assertEquals(2, links.getChildCount());
        assertEquals("https://cached.example/about", openedLink(activity, links));
    }

    @Test
    public void oldCachedListIsRefusedOnlyWhenItsAgeIsChecked() {
        LanmetecAppsCache cache = LanmetecAppsCache.getInstance(RuntimeEnvironment.getApplication());
        cache.setCacheExpiredTime(60);
        // A single space is returned when the cache has nothing to give. A list saved with false
        // comes back only when read with false, while one saved with true also comes back when
        // read with true.
        assertEquals(" ", cache.getLanmetecAppsCacheString(false));
        cache.saveLanmetecAppsCache(CACHED, false);
        assertEquals(" ", cache.getLanmetecAppsCacheString(true));
        assertEquals(CACHED, cache.getLanmetecAppsCacheString(false));
        cache.saveLanmetecAppsCache(CACHED, true);
        assertEquals(CACHED, cache.getLanmetecAppsCacheString(true));
    }

    @Test
    public void networkErrorFallsBackToTheOldCachedList() throws Exception {
        TestSupport.useDatabase(CONFIG);
        Context context = RuntimeEnvironment.getApplication();
        LanmetecAppsCache.getInstance(context).saveLanmetecAppsCache(CACHED, false);
        // An empty key store loaded from null gives trust managers that trust no certificate, so
        // HTTPS handshakes through this context fail.
        KeyStore noCertificates = KeyStore.getInstance(KeyStore.getDefaultType());
        noCertificates.load(null, null);
        TrustManagerFactory trustNothing = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustNothing.init(noCertificates);
        SSLContext failing = SSLContext.getInstance("TLS");
        failing.init(null, trustNothing.getTrustManagers(), null);
        // The default factory is shared by the whole JVM, so the previous one is kept and restored
        // in finally for later tests.
        SSLSocketFactory trusting = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(failing.getSocketFactory());
        try {
            MainActivity activity = MainScreenTest.start();
            assertEquals("https://cached.example/about", openedLink(activity, waitForButtons(activity)));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
        }
    }
}
