/*
 * Runs one workout session as three ViewPager tabs: the day's main lifts, the logged assistance
 * exercises and free-text notes. All session data lives in static AppState and SharedData fields,
 * not in the activity. On a fresh session MainLiftsTab builds the lifts from the template
 * preferences and the last stored session. Each set button writes reps into its lift's
 * performed-sets array and restarts the static rest countdown. The save menu item marks each lift
 * Completed or Stalled, then a confirmation dialog calls startWorkout, which stores everything
 * through SQLAdapter and, when the session record gets a non-negative id, finishes with result 2.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.Button.CustomButton;
import com.telvirex.es.fivebyfive.Google.SlidingTabLayout;
import com.telvirex.es.fivebyfive.Graph.BodyWeightActivity;
import com.telvirex.es.fivebyfive.History.HistoryActivity;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Settings.SettingsActivityWorkout;
import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.NewAdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.Consts;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;
import com.telvirex.es.fivebyfive.common.AppState;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WorkoutActivity extends AppCompatActivity {
    /**
     * Read by position in WorkoutPagerAdapter.getPageTitle, so the order must match getItem: 0
     * main lifts, 1 assistance, 2 notes.
     */
    CharSequence[] tabTitles = {"Main Lifts", "Assistance", "Notes"};
    /**
     * Must not exceed the length of tabTitles, because getPageTitle indexes that array directly
     * with each page position.
     */
    int pageCount = 3;
    Toolbar toolbar;
    WorkoutPagerAdapter pagerAdapter;
    ViewPager viewPager;
    SQLAdapter recordStore;
    SlidingTabLayout tabLayout;
    /**
     * One player shared by every WorkoutCountDownTimer; stopTimer resets it only while it is
     * playing.
     */
    static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set in onCreate; the static startTimer and writeLog read preferences through it, so they
     * depend on onCreate having run first.
     */
    static Context appContext;
    /**
     * At most one countdown runs: startCountdown cancels the one held here before storing a new
     * one.
     */
    static private CountDownTimer countDownTimer;
    /**
     * The toolbar text the countdown writes into; it is null until onCreate finds it, which is why
     * stopTimer checks it.
     */
    static TextView timerText;

    // preferences
    SharedPreferences preferences;

    /**
     * A lift is Completed only when all of its first getM_Sets entries hold the same rep count and
     * that count equals GetMaxReps. Anything else is Stalled, including a lift with no
     * performed-sets array. With max 5, {5,5,5,5,5} gives Completed and {5,5,4,5,5} gives Stalled.
     * createLift later adds an increment only after a Completed session.
     */
    private void setCompletionStatus(WorkOut rec) {
        // A lift the template leaves out ("-") has no record.
        if (rec == null)
            return;
        if (rec.getM_PerformedSets() == null) {
            rec.setM_State("Stalled");
            return;
        }
        // Starts true and is cleared by any entry that differs from entry 0.
        boolean eq = true;
        for (int i = 0; i < rec.getM_Sets(); i++)
            if (rec.getM_PerformedSets()[i] != rec.getM_PerformedSets()[0])
                eq = false;
        if (eq && (rec.getM_PerformedSets()[0] == rec.GetMaxReps))
            rec.setM_State("Completed");
        else
            rec.setM_State("Stalled");
    }

    /**
     * Picks the rest length in minutes and converts it to milliseconds, so 1.5 minutes becomes
     * 90000. The per-lift value from SharedData.getLiftTimer is used only when the lift-specific
     * preference is on and the full feature flag is set. Otherwise the DefaultTimerValue string is
     * parsed.
     */
    public static void startTimer(boolean isWarmUp, String exerciseName) {
        float minutes;

        SharedPreferences preferenceSettings = PreferenceManager.getDefaultSharedPreferences(appContext);

        Boolean usePredefinedTimers = preferenceSettings.getBoolean("PREFS_KEY_USE_LIFT_SPECIFIC_TIMERS", false);
        if (!(usePredefinedTimers && SharedData.mIsFullFeature)) {
            minutes = 0;
            try {
                // An unparseable value leaves minutes at 0.
                minutes = Float.parseFloat(preferenceSettings.getString("DefaultTimerValue", "0"));
            } catch (Exception ex) {
            }

            // A zero or negative default starts nothing and leaves any running countdown alone,
            // since stopTimer is not reached.
            if (minutes > 0) {
                startCountdown((long) (minutes*60000));
            }

            return;

        }
        // Unlike the default route, this one starts a countdown with whatever getLiftTimer
        // returns, with no check for zero.
        minutes = SharedData.getLiftTimer(isWarmUp, exerciseName, appContext);
        startCountdown((long) (minutes*60000));
    }

    /**
     * stopTimer runs first so the old countdown, its sound and its text are cleared before the new
     * timer ticks once a second into the same toolbar view.
     */
    private static void startCountdown(long millis) {
        stopTimer();
        countDownTimer = new WorkoutCountDownTimer(millis, 1000).start();

    }

    /**
     * Appends a timestamped line to log.txt in FiveFiveWorkOut on external storage, but only when
     * the LOGGING_ON preference is true. It needs appContext, which onCreate sets before its first
     * call here.
     */
    public static void writeLog(String text) {
        SharedPreferences preferenceSettings = PreferenceManager.getDefaultSharedPreferences(appContext);

        Boolean logging = preferenceSettings.getBoolean("LOGGING_ON", false);
        if (!logging)
            return;

        // Any IOException from creating or writing the file is dropped, so logging never
        // interrupts the session.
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
            // hh is the 12-hour clock and the pattern has no AM/PM marker.
            SimpleDateFormat dateTimeStamp = new SimpleDateFormat("dd-MM-yyyy-hh:mm.ss");
            String dateText = dateTimeStamp.format(new Date());

            buf.append(dateText);
            buf.append(" - ");
            buf.append(text);
            buf.newLine();
            // Closing after every line flushes it to the file at once.
            buf.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Can be called when nothing is running: a null timer and a null text view are skipped, and
     * player exceptions are caught.
     */
    public static void stopTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
        } catch (Exception ex) {
        }
        if (timerText != null) {
            timerText.setText("");
            // Also removes any animation the countdown left on the toolbar text.
            timerText.clearAnimation();

        }
    }

    /**
     * Stamps the session date on the non-null lifts and stores each assistance exercise, keeping
     * the ids above -1. It then stores the three lifts and links all of their ids with
     * WorkOutType, notes and rating in one SaveAllWorkouts record. WORKOUTSTARTED is committed
     * whatever the outcome. Only a non-negative record id closes the screen; otherwise the screen
     * stays open with its results.
     */
    final void startWorkout() {
        for (WorkOut lift : new WorkOut[]{AppState.firstLift, AppState.secondLift, AppState.thirdLift})
            if (lift != null)
                lift.setM_Date(AppState.workoutDate);

        ArrayList<Long> exerciseIds = new ArrayList<>();


        AdditionalWorkOut e;
        long exerciseId;
        for (int i = 0; i < SharedData.additionalWorkOuts.size(); i++) {
            e = SharedData.additionalWorkOuts.get(i);
            e.setM_Date(AppState.workoutDate);

            // An id of -1 is left out, so the session record lists only exercises that were
            // stored.
            exerciseId = recordStore.AddAdditionalWorkout(e, false);
            if (exerciseId > -1)
                exerciseIds.add(exerciseId);
        }

        long lift1 = recordStore.AddWorkOut(AppState.firstLift);
        long lift2 = recordStore.AddWorkOut(AppState.secondLift);
        long lift3 = recordStore.AddWorkOut(AppState.thirdLift);

        long[] liftRecords = {lift1, lift2, lift3};

        long workoutId = recordStore.SaveAllWorkouts(SharedData.WorkOutType, AppState.workoutDate, liftRecords, exerciseIds, SharedData.Notes, SharedData.Rating);

        SharedPreferences preferenceSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor preferenceEditor = preferenceSettings.edit();
        preferenceEditor.putBoolean("WORKOUTSTARTED", true);
        preferenceEditor.commit();

        if (workoutId >= 0) {
            // Takes the third lift's row id, not the session record id.
            SharedData.lastSavedId = lift3;

            // Result code 2 tells the calling activity that a session was saved.
            setResult(2);
            finish();
        }

    }

    /**
     * When DefaultTimerValue is positive, that countdown starts at once with no dialog. Otherwise
     * a titleless full-screen dialog lets the user choose a length, and TimerRadioListener routes
     * the choice to startCountdown. The lift-specific timer setting is not consulted here.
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
        Dialog timerDialog = new Dialog(WorkoutActivity.this);

        // Window features must be requested before setContentView, or Android throws.
        timerDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        timerDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        timerDialog.setContentView(R.layout.timer);
        // A transparent window background means only the timer layout's own shapes show.
        timerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RadioGroup timerRadioGroup = (RadioGroup) timerDialog.findViewById(R.id.timer_radio_group_id);

        CheckBox saveCheck = (CheckBox) timerDialog.findViewById(R.id.use_default_timer_check_box);

        timerRadioGroup.setOnCheckedChangeListener(new TimerRadioListener(WorkoutActivity.this, saveCheck, timerDialog));

        timerDialog.show();
    }

    /**
     * Only the positive button saves, through DoneWorkoutListener; the negative button just closes
     * the dialog and leaves the Completed/Stalled states already set by the save item.
     */
    private void showSaveDialog() {
        new AlertDialog.Builder(WorkoutActivity.this)
                .setTitle(R.string.save)
                .setMessage(R.string.close_todays_workout)
                .setIcon(R.drawable.ic_action_notification_sd_card_blue)
                .setPositiveButton(R.string.done_workout, new DoneWorkoutListener(WorkoutActivity.this))
                .setNegativeButton(R.string.not_done_yet, null).show();


    }

    /**
     * With unsaved results, Back asks first, and only a yes runs DiscardWorkoutListener. The flag
     * is set by set taps and by AssistanceTab.onResume, and cleared on a fresh MainLiftsTab and on
     * discard.
     */
    @Override
    public void onBackPressed(){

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

    /**
     * appContext is set before the first writeLog because writeLog reads preferences through it.
     * The shared assistance list is emptied each time the activity is created, before the pager
     * creates its fragments.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.main_activity);
        appContext = getApplicationContext();

        writeLog("Enter: Workout Activity onCreate");

        if (SharedData.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        recordStore = SQLAdapter.getsInstance(getApplicationContext());
        SharedData.additionalWorkOuts.clear();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        // Creating The Toolbar and setting it as the Toolbar for the activity

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
        setSupportActionBar(toolbar);
        // 0 is template A and any other value is B, the same test MainLiftsTab uses to choose its
        // template keys.
        if (SharedData.WorkOutType == 0)
            setTitle("Workout A");
        else
            setTitle("Workout B");


        toolbar.setNavigationOnClickListener(new NavigationClickListener(WorkoutActivity.this));

        // Looked up inside the toolbar, so the rest countdown shows in the toolbar.
        timerText = (TextView) toolbar.findViewById(R.id.timer_text);

        // Assigning ViewPager View and setting the adapter
        pagerAdapter = new WorkoutPagerAdapter(getSupportFragmentManager(), tabTitles, pageCount);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 with three pages keeps every tab's fragment alive while swiping, so lift
        // cards and the notes editor are not rebuilt.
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
        // The shared workout menu has no save item; this screen saves from its own.
        menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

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

    /**
     * A CountDownTimer keeps running after its activity is gone, so the static timer and sound are
     * stopped here before the views die.
     */
    @Override
    protected void onDestroy() {

        stopTimer();
        super.onDestroy();
    }

    /**
     * Each id is tested in its own if rather than in an else chain, and every item still reaches
     * super.
     */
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
            // States are set before the dialog opens, so a cancelled save leaves them on the
            // shared lifts; the next save recomputes them.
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
            Intent openBodyWeight = new Intent(getApplicationContext(), BodyWeightActivity.class);

            // The request codes identify which screen returned when a result comes back.
            startActivityForResult(openBodyWeight, SharedData.WEIGH_IN_RESULT_REQUST_CODE);
        }

        if (id == R.id.action_workout_settings) {
            Intent openSettings = new Intent(getApplicationContext(), SettingsActivityWorkout.class);

            startActivityForResult(openSettings, SharedData.REQUEST_WORKOUT_SETTINGS);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it holds no activity reference. FragmentPagerAdapter calls getItem only when it
     * has no stored fragment for a position, so each tab is built once per fragment manager.
     */
    static class WorkoutPagerAdapter extends FragmentPagerAdapter {
        private final CharSequence[] titles;
        private final int count;

        WorkoutPagerAdapter(FragmentManager fm, CharSequence[] titles, int count) {
            super(fm);
            this.titles = titles;
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is main lifts and 1 is assistance; any other position gets notes.
            return position == 0 ? new MainLiftsTab() : position == 1 ? new AssistanceTab() : new NotesTab();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * "Main Lifts": the template's three lifts of the day, chosen as SingleWorkoutActivity chooses
     * them; each set button steps the reps of its set and starts the rest timer.
     */
    public static class MainLiftsTab extends Fragment {
        /**
         * The built-in lift names, also the index into INC_KEYS, SET_KEYS and INCS. A name from
         * the template that is not found here is handled as a custom lift with its own preference
         * keys. Index 4 defaults to one set.
         */
        private static final String[] LIFTS = {"Squat", "Bench Press", "Barbell row", "Overhead press", "Dead lift"};
        private static final String[] INC_KEYS = {"m_sqaut_weight_inc", "m_bench_weight_inc", "m_barbell_row_weight_inc",
                "m_military_press_weight_inc", "m_dead_lift_weight_inc"};
        private static final String[] SET_KEYS = {"SQ_SETS", "BP_SETS", "BR_SETS", "OP_SETS", "DL_SETS"};
        /**
         * Default increments in LIFTS order, halved when the weight unit preference is "1", so
         * bench press becomes 2.5.
         */
        private static final float[] INCS = {10, 5, 5, 5, 10};
        /**
         * Only five set buttons exist on a card, so sets beyond five get no button.
         */
        private static final int[] SET_BUTTONS = {R.id.check_set_1, R.id.check_set_2, R.id.check_set_3, R.id.check_set_4, R.id.check_set_5};

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A new session, not a recreated screen, starts from the template of the day.
            if (savedInstanceState == null) {
                // Template A defaults to squat, bench press and barbell row; B defaults to squat,
                // military press and dead lift.
                boolean a = SharedData.WorkOutType == 0;
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
                // A new session gets a fresh date and a cleared unsaved flag along with new lifts.
                AppState.workoutDate = new Date();
                AppState.hasUnsavedResults = false;
                AppState.firstLift = createLift(p.getString(a ? Consts.PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE1 : Consts.PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE1,
                        getString(R.string.squat)), p);
                AppState.secondLift = createLift(p.getString(a ? Consts.PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE2 : Consts.PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE2,
                        getString(a ? R.string.benchpress : R.string.militarypress)), p);
                AppState.thirdLift = createLift(p.getString(a ? Consts.PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE3 : Consts.PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE3,
                        getString(a ? R.string.barbellrow : R.string.deadlift)), p);
            }
        }

        /**
         * A lift at the last session's weight, one increment up when that session was Completed,
         * with fewer sets on an automatic deload and lower on a saw-tooth session; with no history
         * at its stored max (at least the bar). "-" is a lift the template leaves out.
         */
        private WorkOut createLift(String name, SharedPreferences p) {
            if (name.equals("-"))
                return null;
            int i = Arrays.asList(LIFTS).indexOf(name);
            // A custom lift's increment is read under the custom prefix plus its name, defaulting
            // to 10.
            float inc = i < 0 ? p.getFloat(Consts.PREFS_KEY_CUSTOM_LIFT_INC + name, 10)
                    : p.getFloat(INC_KEYS[i], p.getString("PREFS_KEY_WEIGHT_UNIT", "0").equals("1") ? INCS[i] / 2 : INCS[i]);
            // Without the full feature, sets are fixed at 1 for dead lift and 5 for the rest; with
            // it, they come from preferences with those same defaults.
            int sets = !SharedData.mIsFullFeature ? (i == 4 ? 1 : 5)
                    : i < 0 ? p.getInt(Consts.PREFS_KEY_CUSTOM_LIFT_SETS + name, 5) : p.getInt(SET_KEYS[i], i == 4 ? 1 : 5);
            SQLAdapter db = SQLAdapter.getsInstance(getContext());
            // With no history, the start is the larger of the stored max and the bar weight; the
            // branch below replaces it when a last session exists.
            double weight = Math.max(SharedData.getMax(name, getContext()), SharedData.GetBarWeight(getContext(), name));
            WorkOut last = db.GetLastWorkOut(name);
            boolean sawTooth = false;
            if (last != null) {
                // Last 100 and Completed with an increment of 5 gives 105; last 100 and Stalled
                // stays at 100.
                weight = last.getM_MainWeight() + ("Completed".equals(last.getM_State()) ? inc : 0);
                // On a deload, a last session of 5 sets gives 3 sets, and any other count gives 1.
                if (SharedData.isAutomaticDeload() && db.IsDeload(name, 3))
                    sets = last.getM_Sets() != 5 ? 1 : 3;
                sawTooth = SharedData.isSawTooth() && db.IsSawToothSession(name, Integer.parseInt(p.getString("PREFS_SHOW_SAW_TOOTH_AFTER_SESSIONS", "5")));
                // Weight 105, decrement 3 and increment 5 give 105 - 4*5 = 85, but never less than
                // the bar weight.
                if (sawTooth)
                    weight = Math.max(weight - (Integer.parseInt(p.getString("PREFS_SAW_TOOTH_DECREMENT", "3")) + 1) * inc,
                            SharedData.GetBarWeight(getContext(), name));
            }
            WorkOut lift = new WorkOut(0, name, weight, sets);
            // The edited flag is 1 only for a saw-tooth lift, marking its lowered weight.
            lift.setM_Edited(sawTooth ? 1 : 0);
            // One zero entry per set; the card's buttons write into this same array.
            lift.setM_PerformedSets(new int[sets]);
            return lift;
        }

        /**
         * Adds one card per non-null lift in first, second, third order, reading the lifts
         * MainLiftsTab.onCreate stored in AppState.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.workout_tab, container, false);
            LinearLayout list = root.findViewById(R.id.tab_content);
            for (WorkOut lift : new WorkOut[]{AppState.firstLift, AppState.secondLift, AppState.thirdLift})
                if (lift != null)
                    list.addView(createCard(inflater, list, lift));
            return root;
        }

        /** The main-lift card of the history screen, with only its name, weight, image and set buttons. */
        private View createCard(LayoutInflater inflater, ViewGroup parent, WorkOut lift) {
            View card = inflater.inflate(R.layout.template_completed_main_workout_card, parent, false);
            ((TextView) card.findViewById(R.id.workout_name_header_id)).setText(lift.getM_Name());
            ((TextView) card.findViewById(R.id.main_weight_header)).setText(utils.format_double(lift.getM_MainWeight()) + " " + SharedData.getUnit());
            int img = utils.GetImageResourcIdFromName(lift.getM_Name());
            ImageView image = card.findViewById(R.id.work_out_image_id);
            if (img != -1)
                image.setImageResource(img);
            else
                image.setVisibility(View.GONE);
            // The history card's weight-edit controls are hidden; weight is not editable here.
            card.findViewById(R.id.edit_main_weight).setVisibility(View.GONE);
            card.findViewById(R.id.save_edit).setVisibility(View.GONE);
            // This is the lift's own array, so button taps update the AppState lift in place, and
            // setCompletionStatus reads it at save time.
            int[] reps = lift.getM_PerformedSets();
            for (int i = 0; i < SET_BUTTONS.length; i++) {
                CustomButton set = card.findViewById(SET_BUTTONS[i]);
                // Buttons past the lift's set count are hidden and get no listener.
                set.setVisibility(i < reps.length ? View.VISIBLE : View.GONE);
                if (i >= reps.length)
                    continue;
                final int pos = i;
                set.setText(String.valueOf(reps[pos]));
                set.SetComplete(reps[pos]);
                set.setOnClickListener(v -> {
                    // The button's own click handling runs first, so the number read back from its
                    // text is the value after the tap.
                    set.onClick(v);
                    reps[pos] = Integer.parseInt(set.getText().toString());
                    AppState.hasUnsavedResults = true;
                    // Every tap restarts the rest countdown with the lift's non-warm-up timer.
                    startTimer(false, lift.getM_Name());
                });
            }
            return card;
        }
    }

    /**
     * "Assistance": the exercises logged in this session. Adding one picks it with
     * SelectExerciseActivity and logs it in AdditionalExerciseActivity; a tap opens one again to
     * edit its sets.
     */
    public static class AssistanceTab extends Fragment {
        /**
         * Holds display strings only; a row position maps to the same index in
         * SharedData.additionalWorkOuts.
         */
        private ArrayAdapter<String> adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.workout_tab_assistance, container, false);
            adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
            ListView list = root.findViewById(R.id.list_view);
            list.setAdapter(adapter);
            // Tapping a row makes that exercise current, then reopens it for editing.
            list.setOnItemClickListener((parent, view, position, id) -> {
                AppState.currentExercise = SharedData.additionalWorkOuts.get(position);
                logExercise(AppState.currentExercise.getM_Name());
            });
            // Started from the fragment, so the picked name comes back to this fragment's
            // onActivityResult.
            root.findViewById(R.id.add_exercise).setOnClickListener(v -> startActivityForResult(
                    new Intent(getContext(), SelectExerciseActivity.class).putExtra("GET_EXERCISE_NAME", true),
                    SharedData.GET_EXERCISE_NAME));
            return root;
        }

        /**
         * Also runs on return from the exercise screen, so the list is rebuilt from the shared
         * list each time; a row reads like "Dips (3 sets)".
         */
        @Override
        public void onResume() {
            super.onResume();
            // Logged exercises are results that Back must not drop without asking.
            if (!SharedData.additionalWorkOuts.isEmpty())
                AppState.hasUnsavedResults = true;
            adapter.clear();
            for (AdditionalWorkOut e : SharedData.additionalWorkOuts)
                adapter.add(e.getM_Name() + " (" + e.getM_Sets() + " " + getString(R.string.sets) + ")");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A null intent means nothing was picked; resultCode is not checked.
            if (requestCode == SharedData.GET_EXERCISE_NAME && data != null) {
                // Cleared so a newly picked exercise is not tied to the one last tapped in the
                // list.
                AppState.currentExercise = null;
                logExercise(data.getStringExtra("EXERCISE_NAME"));
            }
        }

        /** Opens AdditionalExerciseActivity with the weight, reps and rest time stored for the exercise. */
        private void logExercise(String name) {
            Intent intent = new Intent(getContext(), AdditionalExerciseActivity.class).putExtra("WorkOut", name);
            // Stored weight, reps and timer prefill the screen; without stored info, only the name
            // is passed.
            NewAdditionalWorkOut info = SQLAdapter.getsInstance(getContext()).getAdditionlWorkOutInfo(name);
            if (info != null)
                intent.putExtra("Weight", info.getmWeight()).putExtra("Reps", info.getmReps()).putExtra("Timer", info.getTime());
            startActivity(intent);
        }
    }

    /** "Notes": the session's notes, saved with it. */
    public static class NotesTab extends Fragment {
        /**
         * Notes are cleared only for a fresh fragment, so a recreated tab keeps the text already
         * typed.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null)
                SharedData.Notes = "";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            EditText notes = (EditText) inflater.inflate(R.layout.workout_tab_notes, container, false);
            notes.setText(SharedData.Notes);
            notes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change copies the full text into SharedData.Notes, which startWorkout
                    // passes to SaveAllWorkouts.
                    SharedData.Notes = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            return notes;
        }
    }

    /** The rest countdown in the toolbar; static, because the static startTimer starts it. */
    static class WorkoutCountDownTimer extends AdditionalExerciseActivity.RestCountDownTimer {
        /**
         * Reads the static timerText, mediaPlayer and appContext when constructed, so it uses
         * whatever onCreate set last.
         */
        WorkoutCountDownTimer(long millis, long interval) {
            super(timerText, mediaPlayer, appContext, millis, interval);
        }
    }

    /**
     * Inherits the timer dialog's handling; only start is overridden, so the chosen length drives
     * this screen's static countdown.
     */
    static class TimerRadioListener extends AdditionalExerciseActivity.TimerDialogListener {
        TimerRadioListener(WorkoutActivity activity, CheckBox checkBox, Dialog dialog) {
            super(activity, checkBox, dialog);
        }

        @Override
        void start(long millis) {
            startCountdown(millis);
        }
    }

    /**
     * The save dialog's positive button; it holds the activity so it can call startWorkout on it.
     */
    static class DoneWorkoutListener implements DialogInterface.OnClickListener {
        private final WorkoutActivity activity;

        DoneWorkoutListener(WorkoutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startWorkout();
        }
    }

    /** Leaves without saving: the timer stops and the results are dropped. */
    static class DiscardWorkoutListener implements DialogInterface.OnClickListener {
        private final WorkoutActivity activity;

        DiscardWorkoutListener(WorkoutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            stopTimer();
            AppState.hasUnsavedResults = false;
            activity.finish();
        }
    }

    /**
     * Handles the toolbar navigation icon with the behaviour inherited unchanged from
     * AdditionalExerciseActivity.BackClickListener.
     */
    static class NavigationClickListener extends AdditionalExerciseActivity.BackClickListener {
        NavigationClickListener(WorkoutActivity activity) {
            super(activity);
        }
    }

    static class TabColorizer implements SlidingTabLayout.TabColorizer {
        private final WorkoutActivity activity;

        TabColorizer(WorkoutActivity activity) {
            this.activity = activity;
        }

        /**
         * Ignores position, so every tab gets the same indicator colour.
         */
        @Override
        public int getIndicatorColor(int position) {
            return activity.getResources().getColor(R.color.tabsScrollColor);
        }
    }
}
