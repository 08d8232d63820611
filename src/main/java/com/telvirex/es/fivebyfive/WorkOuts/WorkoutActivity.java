package com.telvirex.es.fivebyfive.WorkOuts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.Google.SlidingTabLayout;
import com.telvirex.es.fivebyfive.Graph.BodyWeightActivity;
import com.telvirex.es.fivebyfive.History.HistoryActivity;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Settings.SettingsActivityWorkout;
import com.telvirex.es.fivebyfive.model.ExerciseEntry;
import com.telvirex.es.fivebyfive.model.LiftRecord;
import com.telvirex.es.fivebyfive.database.WorkoutDatabase;
import com.telvirex.es.fivebyfive.global.AppState;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkoutActivity extends android.support.v7.a.e {
    CharSequence[] tabTitles = {"Main Lifts", "Assistance", "Notes"};
    int pageCount = 3;
    Toolbar toolbar;
    WorkoutPagerAdapter pagerAdapter;
    ViewPager viewPager;
    WorkoutDatabase recordStore;
    SlidingTabLayout tabLayout;
    static MediaPlayer mediaPlayer = new MediaPlayer();
    static Context appContext;
    static private CountDownTimer countDownTimer;
    static TextView timerText;

    // preferences
    SharedPreferences preferences;

    /**
     * Marks a lift "Completed" only when every set recorded the same rep count and that count
     * equals the target; any mismatch, or no recorded reps, gives "Stalled".
     */
    private void setCompletionStatus(LiftRecord rec) {
        if (rec.getCompletedReps() == null) {
            rec.setStatus("Stalled");
            return;
        }
        boolean eq = true;
        // Every set is compared against the first one, so a single short set is enough to mark the
        // lift as not completed.
        for (int i = 0; i < rec.getSetCount(); i++)
            if (rec.getCompletedReps()[i] != rec.getCompletedReps()[0])
                eq = false;
        if (eq && (rec.getCompletedReps()[0] == rec.targetReps))
            rec.setStatus("Completed");
        else
            rec.setStatus("Stalled");
    }

    public static void startTimer(boolean secondsBoolean, String exerciseName) {
        float minutes;

        SharedPreferences preferenceSettings = PreferenceManager.getDefaultSharedPreferences(appContext);

        Boolean usePredefinedTimers = preferenceSettings.getBoolean("PREFS_KEY_USE_LIFT_SPECIFIC_TIMERS", false);
        // Lift-specific timers apply only when both the stored preference and the app-wide flag
        // are on; otherwise the single default timer value is used.
        if (!(usePredefinedTimers && AppState.liftTimersEnabled)) {
            minutes = 0;
            try {
                // The preference is stored as a string, so a malformed entry throws; the catch
                // leaves minutes at 0, which means no timer is started.
                minutes = Float.parseFloat(preferenceSettings.getString("DefaultTimerValue", "0"));
            } catch (Exception ex) {
            }

            if (minutes > 0) {
                // Preference values are in minutes, possibly fractional, so they are scaled to
                // milliseconds: 1.5 minutes gives 90000 ms. A value of zero, negative or
                // unparseable leaves the timer off.
                startCountdown((long) (minutes*60000));
            }

            return;

        }
        minutes = AppState.getLiftTimerMinutes(secondsBoolean, exerciseName, appContext);
        startCountdown((long) (minutes*60000));
    }

    private static void startCountdown(long millis) {
        // Any running countdown is cancelled first, so at most one timer is active through the
        // shared static field.
        stopTimer();
        countDownTimer = new WorkoutCountDownTimer(millis, 1000).start();

    }

    /**
     * Appends one timestamped line per call, and only when the "LOGGING_ON" preference is set.
     * File errors are ignored, so logging never interrupts the workout.
     */
    public static void writeLog(String text) {
        SharedPreferences preferenceSettings = PreferenceManager.getDefaultSharedPreferences(appContext);

        Boolean logging = preferenceSettings.getBoolean("LOGGING_ON", false);
        if (!logging)
            return;

        File logFile = new File(Environment.getExternalStorageDirectory() + "/FiveFiveWorkOut/log.txt");
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
            }
        }
        try
        {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            // The "hh" pattern is a 12-hour clock with no AM/PM marker, so morning and evening
            // entries look the same.
            SimpleDateFormat dateTimeStamp = new SimpleDateFormat("dd-MM-yyyy-hh:mm.ss");
            String dateText = dateTimeStamp.format(new Date());

            buf.append(dateText);
            buf.append(" - ");
            buf.append(text);
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Safe to call when no timer has started yet: the timer and text view are null-checked, and
     * player errors are swallowed.
     */
    public static void stopTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        try {
            if (mediaPlayer.isPlaying()) {
                // Resetting the player stops any alarm sound that may still be playing when the
                // timer is cancelled or replaced.
                mediaPlayer.reset();
            }
        } catch (Exception ex) {
        }
        if (timerText != null) {
            timerText.setText("");
            timerText.clearAnimation();

        }
    }

    /**
     * Saves exercises, the three lifts and then the workout row that references their ids. The
     * lifts are dated first so every stored row carries the workout date.
     */
    final void startWorkout() {
        AppState.firstLift.setDate(AppState.workoutDate);
        AppState.secondLift.setDate(AppState.workoutDate);
        AppState.thirdLift.setDate(AppState.workoutDate);

        List<Long> exerciseIds = new ArrayList<>();


        ExerciseEntry e;
        long exerciseId;
        for (int i = 0; i < AppState.exercises.size(); i++) {
            e = (ExerciseEntry) AppState.exercises.get(i);
            e.setDate(AppState.workoutDate);

            exerciseId = recordStore.insertExercise(e, false);
            // Only exercises that were actually inserted (id of 0 or more) are linked to the
            // workout; a failed insert returns -1 and is left out.
            if (exerciseId > -1)
                exerciseIds.add(exerciseId);
        }

        long lift1 = recordStore.insertLiftRecord(AppState.firstLift);
        long lift2 = recordStore.insertLiftRecord(AppState.secondLift);
        long lift3 = recordStore.insertLiftRecord(AppState.thirdLift);

        long[] liftRecords = {lift1, lift2, lift3};

        long workoutId = recordStore.insertWorkout(AppState.workoutType, AppState.workoutDate, liftRecords, exerciseIds, AppState.notes, AppState.bodyWeight);

        SharedPreferences preferenceSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor preferenceEditor = preferenceSettings.edit();
        // The started flag is written even when the workout insert fails; only the finish step
        // depends on workoutId.
        preferenceEditor.putBoolean("WORKOUTSTARTED", true);
        preferenceEditor.commit();

        if (workoutId >= 0) {
            // The third lift's id is kept as the most recently saved lift; result code 2 tells the
            // caller the workout was stored.
            AppState.lastSavedLiftId = lift3;

            setResult(2);
            finish();
        }

    }

    /**
     * A positive default timer starts at once with no prompt; only when none is set does the user
     * get a dialog to pick a length.
     */
    private void showTimerDialog() {
        float minutes = 0;
        try {
            minutes = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(appContext).getString("DefaultTimerValue", "0"));
        } catch (Exception ex) {
        }
        if (minutes > 0) {
            startCountdown((long) (minutes*60000));

            return;

        }

        // Let the user pick a timer length
        Dialog lineDialog = new Dialog(WorkoutActivity.this);

        // requestFeature has to be called before setContentView, otherwise the window throws.
        lineDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        lineDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lineDialog.setContentView(R.layout.timer);
        lineDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RadioGroup linesRadioGroup = (RadioGroup) lineDialog.findViewById(R.id.timer_radio_group_id);

        CheckBox saveCheck = (CheckBox) lineDialog.findViewById(R.id.use_default_timer_check_box);

        linesRadioGroup.setOnCheckedChangeListener(new TimerRadioListener(WorkoutActivity.this, saveCheck, lineDialog));

        lineDialog.show();
    }

    private void showSaveDialog() {
        new AlertDialog.Builder(WorkoutActivity.this)
                .setTitle(R.string.save)
                .setMessage(R.string.close_todays_workout)
                .setIcon(R.drawable.ic_action_notification_sd_card_blue)
                .setPositiveButton(R.string.done_workout, new DoneWorkoutListener(WorkoutActivity.this))
                .setNegativeButton(R.string.not_done_yet, null).show();


    }

    @Override
    public void onBackPressed(){

        // Unsaved results require confirmation before leaving; with none, the activity closes
        // normally.
        if(AppState.hasUnsavedResults)
            new AlertDialog.Builder(WorkoutActivity.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.DiscardUnsavedResults)
                    .setIcon(R.drawable.ic_action_action_delete)
                    .setPositiveButton(android.R.string.yes, new DiscardWorkoutListener(WorkoutActivity.this))
                    .setNegativeButton(android.R.string.no, null).show();
        else
            super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.main_activity);
        // Stored before writeLog runs, because the static helpers read preferences through this
        // context.
        appContext = getApplicationContext();

        writeLog("Enter: Workout Activity onCreate");

        if (AppState.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        recordStore = WorkoutDatabase.getInstance(getApplicationContext());
        // The shared exercise list is cleared on every create, so entries from an earlier workout
        // are not saved again.
        AppState.exercises.clear();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        // Creating The Toolbar and setting it as the Toolbar for the activity

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
        a(toolbar);
        if (AppState.workoutType == 0)
            setTitle("Workout A");
        else
            setTitle("Workout B");


        toolbar.setNavigationOnClickListener(new NavigationClickListener(WorkoutActivity.this));

        timerText = (TextView) toolbar.findViewById(R.id.timer_text);

        // Assigning ViewPager View and setting the adapter
        pagerAdapter = new WorkoutPagerAdapter(f(), tabTitles, pageCount);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of 2 keeps every tab alive, so entered values stay in memory
        // while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // Assiging the Sliding Tab Layout View
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        tabLayout.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabLayout.setCustomTabColorizer(new TabColorizer(WorkoutActivity.this));

        // Setting the ViewPager For the SlidingTabsLayout
        tabLayout.setViewPager(viewPager);

        writeLog("Exit: Workout Activity onCreate");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.workout_menu, menu);
        return true;
    }

    /**
     * The super call is skipped on purpose, so the framework does not restore view state here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Deliberately does not restore any saved state
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // The static timer would keep running and updating the old text view after the activity is
        // gone, so it is cancelled here.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_timer) {

            showTimerDialog();
        }

        if (id == R.id.action_save) {
            // Statuses are worked out before the save dialog opens, so the stored lifts reflect
            // the reps entered up to now.
            setCompletionStatus(AppState.firstLift);
            setCompletionStatus(AppState.secondLift);
            setCompletionStatus(AppState.thirdLift);

            showSaveDialog();
        }

        if (id == R.id.action_history) {

            Intent openHistory = new Intent(getApplicationContext(), HistoryActivity.class);
            startActivity(openHistory);
        }


        if (id == R.id.action_body_weight) {
            Intent openHistory = new Intent(getApplicationContext(), BodyWeightActivity.class);

            // The request codes 98 and 201 identify which screen returned when a result comes
            // back.
            startActivityForResult(openHistory, 98);
        }

        if (id == R.id.action_workout_settings) {
            Intent openSettings = new Intent(getApplicationContext(), SettingsActivityWorkout.class);

            startActivityForResult(openSettings, 201);
        }

        return super.onOptionsItemSelected(item);
    }
}
