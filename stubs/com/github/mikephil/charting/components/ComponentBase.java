// Stand-in for MPAndroidChart 2.1.x (served by no registry here): written from this app's callers.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A part of the chart that prints text: the axes and the legend. */
public abstract class ComponentBase {
    private int mTextColor = Color.BLACK;

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
