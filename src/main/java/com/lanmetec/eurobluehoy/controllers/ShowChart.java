/*
 * Turns parallel lists of date strings and rate strings into achartengine line charts. getSeries
 * builds an XYSeries whose x value is the list index, and openChartOneLine or openChartTowLines
 * puts one or two such series in a dataset, styles a renderer and appends the chart view to the
 * given layout. The same index ties each point to its date label, so the series and dates must
 * come from aligned lists. Both chart methods use the same axis padding, label spacing and
 * per-type colours.
 */
package com.lanmetec.eurobluehoy.controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.lanmetec.eurobluehoy.R;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ShowChart {

    /**
     * Names the series by rate type: "oficial" picks the official label and any other value picks
     * the blue one. values must have at least as many entries as dates, since both are read by the
     * same index, and type must not be null.
     */
    public static XYSeries getSeries(Context context, List<String> dates, List<String> values, String type) {
        String series_name;
        if (type.equals("oficial"))
            series_name = context.getString(R.string.euro_oficial);
        else
            series_name = context.getString(R.string.euro_blue);
        XYSeries series = new XYSeries(series_name);
        for (int i = 0; i < dates.size(); i++) {
            // A "_" entry is skipped and leaves a gap at that x. Other entries have commas turned
            // into dots before parsing, so "350,25" becomes 350.25, and a non-numeric entry throws
            // NumberFormatException.
            if (!values.get(i).equals("_"))
                series.add(i, Double.parseDouble(values.get(i).replaceAll(",", ".")));
        }
        return series;
    }

    /**
     * Draws a single series coloured by type and appends the chart to l. The range from xmin to
     * ymax is the data bounds the caller computed, which are widened below before use.
     */
    public static void openChartOneLine(Context context, LinearLayout l, List<String> dates, XYSeries series, String type,
                                        double xmin, double xmax, double ymin, double ymax) {
        int color;
        // openChartTowLines uses these same two colour values for the official and blue series, so
        // each rate keeps its colour across both charts.
        if (type.equals("oficial"))
            color = -15524728;
        else
            color = -4234325;

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);

        double dxmin, dxmax, dymin, dymax;

        // Pads the visible range. For example, xmin 0, xmax 30, ymin 300 and ymax 350 give x from
        // 0 to 45 and y from 100 to 351.
        dxmin = xmin;
        dxmax = xmax + 15.0;
        dymin = ymin - 200.0;
        dymax = ymax + 1.0;

        XYSeriesRenderer serieRenderer = new XYSeriesRenderer();
        serieRenderer.setColor(color);
        serieRenderer.setPointStyle(PointStyle.CIRCLE);
        serieRenderer.setFillPoints(true);
        serieRenderer.setLineWidth(5);
        serieRenderer.setDisplayChartValues(true);
        serieRenderer.setChartValuesTextSize(context.getResources().getDimension(R.dimen.graph_chart_values_text_size));

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // Zero automatic labels leaves only the text labels added from dates further down.
        renderer.setXLabels(0);
        renderer.setXRoundedLabels(true);
        renderer.setGridColor(Color.BLACK);
        renderer.setAxesColor(Color.BLACK);
        renderer.setZoomButtonsVisible(false);
        // Zoom is off along x and on along y.
        renderer.setZoomEnabled(false, true);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.LTGRAY);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowGrid(true);
        // This later call replaces the black grid colour set above, so the grid is drawn gray.
        renderer.setGridColor(Color.GRAY);
        renderer.setXAxisMin(dxmin);
        renderer.setXAxisMax(dxmax);
        renderer.setYAxisMin(dymin);
        renderer.setYAxisMax(dymax);
        renderer.setXLabelsAngle(45);
        renderer.setPanEnabled(true);
        // The array is x min, x max, y min, y max, so panning stays between 0 and the padded
        // maxima and cannot move past dxmax or dymax.
        renderer.setPanLimits(new double[] { 0, dxmax, 0, dymax });

        renderer.setChartTitleTextSize(context.getResources().getDimension(R.dimen.graph_chart_text_size));
        renderer.setAxisTitleTextSize(context.getResources().getDimension(R.dimen.graph_axis_title_text_size));
        renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.graph_labels_text_size));
        renderer.setLegendTextSize(context.getResources().getDimension(R.dimen.graph_legend_text_size));
        renderer.setLegendHeight(context.getResources().getDimensionPixelOffset(R.dimen.graph_legend_height));

        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setXLabelsPadding(5);

        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsPadding(10);

        int margenTop = context.getResources().getDimensionPixelOffset(R.dimen.graph_margin_top);
        int margenLeft = context.getResources().getDimensionPixelOffset(R.dimen.graph_margin_left);
        int margenBottom = context.getResources().getDimensionPixelOffset(R.dimen.graph_margin_bottom);
        int margenRight = context.getResources().getDimensionPixelOffset(R.dimen.graph_margin_right);

        // achartengine reads this array as top, left, bottom, right.
        renderer.setMargins(new int[]{margenTop, margenLeft, margenBottom, margenRight});

        // Label only the first, last and every tenth point
        for (int j = 0; j < dates.size(); j++) {
            // With 25 dates, labels appear at indices 0, 10, 20 and 24, and every other index gets
            // an empty label.
            if (j == 0 || j % 10 == 0 || j == dates.size() - 1) {
                renderer.addXTextLabel(j, dates.get(j));
            } else {
                renderer.addXTextLabel(j,"");
            }
        }
        // Series renderers are matched to the dataset's series by position, so one renderer is
        // added for the one series.
        renderer.addSeriesRenderer(serieRenderer);
        View graph = ChartFactory.getLineChartView(context, dataset, renderer);
         // Each call adds another view to l rather than replacing an earlier chart.
         l.addView(graph);
    }

    /**
     * Draws the official and blue series together with fixed colours, and is set up the same way
     * as openChartOneLine.
     */
    public static void openChartTowLines(Context context, LinearLayout l, List<String> dates, XYSeries series_oficial,
                                           XYSeries series_blue, String type, double xmin, double xmax,
                                         double ymin, double ymax) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series_oficial);
        dataset.addSeries(series_blue);

        XYSeriesRenderer serieRenderer_o = new XYSeriesRenderer();
        serieRenderer_o.setColor(-15524728);
        serieRenderer_o.setPointStyle(PointStyle.CIRCLE);
        serieRenderer_o.setFillPoints(true);
        serieRenderer_o.setLineWidth(5);
        serieRenderer_o.setDisplayChartValues(true);
        serieRenderer_o.setChartValuesTextSize(context.getResources().getDimension(R.dimen.graph_chart_values_text_size));

        XYSeriesRenderer serieRenderer_b = new XYSeriesRenderer();
        serieRenderer_b.setColor(-4234325);
        serieRenderer_b.setPointStyle(PointStyle.CIRCLE);
        serieRenderer_b.setFillPoints(true);
        serieRenderer_b.setLineWidth(5);
        serieRenderer_b.setDisplayChartValues(true);
        serieRenderer_b.setChartValuesTextSize(context.getResources().getDimension(R.dimen.graph_chart_values_text_size));

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setXLabels(0);
        renderer.setXRoundedLabels(true);
        renderer.setGridColor(Color.BLACK);
        renderer.setAxesColor(Color.BLACK);
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomEnabled(false, true);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.LTGRAY);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowGrid(true);
        renderer.setGridColor(Color.GRAY);

        double dxmin, dxmax, dymin, dymax;

        dxmin = xmin;
        dxmax = xmax + 15.0;
        // This is the same padding as the single-line chart: ymin 150 and ymax 200 give a y range
        // from -50 to 201.
        dymin = ymin - 200.0;
        dymax = ymax + 1.0;

        renderer.setXAxisMin(dxmin);
        renderer.setXAxisMax(dxmax);
        renderer.setYAxisMin(dymin);
        renderer.setYAxisMax(dymax);
        renderer.setXLabelsAngle(45);
        renderer.setPanEnabled(true);
        renderer.setPanLimits(new double[] { 0, dxmax, 0, dymax });

        renderer.setChartTitleTextSize(context.getResources().getDimension(R.dimen.graph_chart_text_size));
        renderer.setAxisTitleTextSize(context.getResources().getDimension(R.dimen.graph_axis_title_text_size));
        renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.graph_labels_text_size));
        renderer.setLegendTextSize(context.getResources().getDimension(R.dimen.graph_legend_text_size));
        renderer.setLegendHeight(context.getResources().getDimensionPixelOffset(R.dimen.graph_legend_height));

        renderer.setXLabelsPadding(5);
        renderer.setXLabelsAlign(Paint.Align.LEFT);

        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsPadding(10);

        int margenTop = context.getResources().getDimensionPixelOffset(R.dimen.graph_margin_top);
        int margenLeft = context.getResources().getDimensionPixelOffset(R.dimen.graph_margin_left);
        int margenBottom = context.getResources().getDimensionPixelOffset(R.dimen.graph_margin_bottom);
        int margenRight = context.getResources().getDimensionPixelOffset(R.dimen.graph_margin_right);

        renderer.setMargins(new int[]{margenTop, margenLeft, margenBottom, margenRight});

        // Label only the first, last and every tenth point
        for (int k = 0; k < dates.size(); k++) {
            if (k == 0 || k % 10 == 0 || k == dates.size() - 1)
                renderer.addXTextLabel(k, dates.get(k));
            else
                renderer.addXTextLabel(k,"");
        }
        // Renderers go in the same order as the series in the dataset, official then blue, because
        // achartengine pairs them by index. Swapping only one pair would swap the colours.
        renderer.addSeriesRenderer(serieRenderer_o);
        renderer.addSeriesRenderer(serieRenderer_b);

        View graph = ChartFactory.getLineChartView(context, dataset, renderer);
        l.addView(graph);
    }
}
