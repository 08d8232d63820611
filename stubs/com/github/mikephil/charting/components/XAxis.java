// Stand-in for MPAndroidChart 2.1.x (served by no registry here): written from this app's callers.
package com.github.mikephil.charting.components;

/** The x axis under the chart, printing the chart data's x labels. */
public class XAxis extends ComponentBase {
}
