package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

/**
 * Stand-in for MPAndroidChart's bar chart (the library is not served by the registries): draws
 * each entry as a bar in its colour, as tall as its share of the largest entry.
 */
public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        BarDataSet set = data.getDataSet();
        int count = set.getEntries().size();
        float max = 0f;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, set.getEntries().get(i).getY());
        }
        float slot = getWidth() / (float) count;
        for (int i = 0; i < count; i++) {
            float height = max <= 0f ? 0f : getHeight() * set.getEntries().get(i).getY() / max;
            paint.setColor(set.getColor(i));
            canvas.drawRect(i * slot + slot / 4, getHeight() - height, (i + 1) * slot - slot / 4, getHeight(), paint);
        }
    }
}
