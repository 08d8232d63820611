/*
 * Robolectric tests for the history calendar, together with static helpers that the day-screen
 * tests share. logToday stores a full day, and tapToday clicks today's cell and returns the intent
 * it started. To find today's cell, the helpers search the view tree for a GridView and pick the
 * sibling page whose dates fall in the current month. They then scan that page's items for the
 * date string equal to TODAY.
 */
package com.telvirex.es.fivebyfive.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class HistoryActivityTest extends AppTestBase {

    /**
     * Fixed once when the class loads, in the string form utils produces; calendar items are
     * compared in that same form.
     */
    static final String TODAY = utils.getSimpleStringFromDate(new Date());

    /** Logs today as workout A: a squat of the given sets and a dips assistance exercise. */
    static long logToday(SQLAdapter db, int sets, int... performed) {
        // The weight of 100 is what the day screen later shows as 100.0 lb.
        WorkOut squat = new WorkOut(0, "Squat", 100, sets);
        squat.setM_PerformedSets(performed);
        squat.setM_State("Completed");
        // The returned id links the squat to the day saved below.
        long id = db.AddWorkOut(squat);
        // Two sets, with weights 10 and 10 and reps 8 and 8; the day-screen tests read these back.
        AdditionalWorkOut dips = new AdditionalWorkOut("Dips", 2, new double[]{10, 10}, new int[]{8, 8}, "slow");
        dips.setM_Date(new Date());
        long dipsId = db.AddAdditionalWorkout(dips, false);
        // Ties the squat id and dips id to today's date with notes "felt good" and rating 3. A
        // first argument of 0 is what MainActivityTest treats as workout A.
        db.SaveAllWorkouts(0, new Date(), new long[]{id}, new ArrayList<>(Collections.singletonList(dipsId)), "felt good", 3f);
        return id;
    }

    /** Taps today on the calendar and returns the intent it started, or null. */
    static Intent tapToday(HistoryActivity history) {
        GridView grid = todayGrid(history);
        int position = todayPosition(grid);
        // The position is passed as both the position and the id of the click.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Null when the tap starts nothing, as it does on a day with no log.
        return shadowOf(history).getNextStartedActivity();
    }

    private static GridView todayGrid(HistoryActivity history) {
        // find walks down from calendarView to the first GridView, whose parent holds one GridView
        // per month page.
        ViewGroup pager = (ViewGroup) ((GridView) find(history.findViewById(R.id.calendarView))).getParent();
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            Calendar mid = Calendar.getInstance();
            // Item 10 is read instead of item 0, so that leading days from the previous month in
            // the first row are skipped.
            mid.setTime((Date) grid.getItemAtPosition(10));
            // Only the month is compared, not the year.
            if (mid.get(Calendar.MONTH) == now.get(Calendar.MONTH)) return grid;
        }
        throw new AssertionError("no page for this month");
    }

    private static int todayPosition(GridView grid) {
        for (int i = 0; i < grid.getCount(); i++) {
            // Linear scan; the first cell whose formatted date equals TODAY is returned.
            if (utils.getSimpleStringFromDate((Date) grid.getItemAtPosition(i)).equals(TODAY)) return i;
        }
        throw new AssertionError("today is not on the page");
    }

    private static android.view.View find(android.view.View view) {
        // Depth-first search: returns the view itself if it is a GridView, otherwise the first
        // GridView among its descendants, or null.
        if (view instanceof GridView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void calendarMarksAStoredADayWithItsLetter() {
        logToday(SQLAdapter.getsInstance(context()), 5, 5, 5, 5, 5, 5);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        GridView grid = todayGrid(history);
        // Child 1 of the day cell is the icon. A logged day must show something other than the
        // generic fitness icon.
        ImageView icon = (ImageView) ((ViewGroup) grid.getChildAt(todayPosition(grid))).getChildAt(1);
        Drawable mark = icon.getDrawable();
        assertNotNull(mark);
        assertNotEquals(R.drawable.ic_action_fitness_center, shadowOf(mark).getCreatedFromResId());
    }

    @Test
    public void tappingALoggedDayOpensItAndAnEmptyDayOpensNothing() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // With nothing logged, the tap starts no activity.
        assertNull(tapToday(history));

        logToday(SQLAdapter.getsInstance(context()), 5, 5, 5, 5, 5, 5);
        // A new HistoryActivity is built so that it reads the log just stored.
        history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Intent opened = tapToday(history);
        assertEquals(CompletedWorkoutsActivity.class.getName(), opened.getComponent().getClassName());
        // One main workout, the squat logToday stored.
        assertEquals(1, opened.getIntExtra("NR_OF_MAIN_WORKOUTS", 0));
        assertEquals(TODAY, opened.getStringExtra("DATE_STR"));
        // After the tap, the shared assistance list holds the single dips entry.
        assertEquals(1, com.telvirex.es.fivebyfive.Utils.SharedData.competedAdditionalWorkOuts.size());
    }
}
