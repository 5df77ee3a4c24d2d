// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served.
// Base chart view: holds its data, axes, legend and description, and draws the data plainly in
// onDraw, scaled to the view, with the x-axis labels from the axis formatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    /**
     * The default no-data text is "Sin datos" here, while the library's default is "No chart data
     * available.".
     */
    private String noDataText = "Sin datos";
    protected T data;
    private float minX, maxX, minY, maxY, left, top, right, bottom;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    /** Room left on each side of the x range, in x units. */
    protected abstract float margin();

    protected abstract void drawData(Canvas canvas, List<? extends Entry> entries);

    protected float px(float x) {
        return left + (x - minX) / (maxX - minX) * (right - left);
    }

    protected float py(float y) {
        return bottom - (y - minY) / (maxY - minY) * (bottom - top);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(xAxis.getTextSize()));
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            paint.setColor(Color.GRAY);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<? extends Entry> entries = data.getDataSet().getEntries();
        minX = maxX = entries.get(0).getX();
        minY = maxY = 0;
        for (Entry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        minX -= margin();
        maxX += margin();
        if (maxX == minX) {
            minX -= 1;
            maxX += 1;
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }
        float text = paint.getTextSize();
        left = dp(8) + text;
        right = getWidth() - left;
        top = text * 2;
        bottom = getHeight() - text * 2;
        drawData(canvas, entries);
        // Only the x-axis labels are drawn. The left and right axes, grid lines, legend and
        // description are kept just for their getters and setters, unlike the library, which
        // renders them.
        if (xAxis.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + text * 1.5f : top - text;
            for (Entry e : entries) {
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis)
                        : String.valueOf(e.getX());
                canvas.drawText(label, px(e.getX()), y, paint);
            }
        }
    }
}
