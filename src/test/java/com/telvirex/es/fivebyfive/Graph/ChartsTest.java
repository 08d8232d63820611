/*
 * Robolectric tests of MultiLineChartActivity's seven chart tabs, fed through the real database.
 * Lifts are stored with SQLAdapter.AddWorkOut and body weights with AddBodyWeight; the activity is
 * then opened on a TabIndex extra and the LineChart of the wanted fragment is read back. points
 * turns each entry into value@date, so whole lines compare as plain strings. The tests cover the
 * launcher's chart button, the squat tab, the all-lifts tab with a custom lift, the body-weight
 * tab, and a fragment whose view is rebuilt without adding its lines twice.
 */
package com.telvirex.es.fivebyfive.Graph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Google.SlidingTabLayout;
import com.telvirex.es.fivebyfive.MainActivity;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartsTest extends AppTestBase {

    private void lift(String name, double weight, String date, String state) {
        // Every stored lift has five sets of 5 reps, no extra data and the given state text; its
        // date is set after construction from the database date form.
        WorkOut workOut = new WorkOut(0, name, weight, new int[]{5, 5, 5, 5, 5}, 5, 5, new double[0], new int[0], "", state);
        workOut.setM_Date(utils.getDateFromString(date));
        SQLAdapter.getsInstance(context()).AddWorkOut(workOut);
    }

    /**
     * One of each main lift across two dates plus one body weight between them, which gives the
     * all-lifts chart six lines.
     */
    private void logTheFiveLiftsAndABodyWeight() {
        lift("Squat", 100, "2026-03-02", "Completed");
        lift("Bench Press", 60, "2026-03-02", "Completed");
        lift("Barbell row", 50, "2026-03-02", "Completed");
        lift("Overhead press", 40, "2026-03-04", "Completed");
        lift("Dead lift", 120, "2026-03-04", "Completed");
        SQLAdapter.getsInstance(context()).AddBodyWeight(utils.getDateFromString("2026-03-03"), 80, 15, 0, "");
    }

    static MultiLineChartActivity open(Intent intent) {
        MultiLineChartActivity activity = Robolectric.buildActivity(MultiLineChartActivity.class, intent).setup().get();
        // Idling runs posted work so the pager's fragments and charts exist before the tests look
        // for them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ChartData<LineDataSet> chartData(int tab, Class<? extends Fragment> type) {
        MultiLineChartActivity activity = open(new Intent(context(), MultiLineChartActivity.class).putExtra("TabIndex", tab));
        assertEquals(tab, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The pager may have created neighbouring pages too, so the fragment is matched by type
        // rather than taken first.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return ((LineChart) fragment.getView().findViewById(R.id.chart1)).getData();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** "value@label" for each entry, read through the chart's x labels. */
    private static List<String> points(ChartData<LineDataSet> data, LineDataSet set) {
        List<String> points = new ArrayList<>();
        for (Entry entry : set.getEntries())
            points.add(utils.format_double(entry.getVal()) + "@" + data.getXVals().get(entry.getXIndex()));
        return points;
    }

    @Test
    public void launcherOpensTheChartsOnTheTabAskedFor() {
        // Setting the first-run flag makes MainActivity skip setup, so the next started activity
        // is the chart screen.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("welcomeScreenShown", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_progress_charts).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiLineChartActivity.class.getName(), next.getComponent().getClassName());
        int tab = next.getIntExtra("TabIndex", -1);
        assertEquals(0, tab);
        MultiLineChartActivity charts = open(next);
        assertEquals(tab, ((ViewPager) charts.findViewById(R.id.pager)).getCurrentItem());
        SlidingTabLayout tabs = charts.findViewById(R.id.tabs);
        // The tab strip holds seven tabs and marks the tab from the extra, 0, as selected.
        assertEquals(7, tabs.getTabCount());
        assertEquals(tab, tabs.getSelectedTabPosition());
    }

    @Test
    public void squatChartShowsTheCompletedSquatsInOrder() {
        lift("Squat", 100, "2026-03-02", "Completed");
        lift("Bench Press", 60, "2026-03-02", "Completed");
        lift("Squat", 102.5, "2026-03-04", "Completed");
        // The stalled squat at 105 and the bench press are left out of the squat chart, leaving
        // two dates and two points.
        lift("Squat", 105, "2026-03-06", "Stalled");

        ChartData<LineDataSet> data = chartData(1, SquatChart.class);

        assertEquals(Arrays.asList("2026-03-02", "2026-03-04"), data.getXVals());
        assertEquals(1, data.getDataSets().size());
        assertEquals("Squat", data.getDataSets().get(0).getLabel());
        assertEquals(Arrays.asList("100@2026-03-02", "102.5@2026-03-04"), points(data, data.getDataSets().get(0)));
    }

    @Test
    public void allChartHoldsOneLinePerLiftAndTheBodyWeight() {
        logTheFiveLiftsAndABodyWeight();
        lift("Front squat", 70, "2026-03-06", "Completed");
        // Naming the lift in CUSTOM_LIFT_NAMES is what gives it a line; that line comes last,
        // after the body weight.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("CUSTOM_LIFT_NAMES", "Front squat").commit();

        ChartData<LineDataSet> data = chartData(0, AllChart.class);

        List<String> labels = new ArrayList<>();
        List<List<String>> lines = new ArrayList<>();
        for (LineDataSet set : data.getDataSets()) {
            labels.add(set.getLabel());
            lines.add(points(data, set));
        }
        // Labels use short names such as Bench, Row and Press, in this fixed order rather than the
        // order of storing; each line has a single point.
        assertEquals(Arrays.asList("Squat", "Bench", "Row", "Press", "Dead lift", "Body weight", "Front squat"), labels);
        assertEquals(Arrays.asList(Arrays.asList("100@2026-03-02"), Arrays.asList("60@2026-03-02"),
                Arrays.asList("50@2026-03-02"), Arrays.asList("40@2026-03-04"), Arrays.asList("120@2026-03-04"),
                Arrays.asList("80@2026-03-03"), Arrays.asList("70@2026-03-06")), lines);
    }

    @Test
    public void eachChartWhoseViewIsMadeAgainShowsItsLinesOnce() {
        logTheFiveLiftsAndABodyWeight();
        MultiLineChartActivity activity = open(new Intent(context(), MultiLineChartActivity.class).putExtra("TabIndex", 0));
        FragmentManager fragments = activity.getSupportFragmentManager();
        int[] lines = new int[7];
        for (int tab = 0; tab < 7; tab++) {
            // FragmentPagerAdapter tags each page "android:switcher:" plus pager id and position,
            // so each tab's page is found without knowing its type.
            Fragment page = fragments.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
            lines[tab] = lineCount(page);
            // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
            // once; its line count must stay the same afterwards.
            fragments.beginTransaction().detach(page).commitNow();
            fragments.beginTransaction().attach(page).commitNow();
            assertEquals(lines[tab], lineCount(page));
        }
        // Six lines on the all tab (five lifts and body weight), one on each lift tab, and two,
        // weight and fat, on the body-weight tab.
        assertEquals("[6, 1, 1, 1, 1, 1, 2]", Arrays.toString(lines));
    }

    private static int lineCount(Fragment page) {
        return ((LineChart) page.getView().findViewById(R.id.chart1)).getData().getDataSets().size();
    }

    @Test
    public void bodyWeightChartHoldsWeightAndFatByDate() {
        SQLAdapter db = SQLAdapter.getsInstance(context());
        db.AddBodyWeight(utils.getDateFromString("2026-03-05"), 80, 15, 0, "");
        // The later date is stored first, yet the chart lists 2026-03-01 before 2026-03-05, so
        // points follow date order, not insertion order.
        db.AddBodyWeight(utils.getDateFromString("2026-03-01"), 82.5, 16, 0, "");

        ChartData<LineDataSet> data = chartData(6, BodyWeightChart.class);

        assertEquals(2, data.getDataSets().size());
        assertEquals("Body weight", data.getDataSets().get(0).getLabel());
        assertEquals(Arrays.asList("82.5@2026-03-01", "80@2026-03-05"), points(data, data.getDataSets().get(0)));
        assertEquals("Body fat", data.getDataSets().get(1).getLabel());
        assertEquals(Arrays.asList("16@2026-03-01", "15@2026-03-05"), points(data, data.getDataSets().get(1)));
    }
}
