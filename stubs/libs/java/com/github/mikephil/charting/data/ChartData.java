// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served.
// What a chart shows: one data set.
package com.github.mikephil.charting.data;

public class ChartData<T extends DataSet<?>> {

    private final T dataSet;

    public ChartData(T dataSet) {
        this.dataSet = dataSet;
    }

    public T getDataSet() {
        return dataSet;
    }
}
