/*
 * Draws a line chart of the stored results recorded under the name "Overhead press", one point per
 * record in the order the adapter returns them, each labelled with its record's date. onCreateView
 * configures the chart and then calls Update, which queries the shared SQL adapter and replaces
 * the chart's data. Update relies on mChart being set by onCreateView and on the fragment being
 * attached to an activity.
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
import com.telvirex.es.fivebyfive.Model.XYSet;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;

import java.util.ArrayList;

public class OverheadPressChart extends Fragment {

    private LineChart mChart;
    /**
     * Reused by every Update call and cleared each time, so it holds only the current set.
     */
    ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

    /**
     * Rebuilds the chart from the overhead press records. Record i gives the x label at i and a
     * point with its value at x index i, so four records draw points at indices 0 to 3.
     */
    public void Update() {

        mChart.resetTracking();
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();

        SQLAdapter sqlAdapter = SQLAdapter.getsInstance(getActivity().getApplicationContext());
        ArrayList<XYSet> records = sqlAdapter.GetWorkOutRecords("Overhead press");
        // With no records the method returns before setData, leaving any earlier data on the
        // chart.
        if (records.size() < 1) return;

        for (int i = 0; i < records.size(); i++) {

            float weight = records.get(i).getValue();
            xValues.add(records.get(i).getmDate());

            yValues.add(new Entry(weight, i));
        }

        LineDataSet set1 = new LineDataSet(yValues, "Overhead press");
        set1.setLineWidth(1.5f);
        set1.setCircleSize(2f);
        int color = Color.rgb(33, 150, 243);
        set1.setColor(color);
        set1.setCircleColor(color); // set the color

        // Cleared first so repeated calls to Update replace the overhead press set instead of
        // stacking duplicate lines.
        dataSets.clear();
        dataSets.add(set1);


        // create a data object with the datasets
        LineData data = new LineData(xValues, dataSets);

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
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        super.onCreate(bundle);

        View root = layoutInflater.inflate(R.layout.activity_linechart_squat, viewGroup, false);
        mChart = (LineChart) root.findViewById(R.id.chart1);


        mChart.setDrawGridBackground(false);

        // The y axes start near the smallest value rather than at zero, so small progress stays
        // visible.
        mChart.getAxisLeft().setStartAtZero(false);
        mChart.getAxisRight().setStartAtZero(false);


        mChart.setHighlightEnabled(true);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setDescription("");

        // Pinch zoom is off, so the x and y axes can be scaled separately.
        mChart.setPinchZoom(false);

        Update();
        return root;

    }

}
