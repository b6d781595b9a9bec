// Stands in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts), which no registry serves here:
// a plain View that keeps its BarData and draws each entry as a bar scaled to the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private BarData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
        // Every bar uses this one fixed colour, unlike MPAndroidChart, which colours bars from
        // their data set's colours.
        paint.setColor(0xff64b5f6);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff64b5f6);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart writes "No chart data
        // available.".
        if (data == null) {
            return;
        }
        int count = 0;
        float max = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                count++;
                max = Math.max(max, e.getY());
            }
        }
        if (count == 0 || max <= 0) {
            return;
        }
        float slot = getWidth() / (float) count;
        int i = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float top = getHeight() * (1 - e.getY() / max);
                canvas.drawRect(i * slot + slot * 0.1f, top, (i + 1) * slot - slot * 0.1f, getHeight(), paint);
                i++;
            }
        }
    }
}
