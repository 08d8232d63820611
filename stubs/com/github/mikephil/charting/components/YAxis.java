// Stand-in for MPAndroidChart 2.1.x (served by no registry here): written from this app's callers.
package com.github.mikephil.charting.components;

/** A value axis beside the chart; by default its range reaches down to zero. */
public class YAxis extends ComponentBase {
    private boolean mStartAtZero = true;

    public boolean isStartAtZero() {
        return mStartAtZero;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }
}
