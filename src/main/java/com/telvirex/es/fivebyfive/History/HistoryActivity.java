/*
 * Shows a calendar of the days with logged workouts and opens a detail screen for a tapped past
 * day. onCreate gets the SQLAdapter singleton and reads the sorted set of workout dates from it.
 * It marks each date with an icon or drawn text based on GetCompletedWorkoutType, and sets the
 * calendar's date limits and events. The day-click handler clears the shared workout lists in
 * SharedData and calls the adapter for that day. If either list then has entries, it starts
 * CompletedWorkoutsActivity with the main-workout count and two date formats.
 */
package com.telvirex.es.fivebyfive.History;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applandeo.materialcalendarview.CalendarUtils;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

public class HistoryActivity extends AppCompatActivity {

    private SQLAdapter m_sqlAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_view);

        // The keep-screen-on setting is a global flag in SharedData, read once when the screen is
        // built.
        if(SharedData.keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar  toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon((getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace)));
        setTitle("Workout days");

        setSupportActionBar(toolbar);
        // The toolbar arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        m_sqlAdapter = SQLAdapter.getsInstance(getApplicationContext());

        // A SortedSet returns its dates in ascending order, so the array copy keeps that order,
        // and list.first() and list.last() below are the earliest and latest days.
        SortedSet<Date> list = m_sqlAdapter.GetWorkedOutDates();
        Object[] dates = list.toArray();

        CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {

                // Taps on days after the current moment do nothing.
                if(eventDay.getCalendar().getTime().after(new Date())) return;

                // The size checks below read these shared lists after the two adapter calls, so
                // they are cleared first and a previous day's entries cannot count.
                SharedData.completedMainWorkouts.clear();
                SharedData.competedAdditionalWorkOuts.clear();

                // Two formats of the same day: the simple one is the key for the adapter queries,
                // the other is passed on as DATE.
                String dateStr = utils.getSimpleStringFromDate(eventDay.getCalendar().getTime());
                String date = utils.getStringFromDate(eventDay.getCalendar().getTime());

                //Read out the workouts for this date
                m_sqlAdapter.getMainWorkOuts(dateStr);
                m_sqlAdapter.getAdditionlWorkOuts(dateStr);

                // The detail screen opens only when at least one main or additional workout was
                // found for the day.
                if(SharedData.completedMainWorkouts.size() > 0 || SharedData.competedAdditionalWorkOuts.size() > 0) {
                    Intent i = new Intent(getApplicationContext(), CompletedWorkoutsActivity.class);
                    i.putExtra("NR_OF_MAIN_WORKOUTS", SharedData.completedMainWorkouts.size());
                    i.putExtra("DATE", date);
                    i.putExtra("DATE_STR", dateStr);
                    startActivity(i);
                }
            }
        });

        List<EventDay> events = new ArrayList<>();
        List<Calendar> highlightDaysList = new ArrayList<>();

        // Each logged date gets a new Calendar, used in both the highlight list and the event
        // list, and costs one GetCompletedWorkoutType query.
        for(int i  = 0 ; i < dates.length; i++) {

            String dateStr = utils.getSimpleStringFromDate((Date) dates[i]);

            String workoutType = m_sqlAdapter.GetCompletedWorkoutType(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) dates[i]);
            highlightDaysList.add(calendar);

            // A "-" result marks the day with the fitness-centre icon; other type strings are
            // drawn as red text of size 20 and used as the marker.
            if(workoutType == "-")
                events.add(new EventDay(calendar, R.drawable.ic_action_fitness_center));
            else {
                Drawable num = CalendarUtils.getDrawableText(this, workoutType, null, android.R.color.holo_red_dark, 20);
                events.add(new EventDay(calendar, num));
            }
        }

        // list.first() and list.last() throw NoSuchElementException on an empty set, so limits,
        // highlights and events are set only when there is at least one date.
        if(dates.length > 0) {
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTime(list.last());
            calendarView.setMaximumDate(maxDate);
            Calendar minDate = Calendar.getInstance();
            calendarView.setMinimumDate(minDate);
            minDate.setTime(list.first());

            calendarView.setHighlightedDays(highlightDaysList);
            calendarView.setEvents(events);
        }
    }

    /**
     * Returning to this screen finishes it and starts it again with the same intent, so onCreate
     * rereads the dates.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }


}
