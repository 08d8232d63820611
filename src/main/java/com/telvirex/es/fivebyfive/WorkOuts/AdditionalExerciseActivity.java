/*
 * Screen for logging the sets of one additional exercise. Intent extras give the exercise name,
 * the starting weight and reps and an optional rest time in minutes, and if
 * AppState.currentExercise is set, its sets are loaded for editing. Step buttons change the weight
 * and reps fields, and adding a set appends it to the list shown through RepsSetAdapter and starts
 * a rest countdown in the toolbar that plays a sound at zero. Saving either writes the edited
 * current exercise to the database or appends a new AdditionalWorkOut to
 * SharedData.additionalWorkOuts, and result code 2 is set on save, stop and destroy.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.Adapters.RepsSetAdapter;
import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.RepsAndWeight;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.common.AppState;

import java.util.ArrayList;

public class AdditionalExerciseActivity extends AppCompatActivity {
	/**
	 * Static handle to the last created instance, set in onCreate and cleared in onDestroy.
	 */
	static Activity currentInstance;
	private Button addSetButton;
	private ListView weightRepsList;
	private Toolbar toolbar;
	/**
	 * Holds RepsAndWeight items and is the adapter's backing list, so each change to it is
	 * followed by notifyDataSetChanged.
	 */
	ArrayList sets;
	ArrayAdapter setsAdapter;
	private String repsText;
	TextView timerText;
	/**
	 * Rest time from the intent, in minutes; above 0 it takes precedence over the stored default
	 * in startRestTimer.
	 */
	private float timerMinutes;
	private CountDownTimer timer;
	MediaPlayer alarmPlayer;
	SharedPreferences preferences;
    /**
     * Set to 2.5 by the constructor and used by both weight step buttons.
     */
    double weightStep;
    private String weightText;
    SQLAdapter workoutDb;
    private String workoutName;
    private String notes;
    /**
     * True when the screen was opened with the sets of AppState.currentExercise, which selects the
     * update path on save.
     */
    private boolean hasSets;

    public AdditionalExerciseActivity() {
        weightStep = 2.5;
        workoutName = "";
        weightText = "";
        repsText = "";
        sets = new ArrayList();
        timerMinutes = 0.0F;
        hasSets = false;
        // Created per activity, reset in stopTimer and released in onDestroy.
        alarmPlayer = new MediaPlayer();
    }

    /**
     * Builds a card with a header row and one row per set; reps and weights must be the same
     * length or this throws.
     */
    private CardView buildExerciseCard(String name, int reps[], double weights[]) {
        // Inflated with no parent, so the card is a standalone view that the history dialog can
        // take as its content.
        CardView cardview = (CardView) ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cardview_template, null).findViewById(R.id.card_view_template);
        ((TextView) cardview.findViewById(R.id.exercise_name)).setText(name);
        TableLayout tablelayout = (TableLayout) cardview.findViewById(R.id.main_table_workout);
        TableRow headerRow = new TableRow(getApplicationContext());
        TextView setsHeader = createTextView(getResources().getString(R.string.sets), false);
        setsHeader.setTextColor(getResources().getColor(R.color.colorAccent));
        headerRow.addView(setsHeader);
        TextView repsHeader = createTextView(getResources().getString(R.string.Reps), false);
        repsHeader.setTextColor(getResources().getColor(R.color.colorAccent));
        headerRow.addView(repsHeader);
        TextView weightHeader = createTextView(getResources().getString(R.string.weight), false);
        weightHeader.setTextColor(getResources().getColor(R.color.colorAccent));
        headerRow.addView(weightHeader);
        tablelayout.addView(headerRow);
        // Row i shows set number i + 1: reps {5, 3} with weights {60.0, 62.5} give the rows "1 5
        // 60.0" and "2 3 62.5".
        for (int i = 0; i < reps.length; i++) {
            TableRow row = new TableRow(getApplicationContext());
            TextView setNumberCell = createTextView(String.valueOf(i + 1), false);
            TextView repsCell = createTextView(String.valueOf(reps[i]), false);
            TextView weightCell = createTextView(String.valueOf(weights[i]), true);
            row.addView(setNumberCell);
            row.addView(repsCell);
            row.addView(weightCell);
            tablelayout.addView(row);
        }
        return cardview;
    }

    private View.OnClickListener createWeightListener(int id) {
        return new WeightStepListener(this, id);
    }

    private TextView createTextView(String text, boolean alignRight) {
        // Each cell needs a freshly inflated view, since a view can belong to only one row.
        LayoutInflater layoutinflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView textview = (TextView) layoutinflater.inflate(R.layout.textview_tempalte, null).findViewById(R.id.textView);
        textview.setText(text);
        if (alignRight)
            textview.setGravity(Gravity.RIGHT);
        return textview;
    }

    private void startTimer(long millis) {
        // Stopping first cancels a running countdown and resets the alarm, so only one countdown
        // at a time writes to timerText.
        stopTimer();
        // Ticks every second for millis milliseconds.
        timer = new RestCountDownTimer(this, millis, 1000L);
        timer.start();
    }

    private View.OnClickListener createRepsListener(int id) {
        return new RepsStepListener(this, id);
    }

    final void startRestTimer() {
        if (timerMinutes > 0.0F) {
            // Minutes become milliseconds: 1.5 gives 90000 ms.
            startTimer((long) (timerMinutes * 60000.0F));
        } else {
            float defaultMinutes = 0.0F;
            try {
                // The default is stored as a string of minutes; a value that does not parse leaves
                // 0, and then no timer starts.
                defaultMinutes = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(this).getString("DefaultTimerValue", "0"));
            } catch (Exception exception) {
            }
            if (defaultMinutes > 0.0F)
                startTimer((long) (defaultMinutes * 60000.0F));
        }
    }

    private void showTimerDialog() {
        float defaultMinutes = 0.0F;
        try {
            defaultMinutes = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(this).getString("DefaultTimerValue", "0"));
        } catch (Exception exception) {
        }
        // With a stored default the countdown starts without asking; unlike startRestTimer, this
        // path does not use the intent's timerMinutes.
        if (defaultMinutes > 0.0F) {
            startTimer((long) (defaultMinutes * 60000.0F));
        } else {
            Dialog dialog = new Dialog(this);
            // requestFeature must run before setContentView.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.timer);
            // A transparent window background, so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioGroup radiogroup = (RadioGroup) dialog.findViewById(R.id.timer_radio_group_id);
            CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.use_default_timer_check_box);
            // The listener starts the chosen countdown, may store it as the default and then
            // closes the dialog.
            radiogroup.setOnCheckedChangeListener(new TimerDialogListener(this, checkbox, dialog));
            dialog.show();
        }
    }

    private void stopTimer() {
        if (timer != null)
            timer.cancel();
        try {
            // isPlaying can throw IllegalStateException in some player states, and the catch keeps
            // stopTimer going then; reset returns the player to idle so onFinish can give it a new
            // data source.
            if (alarmPlayer.isPlaying())
                alarmPlayer.reset();
        } catch (Exception ex) {
        }
        if (timerText != null) {
            timerText.setText("");
            timerText.clearAnimation();
        }
    }

    public void onBackPressed() {
        // Any set in the list, including those loaded from AppState.currentExercise, asks for
        // confirmation before leaving.
        if (sets.size() > 0)
            (new AlertDialog.Builder(this)).setTitle(R.string.confirm)
                    .setMessage(R.string.DiscardUnsavedResults)
                    .setIcon(R.drawable.ic_action_action_delete)
                    .setPositiveButton(android.R.string.yes, new DiscardConfirmListener(this))
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        else
            super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        AdditionalWorkOut lastEntry;
        Button historyButton;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_exercise);
        // keep the screen on
        if (SharedData.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        workoutDb = SQLAdapter.getsInstance(getApplicationContext());
        // getExtras() and the "WorkOut" key are expected to be present; a missing Weight, Reps or
        // Timer reads as 0, so the fields show "0.0" and "0".
        workoutName = getIntent().getExtras().getString("WorkOut");
        weightText = String.valueOf(getIntent().getExtras().getFloat("Weight"));
        repsText = String.valueOf(getIntent().getExtras().getInt("Reps"));
        timerMinutes = getIntent().getExtras().getFloat("Timer");
        ((EditText) findViewById(R.id.value_weight)).setText(weightText);
        ((EditText) findViewById(R.id.value_reps)).setText(repsText);
        setTitle(workoutName);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
        setSupportActionBar(toolbar);
        // The countdown text lives inside the toolbar's layout.
        timerText = (TextView) toolbar.findViewById(R.id.timer_text);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        hasSets = false;
        if (AppState.currentExercise != null) {
            // Weights and reps of the current exercise are paired by index, so the weights array
            // must be at least as long as the reps array; set numbers start at 1.
            for (int i = 0; i < AppState.currentExercise.getM_Reps().length; i++) {
                sets.add(new RepsAndWeight((float) AppState.currentExercise.getM_Weights()[i], AppState.currentExercise.getM_Reps()[i], i + 1));
                hasSets = true;
            }

        }
        setsAdapter = new RepsSetAdapter(this, R.layout.list_item_weight_reps, sets);
        weightRepsList = (ListView) findViewById(R.id.list_weight_reps);
        weightRepsList.setAdapter(setsAdapter);
        currentInstance = this;
        ((Button) findViewById(R.id.inc_weight)).setOnClickListener(createWeightListener(R.id.inc_weight));
        ((Button) findViewById(R.id.dec_weight)).setOnClickListener(createWeightListener(R.id.dec_weight));
        ((Button) findViewById(R.id.inc_Reps)).setOnClickListener(createRepsListener(R.id.inc_Reps));
        ((Button) findViewById(R.id.dec_reps)).setOnClickListener(createRepsListener(R.id.dec_reps));
        addSetButton = (Button) findViewById(R.id.add_set);
        addSetButton.setOnClickListener(new AddSetListener(this));
        ((Button) findViewById(R.id.Remove)).setOnClickListener(new RemoveSetListener(this));
        // Read once here, so a save made on this screen does not change what the history button
        // shows.
        lastEntry = workoutDb.GetLastRepsAndSets(workoutName);
        historyButton = (Button) findViewById(R.id.History);
        // The listener is still attached even when the entry is null.
        if (lastEntry == null)
            historyButton.setVisibility(View.GONE);
        historyButton.setOnClickListener(new HistoryListener(this, lastEntry));
        ((Button) findViewById(R.id.reset)).setOnClickListener(new ResetListener(this));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.additional_exercises_menu, menu);
        return true;
    }

    protected void onDestroy() {
        setResult(2);
        // stopTimer still calls isPlaying and reset on alarmPlayer, so it must run before release.
        stopTimer();
        alarmPlayer.release();
        // Clears the static reference so the ended activity is no longer reachable through it.
        currentInstance = null;
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_save) {
            int count = sets.size();
            // With no sets the activity finishes and stores nothing.
            if (count < 1) {
                setResult(2);
                finish();
                return true;
            }
            double weights[] = new double[count];
            int reps[] = new int[count];
            for (int k = 0; k < count; k++) {
                // Copies the sets into parallel arrays in list order, with index k holding set k +
                // 1.
                weights[k] = ((RepsAndWeight) sets.get(k)).mWeight;
                reps[k] = ((RepsAndWeight) sets.get(k)).mReps;
            }

            // hasSets marks an edit of AppState.currentExercise; otherwise a new entry is appended
            // to the session list SharedData.additionalWorkOuts.
            if (hasSets) {
                AppState.currentExercise.setM_Reps(reps);
                AppState.currentExercise.setM_Weights(weights);
                AppState.currentExercise.setM_Sets(count);
                workoutDb.AddAdditionalWorkout(AppState.currentExercise, true);
                AppState.currentExercise = null;
            } else {
                AdditionalWorkOut entry = new AdditionalWorkOut(workoutName, count, weights, reps, notes);
                SharedData.additionalWorkOuts.add(entry);
                setResult(2);
                finish();
            }
            AppState.currentExercise = null;
            finish();
        }
        if (itemId == R.id.action_timer)
            showTimerDialog();
        // Every item, whether saved or not, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    protected void onStop() {
        setResult(2);
        super.onStop();
    }

    /**
     * The text of one of the two number fields as a number, 0 when it is empty or not a number.
     */
    private double valueOf(int id) {
        try {
            // Text such as "" or "abc" makes parseDouble throw and gives 0, so an empty field
            // counts as zero.
            return Double.parseDouble(((EditText) findViewById(id)).getText().toString());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Steps the weight field up or down by weightStep; it does not go below zero. */
    static class WeightStepListener implements View.OnClickListener {
        private final AdditionalExerciseActivity activity;
        private final int id;

        WeightStepListener(AdditionalExerciseActivity activity, int id) {
            this.activity = activity;
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            double w = activity.valueOf(R.id.value_weight);
            // A decrease happens only while at least one step remains: 5.0 becomes 2.5, but 1.0
            // stays 1.0 instead of going to -1.5.
            if (id == R.id.inc_weight)
                w += activity.weightStep;
            else if (w >= activity.weightStep)
                w -= activity.weightStep;
            ((EditText) activity.findViewById(R.id.value_weight)).setText(String.valueOf(w));
        }
    }

    /** Steps the reps field up or down by one; it does not go below zero. */
    static class RepsStepListener implements View.OnClickListener {
        private final AdditionalExerciseActivity activity;
        private final int id;

        RepsStepListener(AdditionalExerciseActivity activity, int id) {
            this.activity = activity;
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            int r = (int) activity.valueOf(R.id.value_reps);
            // A decrease from 0 keeps 0; reps text like "5.9" is first cut to 5 by the cast.
            r = id == R.id.inc_Reps ? r + 1 : Math.max(r - 1, 0);
            ((EditText) activity.findViewById(R.id.value_reps)).setText(String.valueOf(r));
        }
    }

    /**
     * Rest countdown shown as mm:ss in the toolbar; at the end it plays the timer sound chosen in
     * the settings. WorkoutActivity's countdown is the same with its own text and player.
     */
    static class RestCountDownTimer extends CountDownTimer {
        private final TextView text;
        private final MediaPlayer player;
        private final Context context;

        RestCountDownTimer(AdditionalExerciseActivity activity, long millis, long interval) {
            // Uses the activity's own text view and player, so stopTimer can silence this
            // countdown's alarm.
            this(activity.timerText, activity.alarmPlayer, activity, millis, interval);
        }

        RestCountDownTimer(TextView text, MediaPlayer player, Context context, long millis, long interval) {
            super(millis, interval);
            this.text = text;
            this.player = player;
            this.context = context;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Minutes and seconds come from integer division: 89500 ms left gives 1 and 89 % 60 =
            // 29, shown as "01:29", with part seconds dropped.
            text.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
        }

        @Override
        public void onFinish() {
            text.setText("");
            try {
                // reset puts the player back to idle, the only state in which setDataSource is
                // allowed, even after an earlier alarm played.
                player.reset();
                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                // With no chosen sound the system notification sound URI is used; any failure is
                // swallowed, and the text has already been cleared.
                player.setDataSource(context, Uri.parse(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("PREFS_KEY_TIMER_SOUND_URI", "content://settings/system/notification_sound")));
                player.prepare();
                player.start();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The duration picked in the timer dialog starts the countdown; with the box ticked it is also
     * stored as the default, in minutes ("1.5" for 90 s).
     */
    static class TimerDialogListener implements RadioGroup.OnCheckedChangeListener {
        private final Context context;
        private final CheckBox checkBox;
        private final Dialog dialog;

        TimerDialogListener(Context context, CheckBox checkBox, Dialog dialog) {
            this.context = context;
            this.checkBox = checkBox;
            this.dialog = dialog;
        }

        /**
         * The dialog's context must be an AdditionalExerciseActivity, which showTimerDialog
         * ensures by building the dialog with this activity.
         */
        void start(long millis) {
            ((AdditionalExerciseActivity) context).startTimer(millis);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int id) {
            // Maps the checked button to a count of minutes as text; any other id gives null.
            String minutes = id == R.id.timer_30s ? "0.5" : id == R.id.timer_60s ? "1" : id == R.id.timer_90s ? "1.5"
                    : id == R.id.timer_2m ? "2" : id == R.id.timer_3m ? "3" : id == R.id.timer_5m ? "5" : null;
            // An unknown id leaves the dialog open and stores nothing.
            if (minutes == null)
                return;
            if (checkBox.isChecked())
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DefaultTimerValue", minutes).apply();
            // The same text is parsed back, so "1.5" runs for 1.5 * 60000 = 90000 ms.
            start((long) (Float.parseFloat(minutes) * 60000));
            dialog.dismiss();
        }
    }

    /** Drops the unsaved sets and leaves. */
    static class DiscardConfirmListener implements DialogInterface.OnClickListener {
        private final AdditionalExerciseActivity activity;

        DiscardConfirmListener(AdditionalExerciseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.sets.clear();
            activity.finish();
        }
    }

    /** The toolbar's back arrow; WorkoutActivity's is the same. */
    static class BackClickListener implements View.OnClickListener {
        private final Activity activity;

        BackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Sending the arrow through onBackPressed means the discard confirmation applies to it
            // too.
            activity.onBackPressed();
        }
    }

    /** Adds a set of the weight and reps in the fields, then starts the rest timer. */
    static class AddSetListener implements View.OnClickListener {
        private final AdditionalExerciseActivity activity;

        AddSetListener(AdditionalExerciseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // The new set is numbered size + 1, so numbers stay consecutive as long as sets are
            // removed only from the end; empty fields add a set of 0 weight and 0 reps.
            activity.sets.add(new RepsAndWeight((float) activity.valueOf(R.id.value_weight),
                    (int) activity.valueOf(R.id.value_reps), activity.sets.size() + 1));
            activity.setsAdapter.notifyDataSetChanged();
            // Each added set restarts the rest countdown, replacing any countdown already running.
            activity.startRestTimer();
        }
    }

    /** Removes the last set. */
    static class RemoveSetListener implements View.OnClickListener {
        private final AdditionalExerciseActivity activity;

        RemoveSetListener(AdditionalExerciseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Does nothing on an empty list.
            if (activity.sets.size() > 0) {
                activity.sets.remove(activity.sets.size() - 1);
                activity.setsAdapter.notifyDataSetChanged();
            }
        }
    }

    /** Shows the sets of the last time this exercise was logged, as a card. */
    static class HistoryListener implements View.OnClickListener {
        private final AdditionalExerciseActivity activity;
        private final AdditionalWorkOut entry;

        HistoryListener(AdditionalExerciseActivity activity, AdditionalWorkOut entry) {
            this.activity = activity;
            this.entry = entry;
        }

        @Override
        public void onClick(View view) {
            // The card is built anew on each click, because each click hands the view to a new
            // dialog.
            new AlertDialog.Builder(activity)
                    .setView(activity.buildExerciseCard(entry.getM_Name(), entry.getM_Reps(), entry.getM_Weights()))
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /** Puts the weight and reps the screen was started with back into the fields. */
    static class ResetListener implements View.OnClickListener {
        private final AdditionalExerciseActivity activity;

        ResetListener(AdditionalExerciseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            ((EditText) activity.findViewById(R.id.value_weight)).setText(activity.weightText);
            ((EditText) activity.findViewById(R.id.value_reps)).setText(activity.repsText);
        }
    }
}
