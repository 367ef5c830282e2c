/*
 * Tests ChartActivity against a small history. Portrait shows two charts. Landscape shows one
 * combined chart, drawn from history kept from the earlier load. Informal points are placed only
 * on official dates, a history with no official values does not trigger another load, and a load
 * error is shown as a toast.
 */
package com.lanmetec.eurobluehoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanmetec.eurobluehoy.entity.Evolution;
import com.lanmetec.eurobluehoy.entity.EvolutionSource;
import com.lanmetec.eurobluehoy.entity.SourceValue;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChartScreenTest {
    /**
     * Oficial has values for days 1, 2 and 3, and Blue for days 1, 3 and 4. Blue's day 4 has no
     * official date, and Blue has nothing on day 2.
     */
    private static final String HISTORY = "{\"history\": {"
            + "\"Oficial\": {\"2026-11-01\": 1100, \"2026-11-02\": 1110.5, \"2026-11-03\": 1120},"
            + "\"Blue\": {\"2026-11-01\": 1500, \"2026-11-03\": 1520, \"2026-11-04\": 1530}}}";

    /** The loaded history is kept in static fields across activities; each test starts without it. */
    @Before
    public void forgetLoadedHistory() throws Exception {
        // Reflection reaches the private static field, and set takes a null target because the
        // field is static.
        Field datesOficial = ChartActivity.class.getDeclaredField("datesOficial");
        datesOficial.setAccessible(true);
        datesOficial.set(null, null);
    }

    private static GraphicalView chartIn(android.widget.LinearLayout holder) {
        // Exactly one child means the chart view was added once, not stacked on an earlier one.
        assertEquals(1, holder.getChildCount());
        return (GraphicalView) holder.getChildAt(0);
    }

    /**
     * Checks that the axes leave room on every side of each series, so no point sits on an edge.
     */
    private static void assertInsideAxes(GraphicalView chart, int seriesCount) {
        XYMultipleSeriesRenderer renderer = chart.getRenderer();
        assertEquals(seriesCount, chart.getDataset().getSeriesCount());
        for (int i = 0; i < seriesCount; i++) {
            XYSeries series = chart.getDataset().getSeriesAt(i);
            // The x axis starts at the first day, where panning stops.
            assertEquals(0, renderer.getXAxisMin(), 0);
            // Strictly below, which leaves a margin after the last day.
            assertTrue(series.getMaxX() < renderer.getXAxisMax());
            assertTrue(renderer.getYAxisMin() < series.getMinY() && series.getMaxY() < renderer.getYAxisMax());
        }
    }

    @Test
    public void historyShowsTwoChartsInPortraitAndOneInLandscapeFromLoadedData() throws Exception {
        TestSupport.useDatabase(HISTORY);
        MainActivity main = MainScreenTest.start();
        main.btn_history.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ChartActivity> controller = Robolectric.buildActivity(ChartActivity.class, intent).setup();
        TestSupport.idleFor(200);
        ChartActivity chart = controller.get();
        assertEquals(View.VISIBLE, chart.chartsPortrait.getVisibility());
        assertEquals(View.GONE, chart.chartLandscape.getVisibility());
        assertEquals(View.GONE, chart.progressRL.getVisibility());
        GraphicalView oficial = chartIn(chart.chart_oficial);
        assertInsideAxes(oficial, 1);
        // Three official dates give three points. The label at x 0 is the first date rewritten
        // with the day first.
        assertEquals(3, oficial.getDataset().getSeriesAt(0).getItemCount());
        assertEquals("01/11/2026", oficial.getRenderer().getXTextLabels().get(0.0));
        assertInsideAxes(chartIn(chart.chart_blue), 1);

        // Rotating recreates the screen, which draws from the loaded history: a new load would fail.
        controller.pause().stop().destroy();
        // A missing file makes any new load fail, so charts drawn after this, with no toast, must
        // come from the kept history.
        System.setProperty("firebase.database.file", "/nonexistent/database.json");
        RuntimeEnvironment.setQualifiers("+land");
        chart = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        TestSupport.idleFor(200);
        assertEquals(View.GONE, chart.chartsPortrait.getVisibility());
        assertEquals(View.VISIBLE, chart.chartLandscape.getVisibility());
        // The combined chart holds both series.
        assertInsideAxes(chartIn(chart.chart_unified), 2);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void informalValuesArePlacedOnOfficialDatesOnly() throws Exception {
        TestSupport.useDatabase(HISTORY);
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        TestSupport.idleFor(200);
        XYSeries blue = chartIn(chart.chart_blue).getDataset().getSeriesAt(0);
        // Blue has three values, but only two fall on official dates. Day 1 is at x 0 and day 3 at
        // x 2, each x being that date's position among the official dates, and day 4 is dropped.
        assertEquals(2, blue.getItemCount());
        assertEquals(0, blue.getX(0), 0);
        assertEquals(1500, blue.getY(0), 0);
        assertEquals(2, blue.getX(1), 0);
        assertEquals(1520, blue.getY(1), 0);
    }

    @Test
    public void historyWithoutOfficialValuesIsNotLoadedAgain() {
        // The failing file keeps any load from bringing data. The history, with only Blue, is then
        // handed in directly.
        System.setProperty("firebase.database.file", "/nonexistent/database.json");
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        ArrayList<SourceValue> values = new ArrayList<>();
        values.add(new SourceValue("2026-11-01", 1500.0));
        ArrayList<EvolutionSource> sources = new ArrayList<>();
        sources.add(new EvolutionSource("Blue", values));
        chart.onLoadEvolution(new Evolution(sources));
        // A new load would be waiting on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // The progress view is hidden even though nothing was drawn.
        assertEquals(View.GONE, chart.progressRL.getVisibility());
    }

    @Test
    public void loadErrorShowsItsMessage() {
        System.setProperty("firebase.database.file", "/nonexistent/database.json");
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        TestSupport.idleFor(200);
        // The toast carries the database error message, which names the missing file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/nonexistent/database.json"));
        assertEquals(View.GONE, chart.progressRL.getVisibility());
        // After an error, no chart view is added.
        assertEquals(0, chart.chart_oficial.getChildCount());
    }
}
