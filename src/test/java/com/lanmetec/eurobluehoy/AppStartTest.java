/*
 * Checks start-up wiring against an empty database. The manifest routes the launcher intent to
 * MainActivity alone, the application object is MyApplication and its static context is that same
 * object, and the informal sell price stays "0,000". The second test starts the screen, clicks
 * refresh, and searches Robolectric's captured log for the banner load and for both analytics
 * receiving the screen view and the touch event.
 */
package com.lanmetec.eurobluehoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lanmetec.eurobluehoy.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsMyApplicationThenMainActivity() throws Exception {
        // "{}" holds no sources, so every price keeps its initial text.
        TestSupport.useDatabase("{}");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        assertSame(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getContext());
        assertEquals("0,000", activity.txtInformalVentaValue.getText().toString());
    }

    /**
     * Matches a substring in any message logged under the tag. It returns true on the first hit
     * and false for a tag with no logs.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerLoadsAndScreenViewsAndEventsReachBothAnalytics() throws Exception {
        TestSupport.useDatabase("{}");
        MainActivity activity = MainScreenTest.start();
        // The click produces the Touch events with the Refresh label; the screen-view lines come
        // from the start itself.
        activity.btn_refresh.performClick();

        assertTrue(logged("AppLovin", "Banner ad loaded."));
        assertTrue(logged("GoogleAnalytics", "screen Home hit {type=screenview}"));
        assertTrue(logged("FirebaseAnalytics", "item_name=Home"));
        assertTrue(logged("GoogleAnalytics", "action=Touch"));
        assertTrue(logged("FirebaseAnalytics", "MainScreenButtons action=Touch label=Refresh"));
    }
}
