// Stand-in for achartengine's chart view (achartengine is not served here): draws a line chart
// of the dataset as its renderer says, over the renderer's axis range.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Locale;
import java.util.Map;

/**
 * This stub has no touch handling, so unlike achartengine's view it never zooms or pans, whatever
 * the renderer allows.
 */
public class GraphicalView extends View {
    private static final int Y_GRID_LINES = 5;
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /**
     * Unlike achartengine, this stub draws no chart or axis titles and no point values, and its
     * legend is titles only, with no line samples. Its y labels are always six values at equal
     * fifths of the y range, printed as whole numbers, whatever the renderer's label settings.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int[] margins = renderer.getMargins();
        RectF plot = new RectF(margins[1], margins[0], getWidth() - margins[3],
                getHeight() - margins[2] - renderer.getLegendHeight());
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        canvas.drawColor(renderer.getMarginsColor());
        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setStrokeWidth(1);

        // Grid and y labels at equal steps of the y range.
        paint.setTextAlign(renderer.getYLabelsAlign());
        for (int i = 0; i <= Y_GRID_LINES; i++) {
            double value = renderer.getYAxisMin() + (renderer.getYAxisMax() - renderer.getYAxisMin()) * i / Y_GRID_LINES;
            float y = toY(value, plot);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            paint.setColor(renderer.getAxesColor());
            canvas.drawText(String.format(Locale.US, "%.0f", value), plot.left - renderer.getYLabelsPadding(), y, paint);
        }

        // Grid and x text labels where a label has text.
        paint.setTextAlign(renderer.getXLabelsAlign());
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            float x = toX(label.getKey(), plot);
            if (label.getValue().isEmpty() || x < plot.left || x > plot.right) {
                continue;
            }
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            paint.setColor(renderer.getAxesColor());
            float y = plot.bottom + renderer.getLabelsTextSize() + renderer.getXLabelsPadding();
            canvas.save();
            canvas.rotate(renderer.getXLabelsAngle(), x, y);
            canvas.drawText(label.getValue(), x, y, paint);
            canvas.restore();
        }

        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);

        canvas.save();
        canvas.clipRect(plot);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s), plot);
        }
        canvas.restore();

        // Legend: each series' title in its colour, under the x labels.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(renderer.getLegendTextSize());
        float legendX = plot.left;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            canvas.drawText(dataset.getSeriesAt(s).getTitle(), legendX, getHeight() - renderer.getLegendTextSize() / 2, paint);
            legendX += paint.measureText(dataset.getSeriesAt(s).getTitle()) + renderer.getLegendTextSize();
        }
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer, RectF plot) {
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        Path line = new Path();
        for (int i = 0; i < series.getItemCount(); i++) {
            float x = toX(series.getX(i), plot);
            float y = toY(series.getY(i), plot);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(line, paint);
        if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < series.getItemCount(); i++) {
                canvas.drawCircle(toX(series.getX(i), plot), toY(series.getY(i), plot), seriesRenderer.getLineWidth(), paint);
            }
        }
    }

    private float toX(double x, RectF plot) {
        return (float) (plot.left + (x - renderer.getXAxisMin()) / (renderer.getXAxisMax() - renderer.getXAxisMin()) * plot.width());
    }

    private float toY(double y, RectF plot) {
        return (float) (plot.bottom - (y - renderer.getYAxisMin()) / (renderer.getYAxisMax() - renderer.getYAxisMin()) * plot.height());
    }
}
