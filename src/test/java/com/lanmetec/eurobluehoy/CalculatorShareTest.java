/*
 * Exercises MainActivity's calculator and share button against the two-source database from
 * MainScreenTest. It covers conversion of every row in both directions, clearing and closing, a
 * mode switched by swipe and kept across restarts, and the share flow from the permission request
 * to a PNG sent through a chooser. rows gathers the eight calculator results in screen order, and
 * swipe fakes a horizontal fling with three touch events.
 */
package com.lanmetec.eurobluehoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CalculatorShareTest {

    /**
     * Order is official, savings, card and informal, each with buy then sell. List.toString gives
     * "[a, b, ...]".
     */
    private static String rows(MainActivity a) {
        return Arrays.asList(a.txtCasaCambioCompraValue_calc.getText(), a.txtCasaCambioVentaValue_calc.getText(),
                a.txtCasaCambioCompraValueAhorro_calc.getText(), a.txtCasaCambioVentaValueAhorro_calc.getText(),
                a.txtCasaCambioCompraValueTarjeta_calc.getText(), a.txtCasaCambioVentaValueTarjeta_calc.getText(),
                a.txtInformalCompraValue_calc.getText(), a.txtInformalVentaValue_calc.getText()).toString();
    }

    private static void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // y stays at half the height for all three events, so diffY is 0 and the gesture counts as
        // horizontal.
        float y = view.getHeight() / 2f;
        // All three events share the same down time. 280 px covered in 20 ms is far above the 100
        // px threshold and the velocity threshold, and the move event gives the velocity tracker a
        // middle point.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void convertsEveryRowBothWaysClearsAndClosesOnBack() throws Exception {
        TestSupport.useDatabase(MainScreenTest.twoSources());
        MainActivity activity = MainScreenTest.start();

        activity.btn_calculator.performClick();
        assertEquals(View.VISIBLE, activity.rl_value_to_calculate.getVisibility());
        assertEquals(View.GONE, activity.pricesScroll.getVisibility());
        activity.value_to_calculate.setText("2");
        // Results use a dot for thousands and a comma for decimals, with three decimals. The first
        // row's 2 giving "2.000,000" fits a rate of 1000.
        assertEquals("[2.000,000, 2.200,000, 2.400,000, 2.640,000, 2.700,000, 2.970,000, 3.000,000, 3.200,000]", rows(activity));
        assertEquals(View.VISIBLE, activity.cancel_calculate.getVisibility());

        activity.optionPesoToEuro.performClick();
        activity.value_to_calculate.setText("2400");
        // Peso to euro divides: 2400 over that same 1000 gives "2,400", and 2400 over 1100 is
        // 2.1818, shown as "2,182".
        assertEquals("[2,400, 2,182, 2,000, 1,818, 1,778, 1,616, 1,600, 1,500]", rows(activity));
        assertEquals("Monto en pesos", activity.value_to_calculate.getHint().toString());

        activity.cancel_calculate.performClick();
        // Cancel empties the field and resets the results to "0,000".
        assertEquals("", activity.value_to_calculate.getText().toString());
        assertEquals("0,000", activity.txtCasaCambioCompraValue_calc.getText().toString());

        // Back closes the calculator and brings back the price list and the buttons.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.rl_value_to_calculate.getVisibility());
        assertEquals(View.VISIBLE, activity.pricesScroll.getVisibility());
        assertEquals(View.VISIBLE, activity.ll_buttons.getVisibility());
    }

    @Test
    public void swipeSwitchesTheModeWhichIsKeptAcrossStarts() throws Exception {
        TestSupport.useDatabase(MainScreenTest.twoSources());
        // Built directly, rather than through MainScreenTest.start, so this controller can be
        // destroyed to simulate a restart.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.btn_calculator.performClick();
        // The short pause comes before the swipe, which takes its y from the view's height.
        TestSupport.idleFor(100);
        // A right-to-left swipe, from x 300 to x 20, switches to peso to euro, as the new hint
        // shows.
        swipe(activity.pricesScroll_calc, 300, 20);
        assertEquals("Monto en pesos", activity.value_to_calculate.getHint().toString());
        controller.pause().stop().destroy();

        activity = MainScreenTest.start();
        activity.btn_calculator.performClick();
        activity.value_to_calculate.setText("3000");
        // The restarted screen is still in peso to euro mode: 3000 over a rate of 1000 gives
        // "3,000".
        assertEquals("3,000", activity.txtCasaCambioCompraValue_calc.getText().toString());
        TestSupport.idleFor(100);
        // Left to right switches back, and the same 3000 is recalculated as euros:
        // "3.000.000,000".
        swipe(activity.pricesScroll_calc, 20, 300);
        assertEquals("Monto en euros", activity.value_to_calculate.getHint().toString());
        assertEquals("3.000.000,000", activity.txtCasaCambioCompraValue_calc.getText().toString());
    }

    private static Intent waitForChooser(MainActivity activity) {
        // Also waiting for the share button to be visible means the next click starts once the
        // previous share has settled.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                && activity.btnShare.getVisibility() == View.VISIBLE);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAsksForStorageThenSendsPricesAsPng() throws Exception {
        TestSupport.useDatabase(MainScreenTest.twoSources());
        MainActivity activity = MainScreenTest.start();

        // Without permission, the first click only asks for it.
        activity.btnShare.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        TestSupport.idleFor(100);
        // Robolectric records the permission dialog as a started activity with this action.
        // Nothing else follows, so no chooser has opened yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the grant is delivered by hand; it
        // starts the share.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Two passes check that a second share works with permission already held; the click at
        // the end of each pass starts the next share.
        for (int share = 0; share < 2; share++) {
            Intent chooser = waitForChooser(activity);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("Cotización del euro hoy", send.getStringExtra(Intent.EXTRA_TEXT));
            byte[] png;
            try (InputStream in = activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
                png = in.readAllBytes();
            }
            // These are the first four bytes of the PNG signature.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
            // The signature is hidden again once the snapshot is taken.
            assertEquals(View.GONE, activity.signature.getVisibility());
            // The snapshot is taller than the prices on screen by the signature.
            Bitmap snapshot = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(activity.pricesScroll.getWidth(), snapshot.getWidth());
            assertTrue(snapshot.getHeight() > activity.pricesScroll.getHeight());
            activity.btnShare.performClick();
        }
    }
}
