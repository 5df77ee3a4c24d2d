// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served.
// Line chart view: joins the points of its data set with straight lines and marks each point with
// a circle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float margin() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas, List<? extends Entry> entries) {
        paint.setColor(data.getDataSet().getColor());
        paint.setStrokeWidth(dp(2));
        Entry previous = null;
        for (Entry e : entries) {
            if (previous != null) {
                canvas.drawLine(px(previous.getX()), py(previous.getY()), px(e.getX()), py(e.getY()), paint);
            }
            previous = e;
        }
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            canvas.drawCircle(px(e.getX()), py(e.getY()), dp(data.getDataSet().getCircleRadius()), paint);
        }
    }
}
