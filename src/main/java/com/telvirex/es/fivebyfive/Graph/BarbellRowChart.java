/*
 * Shows a single line chart of barbell row records, one point per record, in the order the
 * SQLAdapter returns them. Update queries the records and uses each record's date string as its x
 * label and its position as the x index. It wraps them in one LineDataSet held in dataSets.
 * onCreateView configures the chart and calls Update once, so mChart must be set before any Update
 * call.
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

public class BarbellRowChart extends Fragment
{
    private LineChart mChart;
    /**
     * Holds the single data set passed to LineData. It is kept as a field and cleared in Update,
     * so it never holds more than one set.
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
        ArrayList<XYSet> records = sqlAdapter.GetWorkOutRecords("Barbell row");
        // With no records it returns before setData, so the chart receives no new data on this
        // call.
        if(records.size()<1)
            return;
        for(int i = 0; i<records.size();i++)
        {
            float xVal = records.get(i).getValue();
            labels.add(records.get(i).getmDate());
            // The x index is the record's own position, so two records on the same date become two
            // separate points with repeated date labels.
            entries1.add(new Entry(xVal,i));
        }

        LineDataSet setComp1 = new LineDataSet(entries1, "Barbell row");

        setComp1.setLineWidth(1.5f);
        setComp1.setCircleSize(2f);
        int color = Color.rgb(33, 150, 243);

        setComp1.setColor(color);
        setComp1.setCircleColor(color);
        // Cleared first so repeated calls to Update replace the barbell row set instead of stacking
        // duplicate lines.
        dataSets.clear();
        dataSets.add(setComp1);

        LineData data = new LineData(labels, dataSets);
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
        // Scaling is turned off here, unlike the other charts, so the user can drag the chart but
        // not zoom it.
        mChart.setScaleEnabled(false);
        mChart.setDescription("");

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        Update();

        return fragmentView;
    }
}
