// Stand-in for MPAndroidChart 2.1.x (served by no registry here): written from this app's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** The x labels, the data sets drawn over them, and how their values are printed (size in dp). */
public class ChartData<T> {
    private final List<String> mXVals;
    private final List<T> mDataSets;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }
}
