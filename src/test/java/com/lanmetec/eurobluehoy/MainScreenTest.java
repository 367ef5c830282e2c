/*
 * Robolectric tests that prepare a database reply with TestSupport.useDatabase, and sometimes a
 * saved price file, preferences or a dead network, before starting MainActivity. They then check
 * its price fields, update labels, source picker, toasts, saved file, refresh counter and started
 * intents. price and lastPrice build the reply as a last_price object with one member per source,
 * and YEAR keeps dates in the current year so that YEAR - 1 marks an older price.
 */
package com.lanmetec.eurobluehoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import com.lanmetec.eurobluehoy.helper.StoreReviewHelper;
import com.lanmetec.eurobluehoy.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Read from the clock once when the class loads, so every date built from it falls in the
     * current year.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    static String price(String source, int year, double buy, double sell) {
        // The date is fixed at 1 June 10:30, which the labels are expected to show as 01-06-YEAR
        // 10:30. Buy and sell are doubles, so 1500 is written as 1500.0.
        return "\"" + source + "\": {\"date\": \"" + year + "-06-01T10:30:00\", \"value_buy\": " + buy + ", \"value_sell\": " + sell + "}";
    }

    static String lastPrice(String... prices) {
        return "{\"last_price\": {" + String.join(",", prices) + "}}";
    }

    static String twoSources() {
        return lastPrice(price("oficial", YEAR, 1000, 1100), price("blue", YEAR, 1500, 1600));
    }

    static String threeSources() {
        // Adds a cripto source dated last year at 1400/1700, which the picker test switches to.
        return lastPrice(price("oficial", YEAR, 1000, 1100), price("blue", YEAR, 1500, 1600), price("cripto", YEAR - 1, 1400, 1700));
    }

    static MainActivity start() {
        // setup() drives the activity to resumed. The 200 ms idle lets replies posted after that
        // reach the views before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleFor(200);
        return activity;
    }

    static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    /**
     * Prices in the saved-file form, an array with a source field per entry, dated 2 January
     * 09:00. Their values are lower than the reply's, so a test can tell which set is on screen.
     */
    static final String SAVED = "[{\"source\":\"oficial\",\"date\":\"" + YEAR
            + "-01-02T09:00:00\",\"value_sell\":900,\"value_buy\":800},{\"source\":\"blue\",\"date\":\"" + YEAR
            + "-01-02T09:00:00\",\"value_sell\":1300,\"value_buy\":1200}]";

    @Test
    public void databasePricesReplaceSavedOnesAndAreSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Utils.saveStringToFile(context, "lastjsoneuro.json", SAVED);
        // Saved prices are written first so the activity starts with them, and the test expects
        // the database reply to replace them.
        TestSupport.useDatabase(twoSources());

        MainActivity activity = start();
        assertEquals("1.000,000", text(activity.txtCasaCambioCompraValue));
        assertEquals("1.100,000", text(activity.txtCasaCambioVentaValue));
        // Savings values are expected at the official ones times 1.2, so 1000 gives 1.200,000, and
        // card values at times 1.35, so 1000 gives 1.350,000. Numbers use a dot for thousands and
        // three decimals after a comma.
        assertEquals("1.200,000", text(activity.txtCasaCambioCompraValueAhorro));
        assertEquals("1.320,000", text(activity.txtCasaCambioVentaValueAhorro));
        assertEquals("1.350,000", text(activity.txtCasaCambioCompraValueTarjeta));
        assertEquals("1.485,000", text(activity.txtCasaCambioVentaValueTarjeta));
        assertEquals("1.500,000", text(activity.txtInformalCompraValue));
        assertEquals("1.600,000", text(activity.txtInformalVentaValue));
        assertEquals("Actualizado: 01-06-" + YEAR + " 10:30", text(activity.last_update_oficial));
        assertEquals("Actualizado: 01-06-" + YEAR + " 10:30", text(activity.last_update_oficial_tarjeta));
        // The background is white because the blue date falls in the current year; compare the
        // earlier-year test below.
        assertEquals(0xffffffff, ((ColorDrawable) activity.last_update_informal.getBackground()).getColor());
        // With only two sources the picker row stays hidden but keeps its space, as INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, activity.relativeSwitchSource.getVisibility());
        assertEquals(View.GONE, activity.progressRL.getVisibility());
        assertTrue(Utils.readStringFromFile(context, "lastjsoneuro.json").contains("\"value_buy\":1500.0"));
    }

    @Test
    public void pickedSourceIsShownAndKeptAfterRestart() throws Exception {
        TestSupport.useDatabase(threeSources());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.idleFor(200);
        assertEquals(View.VISIBLE, activity.relativeSwitchSource.getVisibility());
        // Three sources give a picker of two entries, blue then cripto, with blue chosen at first.
        assertEquals(2, activity.spinnerSwitchSource.getCount());
        assertEquals("blue", activity.spinnerSwitchSource.getSelectedItem());
        assertEquals("1.500,000", text(activity.txtInformalCompraValue));

        activity.spinnerSwitchSource.setSelection(1);
        TestSupport.idleFor(200);
        assertEquals("1.400,000", text(activity.txtInformalCompraValue));
        // The activity is destroyed, so the next start can only learn the choice from what was
        // kept outside this instance.
        controller.pause().stop().destroy();

        activity = start();
        assertEquals("cripto", activity.spinnerSwitchSource.getSelectedItem());
        assertEquals("1.400,000", text(activity.txtInformalCompraValue));
        assertEquals("1.700,000", text(activity.txtInformalVentaValue));
    }

    @Test
    public void informalPriceFromAnEarlierYearIsHighlighted() throws Exception {
        TestSupport.useDatabase(lastPrice(price("oficial", YEAR, 1000, 1100), price("blue", YEAR - 1, 1500, 1600)));
        MainActivity activity = start();
        // A blue date from last year is expected to give a light red background with black text.
        assertEquals(0xffff9999, ((ColorDrawable) activity.last_update_informal.getBackground()).getColor());
        assertEquals(0xff000000, activity.last_update_informal.getCurrentTextColor());
    }

    @Test
    public void noConnectionShowsToastAndKeepsSavedPrices() throws Exception {
        TestSupport.useDatabase(threeSources());
        Utils.saveStringToFile(RuntimeEnvironment.getApplication(), "lastjsoneuro.json", SAVED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report no connection before
        // the activity starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity activity = start();
        assertEquals("Sin conexión a internet", ShadowToast.getTextOfLatestToast());
        assertEquals("800,000", text(activity.txtCasaCambioCompraValue));
        assertEquals(View.GONE, activity.progressRL.getVisibility());
    }

    @Test
    public void databaseErrorShowsItsMessageAndKeepsSavedPrices() {
        Utils.saveStringToFile(RuntimeEnvironment.getApplication(), "lastjsoneuro.json", SAVED);
        // There is no useDatabase call here. The database file property names a path that doesn't
        // exist, and the toast is expected to carry that path.
        System.setProperty("firebase.database.file", "/nonexistent/database.json");
        MainActivity activity = start();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/nonexistent/database.json"));
        assertEquals("800,000", text(activity.txtCasaCambioCompraValue));
        assertEquals("1.300,000", text(activity.txtInformalVentaValue));
        assertEquals("Actualizado: 02-01-" + YEAR + " 09:00", text(activity.last_update_informal));
        assertEquals(View.GONE, activity.progressRL.getVisibility());
    }

    static int refreshCounter(Context context) {
        // Mode 0 is private, and the counter reads 0 when it was never written.
        return context.getSharedPreferences("EuroBlueHoyPrefs", 0).getInt("RefreshCounter", 0);
    }

    @Test
    public void everyFifthRefreshShowsAnInterstitial() throws Exception {
        TestSupport.useDatabase(twoSources());
        MainActivity activity = start();
        // The load at start counts as the first refresh, and each click adds one up to 4. The
        // fifth click resets the counter to 0.
        assertEquals(1, refreshCounter(activity));
        for (int refresh = 2; refresh <= 4; refresh++) {
            activity.btn_refresh.performClick();
            TestSupport.idleFor(100);
            assertEquals(refresh, refreshCounter(activity));
        }
        activity.btn_refresh.performClick();
        TestSupport.idleFor(100);
        assertEquals(0, refreshCounter(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refreshAsksOnceForReviewWhenItIsTime() throws Exception {
        TestSupport.useDatabase(twoSources());
        // Runs nine times, raising the app-opened count before start so that the first load asks
        // for a review.
        for (int open = 1; open < 10; open++) {
            StoreReviewHelper.incrementAppOpenedCount(RuntimeEnvironment.getApplication());
        }
        MainActivity activity = start();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=com.lanmetec.eurobluehoy", review.getDataString());
        assertEquals(0, refreshCounter(activity));

        // Nothing is idled after this click, so the counter must reach 1 during the click itself,
        // and no second review may be started.
        activity.btn_refresh.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, refreshCounter(activity));
    }
}
