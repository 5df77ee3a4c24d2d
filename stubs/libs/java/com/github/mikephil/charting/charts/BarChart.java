// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served.
// Bar chart view: one bar per entry, from zero to the entry's value, with the value written above.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float margin() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas, List<? extends Entry> entries) {
        float half = data.getBarWidth() * (px(1) - px(0)) / 2;
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            float x = px(e.getX());
            paint.setColor(data.getDataSet().getColor());
            canvas.drawRect(x - half, py(Math.max(e.getY(), 0)), x + half, py(Math.min(e.getY(), 0)), paint);
            paint.setColor(data.getDataSet().getValueTextColor());
            // Writes String.valueOf of y above each bar, where the library formats drawn values
            // through a value formatter.
            canvas.drawText(String.valueOf(e.getY()), x, py(Math.max(e.getY(), 0)) - dp(4), paint);
        }
    }
}
