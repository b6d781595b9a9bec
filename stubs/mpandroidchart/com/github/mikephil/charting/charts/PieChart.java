// Stands in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), which no registry serves here:
// a plain View that keeps its PieData and draws each entry as a slice of a circle, with its value (through the data's
// formatter, or as a percentage) and, when asked, its label.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Extends View directly, whereas the library's PieChart extends its PieRadarChartBase, so the base
 * chart's other members, such as touch rotation and highlighting, do not exist here.
 */
public class PieChart extends View {

    private PieData data;
    private final Description description = new Description();
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private int transparentCircleAlpha = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public void setDrawEntryLabels(boolean draw) {
        drawEntryLabels = draw;
    }

    public void setUsePercentValues(boolean percent) {
        usePercentValues = percent;
    }

    /** Alpha of the ring drawn around the centre hole; 0 draws none. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** After the data set's entries changed: draws them again. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Draws at once: there is no animation here. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** The text written for an entry's value. */
    public String valueText(PieEntry entry) {
        if (usePercentValues) {
            float total = 0;
            for (PieEntry e : data.getDataSet().getEntries()) {
                total += e.getValue();
            }
            return data.getValueFormatter().getFormattedValue(total == 0 ? 0 : entry.getValue() * 100 / total);
        }
        return data.getValueFormatter().getFormattedValue(entry.getValue());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, unlike the library's chart, which draws its
        // no-data text ("No chart data available." by default).
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (PieEntry e : set.getEntries()) {
            total += e.getValue();
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) * 0.35f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = -90;
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry e = set.getEntries().get(i);
            float sweep = 360 * e.getValue() / total;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            float at = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? radius * 1.2f : radius * 0.6f;
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            String text = valueText(e) + (drawEntryLabels && e.getLabel() != null ? " " + e.getLabel() : "");
            canvas.drawText(text, cx + (float) (at * Math.cos(middle)), cy + (float) (at * Math.sin(middle)), paint);
            start += sweep;
        }
        if (transparentCircleAlpha > 0) {
            paint.setColor((transparentCircleAlpha << 24) | 0xffffff);
            canvas.drawCircle(cx, cy, radius * 0.55f, paint);
        }
        if (description.isEnabled()) {
            paint.setColor(0xff000000);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 8, getHeight() - 8, paint);
        }
    }
}
