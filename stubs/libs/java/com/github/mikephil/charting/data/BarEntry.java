// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served.
// One bar of a bar data set: x position and value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
