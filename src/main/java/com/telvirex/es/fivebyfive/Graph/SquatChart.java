/*
 * Builds a fragment that plots the squat records read through SQLAdapter as a single blue line on
 * a LineChart. onCreateView inflates the layout, finds and configures the chart, then calls
 * Update, which reads the records, turns each into an x-axis label and a y-value, and replaces the
 * chart data. Update can be called again later to redraw from fresh records, but only once
 * onCreateView has assigned mChart.
 */
package com.telvirex.es.fivebyfive.Graph;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.telvirex.es.fivebyfive.Model.XYSet;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;

import java.util.ArrayList;

public class SquatChart extends Fragment {

    private LineChart mChart;
    /**
     * Holds at most the one data set built by the latest Update, because it is cleared before each
     * add.
     */
    ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();

    /**
     * Load the squat records and show them on the chart
     */
    public void Update(){

        // Refresh
        mChart.resetTracking();

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Each record supplies a date used as the x label and a value used as the y point, in the
        // order the adapter returns them.
        ArrayList<XYSet> values = SQLAdapter.getsInstance(getActivity().getApplicationContext()).GetWorkOutRecords("Squat");
        // With no records the method returns before setData, so the chart keeps whatever data it
        // showed before.
        if (values.size() < 1) return;
        for (int i = 0; i < values.size(); i++) {
            float val = values.get(i).getValue();
            xVals.add(values.get(i).getmDate());
            // The second argument is the x index, so point i lines up with label i in xVals; for
            // example, the third record becomes Entry(value, 2) under the third date.
            yVals.add(new Entry(val, i));
        }
        // Add new set
        LineDataSet lineDataSet = new LineDataSet(yVals, "Squat");
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setCircleSize(2f);
        int color  = Color.rgb(33, 150, 243);
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        // Clearing first keeps repeated Update calls from stacking duplicate lines on the chart.
        lineDataSets.clear();
        lineDataSets.add(lineDataSet);

        ChartData<LineDataSet> data = new LineData(xVals, lineDataSets);
        data.setValueTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.setDescriptionColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getAxisLeft().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getAxisRight().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getXAxis().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getLegend().setTextColor(getResources().getColor(R.color.black_semi_transparent));

        mChart.setData(data);
        mChart.invalidate();

    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_linechart_squat, container, false);

        mChart = (LineChart) view.findViewById(R.id.chart1);
        mChart.setDrawGridBackground(false);
        // Both y-axes start from the data range rather than zero, so small changes in squat weight
        // stay visible.
        mChart.getAxisLeft().setStartAtZero(false);
        mChart.getAxisRight().setStartAtZero(false);
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDescription("");
        mChart.setPinchZoom(false);
        // Must come after mChart is assigned above, since Update dereferences it straight away.
        Update();
        return view;

    }
}
