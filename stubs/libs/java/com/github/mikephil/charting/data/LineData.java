// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served.
// What a line chart shows.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet dataSet) {
        super(dataSet);
    }
}
