/*
 * Shows the history of the official and blue rates as charts. On each resume it draws from history
 * lists cached in static fields. If none are cached, it shows a progress view and asks
 * FirebaseHelper to load the history, which comes back through the OnLoadEvolution callbacks.
 * processEvolution turns the loaded sources into four parallel string lists and draws again.
 * Portrait shows one chart per rate; landscape shows both lines on one chart. A banner ad is
 * loaded on create, and each start records a chart screen view.
 */
package com.lanmetec.eurobluehoy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.lanmetec.eurobluehoy.analytics.AnalyticsTrackerHelper;
import com.lanmetec.eurobluehoy.controllers.ShowChart;
import com.lanmetec.eurobluehoy.entity.Evolution;
import com.lanmetec.eurobluehoy.entity.EvolutionSource;
import com.lanmetec.eurobluehoy.entity.SourceValue;
import com.lanmetec.eurobluehoy.helper.FirebaseHelper;
import com.lanmetec.eurobluehoy.helper.OnLoadEvolution;
import com.lanmetec.eurobluehoy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.XYSeries;

public class ChartActivity extends Activity implements OnLoadEvolution {

    /**
     * Only one of chartsPortrait and chartLandscape is visible at a time, chosen by the current
     * orientation in drawChart.
     */
    public LinearLayout chartsPortrait;
    public LinearLayout chartLandscape;
    public LinearLayout chart_oficial;
    public LinearLayout chart_blue;
    public LinearLayout chart_unified;
    public RelativeLayout progressRL;
    /**
     * These are static, so the loaded history outlives this activity instance: after a rotation or
     * a later return, drawChart finds it and draws without loading again. datesOficial and
     * priceOficial are parallel lists. The blue pair is kept the same length and aligned by index
     * with them, with "_" in slots that have no blue value.
     */
    private static List<String> datesOficial;
    private static List<String> priceOficial;
    private static List<String> datesBlue;
    private static List<String> priceBlue;
    private Context context;
    private MaxAdView maxAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        context = this;
        initAds();
        initView();
    }

    private void initAds() {
        initBanner();
    }

    private void initBanner() {
        maxAdView = findViewById(R.id.maxAdView);
        // The listener only logs each ad event; nothing on the screen reacts to the ad's state.
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("AppLovin", "Banner ad loaded.");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("AppLovin", "Banner ad load failed.");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d("AppLovin", "Banner ad hidden.");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d("AppLovin", "Banner ad displayed failed.");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d("AppLovin", "Banner ad displayed.");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d("AppLovin", "Banner ad clicked.");
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d("AppLovin", "Banner ad expanded.");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d("AppLovin", "Banner ad collapsed.");
            }
        });
        // Runs once per activity creation, not on each resume.
        maxAdView.loadAd();
    }

    private void initView() {
        progressRL = findViewById(R.id.progressRL);
        chartsPortrait = findViewById(R.id.chartsPortrait);
        chartLandscape = findViewById(R.id.chartLandscape);
        chart_oficial = findViewById(R.id.chart_oficial);
        chart_blue = findViewById(R.id.chart_blue);
        chart_unified = findViewById(R.id.chart_unified);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Draws on every resume, so a rotation redraws from the static lists for the new
        // orientation. The first resume with no data starts the load instead.
        drawChart();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackerHelper.trackChartScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Draws only when official dates are present; otherwise shows the progress view and requests
     * the history, whose callback comes back here through processEvolution if it holds any.
     */
    private void drawChart() {
        if (datesOficial != null && datesOficial.size() > 0) {
            int orientation = getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    chartsPortrait.setVisibility(View.GONE);
                    chartLandscape.setVisibility(View.VISIBLE);
                    // In landscape the blue series is built on datesOficial, which always has the
                    // same length as priceBlue because processEvolution adds one entry to each per
                    // official value.
                    XYSeries series = ShowChart.getSeries(
                            context,
                            datesOficial,
                            priceOficial,
                            "oficial");

                    XYSeries series2 = ShowChart.getSeries(
                            context,
                            datesOficial,
                            priceBlue,
                            "blue");

                    // Bounds are taken over both series so the unified chart fits both lines.
                    double maxX = Math.max(series.getMaxX(), series2.getMaxX());
                    double minX = Math.min(series.getMinX(), series2.getMinX());
                    double maxY = Math.max(series.getMaxY(), series2.getMaxY());
                    double minY = Math.min(series.getMinY(), series2.getMinY());

                    ShowChart.openChartTowLines(context,
                            chart_unified,
                            datesOficial,
                            series,
                            series2,
                            "oficial",
                            minX,
                            maxX,
                            minY,
                            maxY);


                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                default:
                    chartLandscape.setVisibility(View.GONE);
                    chartsPortrait.setVisibility(View.VISIBLE);
                    series = ShowChart.getSeries(
                            context,
                            datesOficial,
                            priceOficial,
                            "oficial");

                    series2 = ShowChart.getSeries(
                            context,
                            datesBlue,
                            priceBlue,
                            "blue");

                    // Both portrait charts get the same combined bounds, so their axes span the
                    // same range.
                    maxX = Math.max(series.getMaxX(), series2.getMaxX());
                    minX = Math.min(series.getMinX(), series2.getMinX());
                    maxY = Math.max(series.getMaxY(), series2.getMaxY());
                    minY = Math.min(series.getMinY(), series2.getMinY());

                    ShowChart.openChartOneLine(context,
                            chart_oficial,
                            datesOficial,
                            series,
                            "oficial",
                            minX,
                            maxX,
                            minY,
                            maxY);
                    ShowChart.openChartOneLine(context,
                            chart_blue,
                            datesBlue,
                            series2,
                            "blue",
                            minX,
                            maxX,
                            minY,
                            maxY);

                    break;
            }
        } else {
            // The toast is only a notice; the load is requested either way, and the progress view
            // stays until one of the callbacks hides it.
            if (!Utils.isConnectedToInternet(this)) {
                Toast.makeText(context, getResources().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            }
            progressRL.setVisibility(View.VISIBLE);
            FirebaseHelper.loadEvolution(this);
        }
    }

    /**
     * process history to show the charts
     */
    protected void processEvolution(Evolution evolution) {
        // Fresh lists replace any earlier history, so a reload never appends to old data.
        datesOficial = new ArrayList<>();
        priceOficial = new ArrayList<>();
        datesBlue = new ArrayList<>();
        priceBlue = new ArrayList<>();

        // First pass: only sources named exactly "Oficial" fill the official lists, appended in
        // order. Each value also adds a "_" placeholder to both blue lists, so every official
        // index has a blue slot.
        for (EvolutionSource evolutionSource : evolution.getEvolutionSources()) {
            if (evolutionSource.getSourceName().equals("Oficial")) {
                for (SourceValue sourceValue : evolutionSource.getSourceValues()) {
                    String date = sourceValue.getDate();
                    String value = String.valueOf(sourceValue.getValue());
                    // Reorders the date by position: characters 8–9, then 5–6, then 0–3, joined by
                    // slashes, so a date laid out as YYYY-MM-DD becomes DD/MM/YYYY. A date shorter
                    // than 10 characters throws here.
                    date = date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
                    datesOficial.add(date);
                    priceOficial.add(value);

                    datesBlue.add("_");
                    priceBlue.add("_");
                }
            }
        }

        // Second pass: every other source fills the blue slots, but only on dates the official
        // history also has. Other dates are dropped, and a later source overwrites an earlier one
        // on the same date.
        for (EvolutionSource evolutionSource : evolution.getEvolutionSources()) {
            if (!evolutionSource.getSourceName().equals("Oficial")) {
                for (SourceValue sourceValue : evolutionSource.getSourceValues()) {
                    String date = sourceValue.getDate();
                    date = date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);

                    String value = String.valueOf(sourceValue.getValue());
                    // indexOf returns the first match, so if an official date repeats, only its
                    // first slot gets the blue value.
                    if (datesOficial.contains(date)) {
                        datesBlue.set(datesOficial.indexOf(date), date);
                        priceBlue.set(datesOficial.indexOf(date), value);
                    }
                }
            }
        }

        // Without official dates drawChart would request the load again, endlessly.
        if (datesOficial.size() > 0) {
            drawChart();
        }
    }

    @Override
    public void onLoadEvolution(Evolution evolution) {

        // Hides the progress view before processing; with no official dates nothing is drawn.
        progressRL.setVisibility(View.GONE);
        processEvolution(evolution);
    }

    @Override
    public void onLoadEvolutionError(String message) {
        progressRL.setVisibility(View.GONE);
        // The message goes to both analytics backends and to the user. Nothing retries here; if no
        // history was cached, the next resume requests it again.
        AnalyticsTrackerHelper.trackEvent("Error", "GettingChartDataFromServer", message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
