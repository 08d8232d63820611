/*
 * Draws a line chart of all stored body weight records with two lines, weight and body fat, which
 * share one x axis labelled with record dates. onCreateView sets up the chart's axes and gestures
 * and then calls Update. Update reads the records through the shared SQL adapter and replaces the
 * chart data. Update needs mChart, so it works only after onCreateView has run, and it needs the
 * fragment attached to an activity.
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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.telvirex.es.fivebyfive.Model.BodyWeight;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;

import java.util.ArrayList;

public class BodyWeightChart extends Fragment {

    private LineChart mChart;
    /**
     * Reused by every Update call and cleared each time, so it holds only the current pair of
     * sets.
     */
    ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

    /**
     * Rebuilds the chart from the database. The record at list index i adds its date as the x
     * label at i and one entry to each line at x index i, so three records give labels 0 to 2 and
     * six points in total.
     */
    public  void Update()
    {
        mChart.resetTracking();
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        ArrayList<Entry> yValues2 = new ArrayList<Entry>();

        SQLAdapter sqlAdapter = SQLAdapter.getsInstance(getActivity().getApplicationContext());

        ArrayList<BodyWeight> records = sqlAdapter.GetBodyWeights();

        // With no records the method returns before setData, so the chart keeps whatever data it
        // already had.
        if (records.size() < 1) return;

        for (int i = 0; i < records.size(); i++) {

            xValues.add(records.get(i).getmDate());
            yValues.add(new Entry(records.get(i).getmWeight(), i));

            yValues2.add(new Entry(records.get(i).getmFat(), i));
        }

        LineDataSet set1 = new LineDataSet(yValues, getResources().getString(R.string.body_weight));
        // The fat line keeps the library's default line width and circle size; only its colour is
        // set below.
        LineDataSet set2 = new LineDataSet(yValues2, getResources().getString(R.string.body_fat));

        set1.setLineWidth(1.5f);
        set1.setCircleSize(2f);
        int color = Color.rgb(244,67,54); // red
        set1.setColor(color);
        set1.setCircleColor(color);

        int color2 = Color.rgb(4,67,54);
        set2.setColor(color2);
        set2.setCircleColor(color2);

         // Cleared first so repeated calls to Update replace the pair of lines instead of adding
         // another pair next to the old ones.
         dataSets.clear();
         dataSets.add(set1);
        dataSets.add(set2);

        // create a data object with the datasets
        LineData data = new LineData(xValues, dataSets);

        data.setValueTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.setDescriptionColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getAxisLeft().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getAxisRight().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getXAxis().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getLegend().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        data.setValueTextSize(10f);
        mChart.setData(data);

        mChart.invalidate();


    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        super.onCreate(bundle);

        View root = layoutInflater.inflate(R.layout.activity_linechart_squat, viewGroup, false);

        mChart = (LineChart) root.findViewById(R.id.chart1);

        mChart.setDrawGridBackground(false);

        // Lets each y axis start near the lowest value instead of at zero, so small changes in
        // weight stay visible.
        mChart.getAxisLeft().setStartAtZero(false);
        mChart.getAxisRight().setStartAtZero(false);


        mChart.setHighlightEnabled(true);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setDescription("");

        // With pinch zoom off, the x and y axes can be scaled separately.
        mChart.setPinchZoom(false);

        Update();
        return root;

    }

}
