// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served.
// Names an axis value (one abstract method, so callers can pass a lambda).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
