// Stand-in for MPAndroidChart 2.1.x (served by no registry here): written from this app's callers.
package com.github.mikephil.charting.components;

/** The legend under the chart: one colour box and label per data set. */
public class Legend extends ComponentBase {
}
