/*
 * Shows a single line chart of bench press records, one point per record, in the order the
 * SQLAdapter returns them. Update queries the records under either spelling of the lift name and
 * uses each record's date string as its x label and its position as the x index. It wraps the
 * points in one LineDataSet held in dataSets. onCreateView configures the chart and calls Update
 * once, so mChart must be set before any Update call.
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

public class BenchChart extends Fragment
{
    private LineChart mChart;
    /**
     * Holds the single data set passed to LineData, cleared in Update so repeated refreshes never
     * stack sets.
     */
    ArrayList<LineDataSet> dataSets = new ArrayList<>();
    /**
     * Public, so other code can refresh the chart after records change. It needs an attached
     * fragment because it uses getActivity() and getResources().
     */
    public void Update()
    {
        mChart.resetTracking();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries1 = new ArrayList<>();

        SQLAdapter sqlAdapter = SQLAdapter.getsInstance(getActivity().getApplicationContext());
        // The lower-case spelling is queried first, and "Bench Press" only when that returns
        // nothing. This is the reverse order of the combined chart, which matters only if rows
        // exist under both spellings.
        ArrayList<XYSet> bench = sqlAdapter.GetWorkOutRecords("Bench press");
        if(bench.size()==0)
            bench = sqlAdapter.GetWorkOutRecords("Bench Press");
        // With no records under either spelling it returns before setData, so the chart gets no
        // new data on this call.
        if(bench.size()<1)
            return;
        for(int i = 0; i<bench.size();i++)
        {
            float xVal = bench.get(i).getValue();
            labels.add(bench.get(i).getmDate());
            // The x index is the record's position in the list, so three records give indexes 0, 1
            // and 2, whatever their dates.
            entries1.add(new Entry(xVal,i));
        }

        LineDataSet setComp1 = new LineDataSet(entries1, "Bench press");

        setComp1.setLineWidth(1.5f);
        setComp1.setCircleSize(2f);
        int color = Color.rgb(33, 150, 243);

        setComp1.setColor(color);
        setComp1.setCircleColor(color);
        // Cleared first so repeated calls to Update replace the bench press set instead of stacking
        // duplicate lines.
        dataSets.clear();
        dataSets.add(setComp1);

        LineData data = new LineData(labels, dataSets);
        data.setValueTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.setDescriptionColor(getResources().getColor(R.color.black_semi_transparent));

        mChart.getAxisLeft().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getAxisRight().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getLegend().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getXAxis().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.setData(data);
        mChart.invalidate();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final View fragmentView = inflater.inflate(R.layout.activity_linechart_squat, container, false);

        mChart = (LineChart)fragmentView.findViewById(R.id.chart1);
        mChart.setDrawGridBackground(false);
        mChart.getAxisLeft().setStartAtZero(false);
        mChart.getAxisRight().setStartAtZero(false);

        mChart.setHighlightEnabled(true);

        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(true);
        // Scaling is enabled here, and with pinch zoom off below, the x and y axes can be zoomed
        // separately.
        mChart.setScaleEnabled(true);
        mChart.setDescription("");

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);


        // Called once here, after the chart is configured, so the chart is filled as soon as the
        // view is created.
        Update();

        return fragmentView;
    }
}
