/*
 * Drives MainActivity through Robolectric as a scripted walk that prints and saves screenshots
 * rather than asserting anything. It builds the activity from a launcher intent, pauses so loaded
 * data reaches the views, then prints the price rows and saves PNG snapshots. The optional steps
 * run in a fixed order, each switched on by its own system property. The pick step replaces the
 * activity and controller with a restarted pair, and every later step uses that new activity.
 */
package com.lanmetec.eurobluehoy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app as Android does (MyApplication from the manifest, then MainActivity from the
 * launcher), lets the database and network replies come in, prints what the main screen shows
 * and saves it to target/main-screen.png. The README's start command runs it; the test run
 * leaves it out. Optional steps, as system properties:
 * -Dpick=SOURCE picks an informal source, then restarts the app;
 * -Damount=N types N in the calculator, euro to peso, then peso to euro;
 * -Dtap=true opens the more-apps box (target/more-apps.png) and taps its first button;
 * -Dshare=true shares the prices (target/shared.png);
 * -Dhistory=true opens the chart screen, in portrait then landscape (target/chart-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class AppLauncher {

    @Test
    public void start() throws IOException {
        // The default database file is set only when the caller has not chosen one, so a -D value
        // for this property points the run at another JSON file.
        if (System.getProperty(FirebaseDatabase.FILE_PROPERTY) == null) {
            System.setProperty(FirebaseDatabase.FILE_PROPERTY, "stubs/database.json");
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume until it is visible, as a
        // real launch would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        // The 3000 ms pause lets the loaded prices replace the start-up values before they are
        // printed.
        TestSupport.idleFor(3000);
        printMainScreen(activity);
        screenshot(activity, "target/main-screen.png");

        String pick = System.getProperty("pick");
        if (pick != null) {
            // Every entry is checked with no break. If several entries share the name, the last
            // one is selected. If none matches, nothing is selected, but the restart still
            // happens.
            for (int i = 0; i < activity.spinnerSwitchSource.getCount(); i++) {
                if (activity.spinnerSwitchSource.getItemAtPosition(i).equals(pick)) {
                    activity.spinnerSwitchSource.setSelection(i);
                }
            }
            TestSupport.idleFor(1000);
            // Destroying and rebuilding the activity shows whether the pick survives a fresh
            // start.
            controller.pause().stop().destroy();
            System.out.println("Picked " + pick + ", restarting.");
            controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
            activity = controller.get();
            TestSupport.idleFor(1000);
            printMainScreen(activity);
        }

        String amount = System.getProperty("amount");
        if (amount != null) {
            activity.btn_calculator.performClick();
            // Euro to peso is chosen explicitly because the calculator mode is kept across starts.
            activity.optionEuroToPeso.performClick();
            activity.value_to_calculate.setText(amount);
            printCalculator(activity, amount + " euros in pesos");
            screenshot(activity, "target/calculator.png");
            activity.optionPesoToEuro.performClick();
            printCalculator(activity, amount + " pesos in euros");
            // Back closes the calculator, so the later steps start from the price list.
            activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        }

        LinearLayout links = activity.findViewById(R.id.links);
        // Boolean.getBoolean is true only when the property equals "true", ignoring case. More
        // than one child is required because one child of the links box is not an app button, as
        // the count in printMainScreen also assumes.
        if (Boolean.getBoolean("tap") && links.getChildCount() > 1) {
            activity.findViewById(R.id.moreApps).performClick();
            // One second lets the box open before it is captured.
            shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            screenshot(activity, "target/more-apps.png");
            links.getChildAt(0).performClick();
            // getNextStartedActivity returns the intent the tap started, and its data is the link
            // that would open.
            System.out.println("Tapped the first app: opens " + shadowOf(activity).getNextStartedActivity().getData());
        }

        if (Boolean.getBoolean("share")) {
            // Sharing first asks for storage permission, so granting it up front sends the click
            // straight to the chooser.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.btnShare.performClick();
            // The lambda needs an effectively final variable, and activity may already have been
            // reassigned by the pick step.
            final MainActivity sharing = activity;
            TestSupport.waitUntil(() -> shadowOf(sharing).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // The chooser wraps the real send intent as EXTRA_INTENT. The image travels as a
            // content Uri in EXTRA_STREAM and is read back through the content resolver.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
            System.out.println("Shared through " + chooser.getAction() + ": " + send.getType() + " " + image
                    + " \"" + send.getStringExtra(Intent.EXTRA_TEXT) + "\", saved as target/shared.png");
            try (InputStream in = activity.getContentResolver().openInputStream(image)) {
                Files.copy(in, Paths.get("target/shared.png"), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        if (Boolean.getBoolean("history")) {
            activity.btn_history.performClick();
            Intent history = shadowOf(activity).getNextStartedActivity();
            ActivityController<ChartActivity> chart = Robolectric.buildActivity(ChartActivity.class, history).setup();
            TestSupport.idleFor(1500);
            screenshot(chart.get(), "target/chart-portrait.png");
            chart.pause().stop().destroy();
            // "+land" adds landscape to the current qualifiers, so the rebuilt chart screen uses
            // its landscape layout.
            RuntimeEnvironment.setQualifiers("+land");
            chart = Robolectric.buildActivity(ChartActivity.class, history).setup();
            screenshot(chart.get(), "target/chart-landscape.png");
        }
        // A toast, such as a load error, is printed last so it is not lost.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printMainScreen(MainActivity a) {
        System.out.println("--- Main screen ---");
        row("Oficial", a.txtCasaCambioCompraValue, a.txtCasaCambioVentaValue, a.last_update_oficial);
        row("Ahorro", a.txtCasaCambioCompraValueAhorro, a.txtCasaCambioVentaValueAhorro, a.last_update_oficial_ahorro);
        row("Tarjeta", a.txtCasaCambioCompraValueTarjeta, a.txtCasaCambioVentaValueTarjeta, a.last_update_oficial_tarjeta);
        row("Informal", a.txtInformalCompraValue, a.txtInformalVentaValue, a.last_update_informal);
        // 0xff000000 is opaque black in ARGB; the printout takes a black informal date to mean an
        // earlier year.
        boolean highlighted = a.last_update_informal.getCurrentTextColor() == 0xff000000;
        System.out.println("Informal date highlighted as earlier year: " + highlighted);
        // When the picker row is hidden, only a placeholder is printed, with no selection or
        // count.
        System.out.println("Source: " + (a.relativeSwitchSource.getVisibility() == View.VISIBLE
                ? a.spinnerSwitchSource.getSelectedItem() + " of " + a.spinnerSwitchSource.getCount() : "(one source, no picker)"));
        LinearLayout links = a.findViewById(R.id.links);
        // One child of the links box is not an app button, hence the minus one.
        System.out.println("More apps buttons: " + (links.getChildCount() - 1));
    }

    private static void printCalculator(MainActivity a, String title) {
        System.out.println("--- Calculator: " + title + " ---");
        row("Oficial", a.txtCasaCambioCompraValue_calc, a.txtCasaCambioVentaValue_calc, null);
        row("Ahorro", a.txtCasaCambioCompraValueAhorro_calc, a.txtCasaCambioVentaValueAhorro_calc, null);
        row("Tarjeta", a.txtCasaCambioCompraValueTarjeta_calc, a.txtCasaCambioVentaValueTarjeta_calc, null);
        row("Informal", a.txtInformalCompraValue_calc, a.txtInformalVentaValue_calc, null);
    }

    private static void row(String name, TextView buy, TextView sell, TextView date) {
        // The name is padded to 9 columns and each price is right-aligned in 12. A null date
        // prints as an empty field.
        System.out.printf("%-9s compra %12s  venta %12s  %s%n", name, buy.getText(), sell.getText(),
                date == null ? "" : date.getText());
    }

    private static void screenshot(Activity activity, String path) throws IOException {
        // The decor view must already have a non-zero size, because createBitmap throws for a
        // width or height of 0.
        TestSupport.idleFor(300);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
