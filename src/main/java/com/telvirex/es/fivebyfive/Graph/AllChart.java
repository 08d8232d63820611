/*
 * Builds one line chart that overlays the progress of the five main lifts, body weight and any
 * user-defined lifts on a shared date axis. Update pulls the combined list of workout dates from
 * the SQLAdapter singleton and turns them into x-axis labels. It then places each lift's records
 * on those labels by date, so every series lines up on the same day. Each series becomes a
 * LineDataSet collected in mDataSets, and all of them go to the chart in one LineData.
 * onCreateView must assign mChart before Update runs, since Update uses it on its first line.
 */
package com.telvirex.es.fivebyfive.Graph;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.telvirex.es.fivebyfive.Model.XYSet;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

public class AllChart extends Fragment
{
    private LineChart mChart;
    /**
     * Cleared at the start of Update, so a further call replaces every data set on the chart.
     */
    private final ArrayList<LineDataSet> mDataSets = new ArrayList<>();
    /**
     * Rebuilds every series from the database and replaces the chart's data. Call it only after
     * onCreateView has set mChart and while the fragment is attached, because it needs
     * getActivity(), getContext() and getResources().
     */
    private void Update()
    {
        mChart.resetTracking();
        mDataSets.clear();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries1 = new ArrayList<>();
        ArrayList<Entry> entries2 = new ArrayList<>();
        ArrayList<Entry> entries3 = new ArrayList<>();
        ArrayList<Entry> entries4 = new ArrayList<>();
        ArrayList<Entry> entries5 = new ArrayList<>();
        ArrayList<Entry> entries6 = new ArrayList<>();
        // requireNonNull makes a detached fragment, whose activity is null, fail here at once with
        // a NullPointerException rather than further down.
        SQLAdapter sqlAdapter = SQLAdapter.getsInstance(Objects.requireNonNull(getActivity()).getApplicationContext());
        // These dates form the shared x axis: the position of a date's label is the x index that
        // every series below uses for that date.
        ArrayList<Date> days = sqlAdapter.GetWorkedOutDatesMainLiftAndBodyWeight();
        // Get the workout records of squats: one Entry per record, e.g. Entry(126, 0) for Squat on the 1st day
        ArrayList<XYSet> records = sqlAdapter.GetWorkOutRecords("Squat");
        // Labels keep the order in which the adapter returns the dates. A record is matched below
        // only if its stored date string equals this formatted text.
        for(Date currentDate: days)
            labels.add(utils.getSimpleStringFromDate(currentDate));


        if(records.size()>0)
        {
            for (int i = 0; i < records.size(); i++)
            {
                float xVal = records.get(i).getValue();
                // In this Entry constructor the first argument is the plotted value and the second
                // is the x index, so xVal is the y coordinate despite its name. indexOf returns -1
                // when the record's date is not among the labels.
                entries1.add(new Entry(xVal, labels.indexOf(records.get(i).getmDate())));
            }
        }
        LineDataSet setComp1 = new LineDataSet(entries1, "Squat");

        setComp1.setLineWidth(1.5f);
        setComp1.setCircleSize(2f);
        int color = Color.rgb(255, 0, 0);
        setComp1.setColor(color);
        setComp1.setCircleColor(color);
        mDataSets.add(setComp1);

        records.clear();
        // The capitalised spelling is tried first, and the lower-case one only if the first yields
        // no rows. Records saved under either spelling are charted, but never both together.
        records = sqlAdapter.GetWorkOutRecords("Bench Press");
        if(records.size()==0)
            records = sqlAdapter.GetWorkOutRecords("Bench press");
        if(records.size()>0)
        {
            for (int i = 0; i < records.size(); i++)
            {
                float xVal = records.get(i).getValue();
                entries2.add(new Entry(xVal, labels.indexOf(records.get(i).getmDate())));
            }
        }
        LineDataSet setComp2 = new LineDataSet(entries2, "Bench");

        setComp2.setLineWidth(1.5f);
        setComp2.setCircleSize(2f);
        color = Color.rgb(0, 255, 0);
        setComp2.setColor(color);
        setComp2.setCircleColor(color);
        mDataSets.add(setComp2);

        records.clear();
        records = sqlAdapter.GetWorkOutRecords("Barbell row");
        if(records.size()>0)
        {
            for (int i = 0; i < records.size(); i++)
            {
                float xVal = records.get(i).getValue();
                entries3.add(new Entry(xVal, labels.indexOf(records.get(i).getmDate())));
            }
        }
        LineDataSet setComp3 = new LineDataSet(entries3, "Row");

        setComp3.setLineWidth(1.5f);
        setComp3.setCircleSize(2f);
        color = Color.rgb(0, 0, 255);
        setComp3.setColor(color);
        setComp3.setCircleColor(color);
        mDataSets.add(setComp3);

        records.clear();
        records = sqlAdapter.GetWorkOutRecords("Overhead press");
        if(records.size()>0)
        {
            for (int i = 0; i < records.size(); i++)
            {
                float xVal = records.get(i).getValue();
                entries4.add(new Entry(xVal, labels.indexOf(records.get(i).getmDate())));
            }
        }
        LineDataSet setComp4 = new LineDataSet(entries4, "Press");

        setComp4.setLineWidth(1.5f);
        setComp4.setCircleSize(2f);
        color = Color.rgb(255, 128, 0);
        setComp4.setColor(color);
        setComp4.setCircleColor(color);
        mDataSets.add(setComp4);

        records.clear();
        // Same two-spelling fallback as the bench press: "Dead lift" first, then "Deadlift" only
        // when the first query returns no rows.
        records = sqlAdapter.GetWorkOutRecords("Dead lift");
        if(records.size()==0)
            records = sqlAdapter.GetWorkOutRecords("Deadlift");
        if(records.size()>0)
        {
            for (int i = 0; i < records.size(); i++)
            {
                float xVal = records.get(i).getValue();
                entries5.add(new Entry(xVal, labels.indexOf(records.get(i).getmDate())));
            }
        }
        LineDataSet setComp5 = new LineDataSet(entries5, "Dead lift");

        setComp5.setLineWidth(1.5f);
        setComp5.setCircleSize(2f);
        color = Color.rgb(102, 0, 102);
        setComp5.setColor(color);
        setComp5.setCircleColor(color);
        mDataSets.add(setComp5);

        records.clear();
        // Body weights come from their own query but are placed on the same x axis, each weight
        // located by its date in labels just like the lift records.
        ArrayList<BodyWeight> bodyWeightArrayList = sqlAdapter.GetBodyWeights();

        if(bodyWeightArrayList.size()>0)
        {
            for (int i = 0; i < bodyWeightArrayList.size(); i++)
            {
                float xVal = bodyWeightArrayList.get(i).getmWeight();
                entries6.add(new Entry(xVal, labels.indexOf(bodyWeightArrayList.get(i).getmDate())));
            }
        }
        LineDataSet setComp6 = new LineDataSet(entries6, "Body weight");

        setComp6.setLineWidth(1.5f);
        setComp6.setCircleSize(2f);
        color = Color.rgb(0, 51, 102);
        setComp6.setColor(color);
        setComp6.setCircleColor(color);
        mDataSets.add(setComp6);
        bodyWeightArrayList.clear();

        // Custom lift names are read from the default shared preferences. When the key is absent,
        // the empty default is parsed, and each name that results gets its own series in the loop
        // below.
        SharedPreferences wPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String liftNames = wPref.getString("CUSTOM_LIFT_NAMES","");
        String[] customLiftNames = new String[0];

        if(liftNames != null)
        {
            customLiftNames = utils.GetStringsFromArray(liftNames);
        }
        for(String customName: customLiftNames)
        {
            records = sqlAdapter.GetWorkOutRecords(customName);
            ArrayList<Entry> customEntries = new ArrayList<>();
            if(records.size()>0)
            {
                for (int i = 0; i < records.size(); i++)
                {
                    float xVal = records.get(i).getValue();
                    customEntries.add(new Entry(xVal, labels.indexOf(records.get(i).getmDate())));
                }
            }
            LineDataSet setComp7 = new LineDataSet(customEntries, customName);

            setComp7.setLineWidth(1.5f);
            setComp7.setCircleSize(2f);
            // A fresh colour is drawn on every call, so a custom lift's line colour changes each
            // time Update runs. nextInt(255) yields 0 to 254 for each channel.
            Random random = new Random();
            color = Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));

            setComp7.setColor(color);
            setComp7.setCircleColor(color);
            mDataSets.add(setComp7);
        }

        // All series share the one labels list, so their x indexes refer to the same dates. The
        // six fixed sets come first and the custom ones follow, so two custom names give eight
        // sets.
        LineData data = new LineData(labels, mDataSets);
        data.setValueTextColor(getResources().getColor(R.color.black_semi_transparent));

        mChart.setDescriptionColor(getResources().getColor(R.color.black_semi_transparent));

        mChart.getAxisLeft().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getAxisRight().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getXAxis().setTextColor(getResources().getColor(R.color.black_semi_transparent));
        mChart.getLegend().setTextColor(getResources().getColor(R.color.black_semi_transparent));

        // setData swaps in the new LineData, and invalidate requests a redraw so the change
        // appears on screen.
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
        // Turning off start-at-zero lets both y axes fit the range of the data instead of always
        // including 0, which keeps small changes in weight visible.
        mChart.getAxisLeft().setStartAtZero(false);
        mChart.getAxisRight().setStartAtZero(false);

        mChart.setHighlightEnabled(true);

        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setDescription("");

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        // Update runs once here, after the chart is configured. The chart shows the data from this
        // moment until Update is called again.
        Update();

        return fragmentView;
    }
}
