/*
 * Runs one 5x5 workout session screen. It builds up to three main-lift cards from each lift's last
 * logged workout and the settings, lets the user tick warm-ups and sets and change weights, and
 * adds assistance-exercise cards. Main-lift state lives in Workout1..Workout3, which the card
 * listeners update through UpdateWorkoutData; assistance state lives in the ExerciseCard list.
 * Ticking a set starts a rest countdown that updates the toolbar and an ongoing notification every
 * second, then alerts by sound, notification or a blinking overlay. The workouts and cards are
 * written to private files in onSaveInstanceState and read back in onCreate before the cards are
 * built, and a confirmed double tap saves everything to the database.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvirex.es.fivebyfive.Button.CustomButton;
import com.telvirex.es.fivebyfive.Controls.ExerciseCard;
import com.telvirex.es.fivebyfive.Fit.GoogleFit;
import com.telvirex.es.fivebyfive.Graph.BodyWeightActivity;
import com.telvirex.es.fivebyfive.History.HistoryActivity;
import com.telvirex.es.fivebyfive.LocalizedActivity;
import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.Exercise;
import com.telvirex.es.fivebyfive.Model.NewAdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Settings.SettingsActivityWorkout;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.Consts;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.WeightPlatesCalculator;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements View.OnClickListener only for the date icon, which CreateDate registers with this
 * activity; every other view gets its own lambda listener.
 */
public class SingleWorkoutActivity extends LocalizedActivity implements View.OnClickListener {
    /**
     * Two notification ids: the ongoing countdown that is refreshed on every tick, and the alert
     * posted when rest is over. CancelTimer and StartAutoTimer cancel both.
     */
    private static final int                                REFRESH_NOTIFICATION_ID = 50001;
    private static final int                                NOTIFICATION_ID         = 50000;
    /**
     * State strings stored on each WorkOut by CheckStatus. CreateExercise adds the increment to
     * the next session only when the lift's last workout carries COMPLETED.
     */
    private static final String                             COMPLETED               = "Completed";
    private static final String                             STALLED                 = "Stalled";

    /**
     * Static, so every instance of this screen shares one player. onFinish sets a new data source
     * on each alert, which MediaPlayer accepts only from the idle state; that is why the player is
     * reset after completion, after an error and in CancelTimer.
     */
    private static final MediaPlayer                        m_MediaPlayer           = new MediaPlayer();
    /**
     * Read from PREFS_KEY_TIMER_SOUND_URI in InitTimers; used both for the sound played directly
     * and for the sound of the alert notification.
     */
    private static Uri                                      m_TimerSoundUri;
    /**
     * Set to this activity in onCreate. Its runtime class is the target of the notification
     * intents, so tapping a notification opens this screen.
     */
    private       Context                                   AppContext;
    private static final String                             NOTIFICATION_CHANNEL_ID = "Rest Timer";
    private static final String                             NOTIFICATION_CHANNEL_NAME = "Rest Timer";
    private static final String                             NOTIFICATION_CHANNEL_DESC = "Notify when rest timer is elapsed";
    /**
     * Low-importance channel for the per-second countdown notification. The Rest Timer channel
     * above is created with high importance for the end-of-rest alert.
     */
    private static final String                             NOTIFICATION_CHANNEL_REFRESH_ID = "Timer on notification bar";
    private static final String                             NOTIFICATION_CHANNEL_REFRESH_ID_DESC = "Show timer on notification area";
    private static final String                             NOTIFICATION_CHANNEL_REFRESH_NAME = "Update timer";
    /**
     * Assistance cards in display order. Their list index names the assist_<i> file written in
     * onSaveInstanceState and deleted in DeleteSerializedFiles.
     */
    private final ArrayList<ExerciseCard>                   assistanceExerciseCards                = new ArrayList<>();
    /**
     * 0 selects template A and any other value selects template B. Copied from SharedData when the
     * object is built, then overwritten in onCreate from the saved bundle.
     */
    private       int                                       workoutType                            = SharedData.WorkOutType;
    /**
     * Session date. It starts as now, can be changed with the date picker, and is stamped on every
     * saved workout and card.
     */
    private       Date                                      date                                   = new Date();
    private       SQLAdapter                                m_sqlAdapter;
    private       NotificationManager                       mNotificationManager;
    /**
     * Default rest in minutes. Above zero, it makes SelectTimerValue and the float StartAutoTimer
     * start at once without asking and without lift-specific times.
     */
    private       float                                     default_timer                          = 0.0f;
    /**
     * Armed by the first tap on the completed button and cleared four seconds later; a second tap
     * while it is set saves the session.
     */
    private       boolean                                   doubleBackToExitPressedOnce            = false;
    private       SharedPreferences                         m_defaultPreferences;
    private       TextView                                  timerValue;
    private       CountDownTimer                            mTimer;
    private       TextView                                  mDatetv;
    private       ImageView                                 setDate;
    private       EditText                                  notesView;
    private       String                                    mNotes;
    private       float                                     mRating;
    /**
     * Built on the first tick and then reused, so later ticks only change the content text of the
     * same notification.
     */
    private       NotificationCompat.Builder                mBuilder                = null;
    private       TotalTime                                 m_TotalTime;
    private       TextView                                  m_TotalTimeTV;
    /**
     * True when the screen is opened for assistance exercises only. In that mode the main cards
     * are hidden, and saving, sharing and the fitness upload leave out Workout1..3.
     */
    private       boolean                                   m_IsAssistance          = false;
    private       LinearLayout                              m_Assistance_exercises_place_holder;
    /**
     * Set when a set or warm-up is ticked or a card is added. It makes the back press ask before
     * discarding the session.
     */
    private       boolean                                   m_hasUnsavedData;
    private       ScrollView                                m_scroll;
    /**
     * Saw-tooth settings read in CreateMainExercises. The session count goes to IsSawToothSession;
     * on a saw-tooth session CreateExercise lowers the weight by (m_decrement_steps + 1)
     * increments.
     */
    private       int                                       m_decrement_steps              = 3;
    private       int                                       m_nr_of_progressive_sessions   = 5;
    /**
     * Step that warm-up weights are rounded to. Replaced from PREFS_ROUND_WEIGHTS_TO in
     * CreateMainExercises.
     */
    private       double                                    m_round_to                     = SharedData.getRoundTo();
    /**
     * Scratch values shared by all cards. Each CreateExerciseCard call and each main-weight edit
     * overwrites them, so they hold the values of whichever card was touched last.
     */
    private       double                                    m_main_weight_modified;
    /**
     * Per-lift increments used when no stored value exists. CreateMainExercises halves them, for
     * example squat 10 to 5, when PREFS_KEY_WEIGHT_UNIT is "1".
     */
    private       float                                     m_squat_weight_inc             = 10;
    private       float                                     m_bench_weight_inc             = 5;
    private       float                                     m_dead_lift_weight_inc         = 10;
    private       float                                     m_military_press_weight_inc    = 5;
    private       float                                     m_barbell_row_weight_inc       = 5;
    /**
     * Unit label shown on the cards and in the sets line. Switched to kg when SharedData.isKilo is
     * set.
     */
    private       String                                    unit                           = "lb";
    /**
     * Main lifts for card slots 1 to 3. A slot stays null when it is set to "-". A non-null value
     * restored from file is reused as it is by CreateMainExercises.
     */
    private       WorkOut                                   Workout1                       = null;
    private       WorkOut                                   Workout2                       = null;
    private       WorkOut                                   Workout3                       = null;
    private       double[]                                  m_modified_warmupWeights;

    /**
     * Percentages and reps for the three warm-up rows; the full version replaces them from
     * preferences in onCreate. The code reads indexes 0 to 2, so both arrays need at least three
     * entries.
     */
    int[] warmupPercentages = new int[]{40, 50, 60};
    int[] warmupReps        = new int[]{5, 5, 3};
    /**
     * From PREFS_KEY_USE_BAR_AS_MINIMUM. When true, warm-ups, stepped weights and typed weights
     * are raised to the bar weight.
     */
    private boolean userBarAsMinimum = true;

    /**
     * Each warm-up is the percentage of the main weight, rounded to m_round_to and optionally
     * raised to the bar. Example: weight 60, bar 45, round to 5: 40% is 24, rounded to 25; 50% is
     * 30; 60% is 36, rounded to 35; all three become 45.
     */
    private double[] CalculateWarmUpWeights(double weight, double barWeight) {
        double[] res = new double[3];

        double percentage;
        for (int i = 0; i <= 2; i++) {
            // Calculate warm-up weight
            percentage = warmupPercentages[i];
            res[i] = RoundValueTo((percentage * weight) / 100, m_round_to);

            if (userBarAsMinimum) {
                // Don't warm up below bar weight
                if (res[i] < barWeight) {
                    res[i] = barWeight;
                }
            }
        }

        return res;
    }

    /**
     * Stops the rest timer completely: both notifications, the countdown, any alert sound still
     * playing, and the toolbar text with its blinking animation. Failures from the notification
     * manager or the player are ignored so that the rest still runs.
     */
    private void CancelTimer() {
        try {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotificationManager.cancel(REFRESH_NOTIFICATION_ID);
        } catch (Exception ignored) {
        }

        if (mTimer != null) mTimer.cancel();
        try {
            // reset() puts the shared player back to idle, so the next onFinish can set its data
            // source again.
            if (m_MediaPlayer.isPlaying()) {
                m_MediaPlayer.reset();
            }
        } catch (Exception ignored) {
        }

        if (timerValue != null) {
            timerValue.setText("");
            timerValue.clearAnimation();
        }
    }

    /**
     * Marks a workout COMPLETED only when all of its performed sets are equal and that value
     * matches workout.GetMaxReps; every other case is STALLED. Example: five sets of {5,5,5,5,5}
     * with GetMaxReps 5 is COMPLETED; {5,5,4,5,5} is STALLED. CreateExercise reads this state to
     * decide whether the next session adds the increment.
     */
    private void CheckStatus(WorkOut workout) {

        if (workout == null) return;

        // No set data counts as STALLED, so the next session repeats the weight.
        if (workout.getM_PerformedSets() == null) {
            workout.setM_State(STALLED);
            return;
        }

        // Check current status
        boolean isAllSetsEqual = true;

        // Compares each of the first getM_Sets() entries with entry 0; any difference clears the
        // flag.
        for (int i = 0; i < workout.getM_Sets(); i++) {
            if (workout.getM_PerformedSets()[i] != workout.getM_PerformedSets()[0]) {
                isAllSetsEqual = false;
            }
        }

        if (isAllSetsEqual) {
            if (workout.getM_PerformedSets()[0] == workout.GetMaxReps) {
                workout.setM_State(COMPLETED);
            } else {
                workout.setM_State(STALLED);
            }
        } else {
            workout.setM_State(STALLED);
        }
    }

    /**
     * Binds the date icon to onClick and shows the current session date.
     */
    private void CreateDate() {
        setDate = ((ImageView) findViewById(R.id.tab1_workOut_change_date_iv));
        setDate.setOnClickListener(this);
        mDatetv = ((TextView) findViewById(R.id.tab1_workOut_date_tv));
        mDatetv.setText(utils.getStringFromDate(date));
    }

    /**
     * Builds the WorkOut for one main lift. Without history it uses the weight passed in. With
     * history it starts from the last main weight, adds the increment when that workout was
     * COMPLETED, may cut the set count for a deload, and may drop the weight for a saw-tooth
     * session. Warm-ups are recomputed after each weight change. Example: last 100 COMPLETED,
     * increment 5, decrement steps 3, saw-tooth session: 100 + 5 = 105, then 105 - 4 * 5 = 85.
     */
    private WorkOut CreateExercise(int id, String exercise, double weight, double increment, int sets, double barWeight) {

        if (m_sqlAdapter == null) {
            m_sqlAdapter = SQLAdapter.getsInstance(getApplicationContext());
        }

        int _sets;

        // Null when the lift has never been logged; then the else branch keeps the weight and set
        // count passed in.
        WorkOut lastWorkOut = m_sqlAdapter.GetLastWorkOut(exercise);
        double[] warmup = CalculateWarmUpWeights(weight, barWeight);
        boolean isSawToothSession = false;

        if (lastWorkOut != null) {

            weight = lastWorkOut.getM_MainWeight();
            // Recorded in SharedData, where the free-version checks elsewhere on this screen
            // compare it with 12.
            SharedData.LastWorkOutId = lastWorkOut.getM_Id();

            // Increase weight if last workout was completed
            if (lastWorkOut.getM_State().equals(COMPLETED)) {
                weight += increment;
            }

            warmup = CalculateWarmUpWeights(weight, barWeight);

            // Reduce sets if this is deloading session
            boolean isDeload = m_sqlAdapter.IsDeload(exercise, 3);
            // Deload only when automatic deload is enabled and IsDeload(exercise, 3) agrees. A
            // last workout with exactly 5 sets gives 3 sets; any other count gives 1.
            if (SharedData.isAutomaticDeload() && isDeload) {
                if (lastWorkOut.getM_Sets() != 5) {
                    _sets = 1;
                } else {
                    _sets = 3;
                }
            } else {
                _sets = sets;
            }

            // Example: 105 with increment 5 and 3 decrement steps gives 105 - 20 = 85. The result
            // is not allowed below the bar weight stored for this exercise.
            if (SharedData.isSawTooth()) {
                isSawToothSession = m_sqlAdapter.IsSawToothSession(exercise, m_nr_of_progressive_sessions);

                if (isSawToothSession) {
                    weight = weight - ((m_decrement_steps + 1) * increment);

                    if (weight < SharedData.GetBarWeight(getApplicationContext(), exercise)) {
                        weight = SharedData.GetBarWeight(getApplicationContext(), exercise);
                    }
                    warmup = CalculateWarmUpWeights(weight, barWeight);

                    // Shows the saw-tooth marker on this slot's card, so the card with that id
                    // must already be in the layout.
                    CardView card = findViewById(id);
                    ImageView sawToothImage = card.findViewById(R.id.saw_tooth_session_image);
                    sawToothImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            _sets = sets;
        }

        // Only the name and weight are set here; the set count and warm-ups follow below.
        WorkOut res = new WorkOut(0, exercise, weight, 0);
        // Edited flag 1 marks a saw-tooth session on the saved workout.
        if (isSawToothSession) {
            res.setM_Edited(1);
        }

        res.setM_WarmupWeights(warmup);

        res.setM_Sets(_sets);

        return res;
    }

    /**
     * Fills one main-lift card from its WorkOut and wires its controls. The three warm-up buttons
     * write into the workout's warm-up state array and start a warm-up rest timer when ticked. The
     * main weight label recomputes the warm-ups whenever its text changes, whether from the step
     * buttons or the edit dialog. Up to five set buttons are shown, one per planned set.
     */
    private void CreateExerciseCard(int id, final WorkOut workOut) {

        final int img = utils.GetImageResourcIdFromName(workOut.getM_Name());

        CardView cv = findViewById(id);

        // Overwrites the shared scratch fields; the text watcher below keeps updating them for
        // whichever card was edited last.
        m_modified_warmupWeights = workOut.getM_WarmupWeights();
        m_main_weight_modified = workOut.getM_MainWeight();

        // Array taken from the workout and changed in place by the button lambdas, so the workout
        // sees each tick without a further setter call.
        final boolean[] warmLable = workOut.getM_WarmupState();

        final int[] performedSets = workOut.getM_PerformedSets();

        final String title = workOut.getM_Name();

        final float barWeight = SharedData.GetBarWeight(AppContext, title);

        // The warm-up buttons are optional in the layout; a missing one is skipped.
        CustomButton cb1 = cv.findViewById(R.id.workout_card_check1);
        if(cb1 != null)
        {
            cb1.setState(warmLable[0]);
            cb1.setOnClickListener(v -> {
                cb1.WarmupClick();
                warmLable[0] = cb1.GetWarmUpState();

                if (warmLable[0]) {
                    StartAutoTimer(true, title);
                }
            });
        }

        CustomButton cb2 = cv.findViewById(R.id.workout_card_check2);
        if(cb2 != null)
        {
            cb2.setState(warmLable[1]);
            cb2.setOnClickListener(v -> {
                cb2.WarmupClick();
                warmLable[1] = cb2.GetWarmUpState();

                if (warmLable[1]) {
                    StartAutoTimer(true, title);
                }
            });
        }

        CustomButton cb3 = cv.findViewById(R.id.workout_card_check3);
        if(cb3 != null)
        {
            cb3.setState(warmLable[2]);
            cb3.setOnClickListener(view -> {
                cb3.WarmupClick();
                warmLable[2] = cb3.GetWarmUpState();

                if (warmLable[2]) {
                    StartAutoTimer(true, title);
                }
            });
        }

        // Passes the same array back, so the workout and the buttons share it.
        workOut.setM_WarmupState(warmLable);

        LinearLayout layout = cv.findViewById(R.id.warmup_llout);
        // Hidden when warm-ups are turned off, and also in the free version once LastWorkOutId is
        // above 12.
        layout.setVisibility(SharedData.isShow_warm_up_sets() ? View.VISIBLE : View.GONE);

        if(!SharedData.mIsFullFeature && SharedData.LastWorkOutId > 12)
        {
            layout.setVisibility(View.GONE);
        }

        final TextView wu1  = cv.findViewById(R.id.warm_up_1);
        final TextView wu2  = cv.findViewById(R.id.warm_up_2);
        final TextView wu3  = cv.findViewById(R.id.warm_up_3);
        final TextView wur1 = cv.findViewById(R.id.warm_up_1_reps);
        final TextView wur2 = cv.findViewById(R.id.warm_up_2_reps);
        final TextView wur3 = cv.findViewById(R.id.warm_up_3_reps);


        // Rep labels come from warmupReps, so they follow the preference-driven values in the full
        // version.
        wur1.setText(String.valueOf(warmupReps[0]));
        wur2.setText(String.valueOf(warmupReps[1]));
        wur3.setText(String.valueOf(warmupReps[2]));

        TextView wun = cv.findViewById(R.id.main_weight_unit);
        wun.setText(unit);


        TextView name = cv.findViewById(R.id.workout_name_header_id);
        name.setText(workOut.getM_Name());

        final TextView weight = cv.findViewById(R.id.main_weight_header);
        weight.setText(utils.format_double(m_main_weight_modified));

        // Fires on every text change of the main weight, including the setText calls from
        // IncDecWeight and the edit dialog, and keeps the three warm-up labels in step.
        TextWatcher textWatcher_weight = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Parses the label text, so it must hold a plain decimal number.
                m_main_weight_modified = Double.parseDouble(weight.getText().toString());
                m_modified_warmupWeights = CalculateWarmUpWeights(m_main_weight_modified, barWeight);
                wu1.setText(utils.format_double(m_modified_warmupWeights[0]));
                wu2.setText(utils.format_double(m_modified_warmupWeights[1]));
                wu3.setText(utils.format_double(m_modified_warmupWeights[2]));
            }

            public void afterTextChanged(Editable s) {
            }
        };

        weight.addTextChangedListener(textWatcher_weight);
        // Tapping the main weight shows the plates to load for the weight currently shown.
        weight.setOnClickListener(view -> ShowPlatesToLoad(Double.parseDouble(weight.getText().toString()), barWeight));

        // Reps / Sets

        if (m_defaultPreferences.getBoolean("PREFS_KEY_SHOW_WARMUP_SETS", true)) {
            // Sets line, such as "5 x 5 x 100 lb"; the reps part is fixed at 5 in the text.
            TextView setsreps = cv.findViewById(R.id.reps_sets);
            setsreps.setText(workOut.getM_Sets() + " x 5 x " + utils.format_double(workOut.getM_MainWeight()) + " " + unit);
        }

        // -1 means no picture exists for this lift name, so the image view is hidden.
        if (img != -1) {
            ImageView iv = cv.findViewById(R.id.work_out_image_id);
            iv.setImageResource(img);
        } else {
            ImageView iv = cv.findViewById(R.id.work_out_image_id);
            iv.setVisibility(View.GONE);
        }

        // Warmup sets

        if (m_modified_warmupWeights.length > 0) {
            // Each warm-up label opens the plate dialog for its own value, with the bar weight
            // looked up by the lift name at tap time.
            String wu = utils.format_double(m_modified_warmupWeights[0]);
            wu1.setText(wu);
            wu1.setOnClickListener(view -> ShowPlatesToLoad(Double.parseDouble(wu1.getText().toString()), SharedData.GetBarWeight(getApplicationContext(), title)));

            wu = utils.format_double(m_modified_warmupWeights[1]);
            wu2.setText(wu);
            wu2.setOnClickListener(view -> ShowPlatesToLoad(Double.parseDouble(wu2.getText().toString()), SharedData.GetBarWeight(getApplicationContext(), title)));

            wu = utils.format_double(m_modified_warmupWeights[2]);
            wu3.setText(wu);
            wu3.setOnClickListener(view -> ShowPlatesToLoad(Double.parseDouble(wu3.getText().toString()), SharedData.GetBarWeight(getApplicationContext(), title)));
        }


        // Strict mode hides the increase, decrease and edit controls, so the weight chosen by
        // CreateExercise cannot be changed here.
        TextView incButton = cv.findViewById(R.id.inc_weight);
        incButton.setVisibility( SharedData.getStrictMode() ? View.GONE : View.VISIBLE);
        // The same lift increment is used for both step buttons.
        float incVal = GetInc(title);
        incButton.setOnClickListener(IncDecWeight(R.id.inc_weight, cv, incVal, barWeight));

        TextView decButton = cv.findViewById(R.id.dec_weight);
        decButton.setVisibility( SharedData.getStrictMode() ? View.GONE : View.VISIBLE);
        decButton.setOnClickListener(IncDecWeight(R.id.dec_weight, cv, incVal, barWeight));

        TextView editButton = cv.findViewById(R.id.edit_weight);
        editButton.setVisibility( SharedData.getStrictMode() ? View.GONE : View.VISIBLE);
        // Opens the typed-weight dialog for this card.
        editButton.setOnClickListener(view -> showWeightInputDialog(cv, barWeight) );

        // Sets ( Check boxes )

        if (workOut.getM_Sets() > 0) {
            // One button per planned set: a workout with 3 sets shows only buttons 1 to 3, and the
            // rest keep their layout visibility.
            CustomButton set1 = cv.findViewById(R.id.check_set_1);
            if (set1 != null) {
                CreateSetButton(id, title, warmupReps, performedSets, weight, set1, 0, barWeight);
            }
        }

        if (workOut.getM_Sets() > 1) {
            CustomButton set2 = cv.findViewById(R.id.check_set_2);

            if (set2 != null) {
                CreateSetButton(id, title, warmupReps, performedSets, weight, set2, 1, barWeight);
            }

        }

        if (workOut.getM_Sets() > 2) {
            CustomButton set3 = cv.findViewById(R.id.check_set_3);

            if (set3 != null) {
                CreateSetButton(id, title, warmupReps, performedSets, weight, set3, 2, barWeight);
            }

        }

        if (workOut.getM_Sets() > 3) {
            CustomButton set4 = cv.findViewById(R.id.check_set_4);

            if (set4 != null) {
                CreateSetButton(id, title, warmupReps, performedSets, weight, set4, 3, barWeight);
            }
        }

        if (workOut.getM_Sets() > 4) {
            CustomButton set5 = cv.findViewById(R.id.check_set_5);

            if (set5 != null) {
                CreateSetButton(id, title, warmupReps, performedSets, weight, set5, 4, barWeight);
            }
        }
    }

    /**
     * Sets the unit, the increments and the rounding and saw-tooth settings, then builds the three
     * cards of template A or B. A slot whose preference holds "-" is hidden. Each other slot gets
     * its workout from CreateExercise unless one was already restored from file.
     */
    private void CreateMainExercises() {
        if (SharedData.isKilo) {
            unit = "kg";
        }

        // "1" in PREFS_KEY_WEIGHT_UNIT switches to the smaller default steps.
        if (m_defaultPreferences.getString("PREFS_KEY_WEIGHT_UNIT", "0").equals("1")) {
            m_squat_weight_inc = 5;
            m_bench_weight_inc = 2.5f;
            m_dead_lift_weight_inc = 5;
            m_military_press_weight_inc = 2.5f;
            m_barbell_row_weight_inc = 2.5f;
        }

        // Any failed parse skips the remaining settings, which then keep their field defaults.
        try {
            String rounding = m_defaultPreferences.getString("PREFS_ROUND_WEIGHTS_TO", String.valueOf(m_round_to));
            m_round_to = Float.parseFloat(rounding);

            rounding = m_defaultPreferences.getString("PREFS_SHOW_SAW_TOOTH_AFTER_SESSIONS", "5");
            m_nr_of_progressive_sessions = Integer.parseInt(rounding);

            rounding = m_defaultPreferences.getString("PREFS_SAW_TOOTH_DECREMENT", "3");
            m_decrement_steps = Integer.parseInt(rounding);

        } catch (Exception ignored) {
        }


        int id;
        double bw;
        String lift;
        double m;
        // 0 is template A with squat, bench press and barbell row defaults; otherwise template B
        // with squat, overhead press and deadlift defaults.
        if (workoutType == 0) {

            setTitle("A");

            // "-" turns a slot off; the default is the localized name of the slot's usual lift.
            lift = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE1", getResources().getString(R.string.squat));
            if (!lift.equals("-")) {
                id = R.id.work_out_card_1;

                // Skipped when the workout was restored in onCreate, so the logged sets survive a
                // recreate.
                if (Workout1 == null) {
                    m = SharedData.getMax(lift, AppContext);
                    // The bar weight is looked up under the slot's default lift name, not under
                    // the lift chosen in preferences.
                    bw = SharedData.GetBarWeight(AppContext, getResources().getString(R.string.squat));
                    // Starting weight is the SharedData.getMax value, but not less than the bar.
                    // Example: 40 with a 45 bar starts at 45.
                    Workout1 = CreateExercise(id, lift, m < bw ? bw : m, GetInc(lift), GetSets(lift), bw);
                }

                CreateExerciseCard(id, Workout1);
            } else {
                id = R.id.work_out_card_1;
                findViewById(id).setVisibility(View.GONE);
            }

            lift = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE2", getResources().getString(R.string.benchpress));
            if (!lift.equals("-")) {
                id = R.id.work_out_card_2;

                if (Workout2 == null) {
                    m = SharedData.getMax(lift, AppContext);
                    bw = SharedData.GetBarWeight(AppContext, getResources().getString(R.string.benchpress));
                    Workout2 = CreateExercise(id, lift, m < bw ? bw : m, GetInc(lift), GetSets(lift), bw);
                }

                CreateExerciseCard(id, Workout2);
            } else {
                id = R.id.work_out_card_2;
                findViewById(id).setVisibility(View.GONE);
            }

            lift = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE3", getResources().getString(R.string.barbellrow));
            if (!lift.equals("-")) {
                id = R.id.work_out_card_3;

                if (Workout3 == null) {
                    m = SharedData.getMax(lift, AppContext);
                    bw = SharedData.GetBarWeight(AppContext, getResources().getString(R.string.barbellrow));
                    Workout3 = CreateExercise(id, lift, m < bw ? bw : m, GetInc(lift), GetSets(lift), bw);
                }

                CreateExerciseCard(id, Workout3);
            } else {
                id = R.id.work_out_card_3;
                findViewById(id).setVisibility(View.GONE);
            }
        } else {
            // Template B uses the same three card slots as A.
            setTitle("B");

            lift = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE1", getResources().getString(R.string.squat));
            if (!lift.equals("-")) {
                id = R.id.work_out_card_1;

                if (Workout1 == null) {
                    m = SharedData.getMax(lift, AppContext);
                    bw = SharedData.GetBarWeight(AppContext, getResources().getString(R.string.squat));
                    Workout1 = CreateExercise(id, lift, m < bw ? bw : m, GetInc(lift), GetSets(lift), bw);
                }

                CreateExerciseCard(id, Workout1);
            } else {
                id = R.id.work_out_card_1;
                findViewById(id).setVisibility(View.GONE);
            }

            lift = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE2", getResources().getString(R.string.militarypress));
            if (!lift.equals("-")) {
                id = R.id.work_out_card_2;

                if (Workout2 == null) {
                    m = SharedData.getMax(lift, AppContext);
                    bw = SharedData.GetBarWeight(AppContext, getResources().getString(R.string.militarypress));
                    Workout2 = CreateExercise(id, lift, m < bw ? bw : m, GetInc(lift), GetSets(lift), bw);
                }

                CreateExerciseCard(id, Workout2);
            } else {
                id = R.id.work_out_card_2;
                findViewById(id).setVisibility(View.GONE);
            }

            lift = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE3", getResources().getString(R.string.deadlift));
            if (!lift.equals("-")) {
                id = R.id.work_out_card_3;

                if (Workout3 == null) {
                    m = SharedData.getMax(lift, AppContext);
                    bw = SharedData.GetBarWeight(AppContext, getResources().getString(R.string.deadlift));
                    Workout3 = CreateExercise(id, lift, m < bw ? bw : m, GetInc(lift), GetSets(lift), bw);
                }

                CreateExerciseCard(id, Workout3);
            } else {
                id = R.id.work_out_card_3;
                findViewById(id).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the collapsible notes card. The checkbox collapses or expands the content, the save
     * icon copies non-empty text into mNotes, the share icon sends the session as text, and the
     * rating bar updates mRating. SaveWorkOuts reads the text and rating straight from the views
     * again.
     */
    private void CreateNotes() {
        final CardView cv = findViewById(R.id.notes_card_view);

        final ImageView save_notes = cv.findViewById(R.id.save_notes);

        notesView = cv.findViewById(R.id.notes);

        ImageView share_session = cv.findViewById(R.id.share);
        share_session.setOnClickListener(view -> ShareWorkoutSession());

        // Checked means collapsed; the content starts hidden.
        final CheckBox box = cv.findViewById(R.id.header_card_name);
        box.setTextColor(getResources().getColor(R.color.primaryColor));
        box.setChecked(true);
        cv.findViewById(R.id.notesContent).setVisibility(View.GONE);

        box.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                cv.findViewById(R.id.notesContent).setVisibility(View.GONE);
            } else {
                cv.findViewById(R.id.notesContent).setVisibility(View.VISIBLE);
            }
        });

        // Empty text leaves mNotes as it was and keeps the section open.
        save_notes.setOnClickListener(view -> {
            if (notesView.getText().length() <= 0) return;

            mNotes = notesView.getText().toString();
            cv.findViewById(R.id.notesContent).setVisibility(View.GONE);
        });

        RatingBar ratingBar = cv.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> mRating = rating);
    }

    /**
     * Shows one set button with its stored reps. Each tap lets the button handle the click, reads
     * its text back as the reps done, stores that value in the shared performedSets array and the
     * workout, then starts a rest timer.
     */
    private void CreateSetButton(int id, String title, int[] warmupReps, int[] performedSets, TextView weight, CustomButton setButton, int pos, double barWeight) {
        setButton.setText(String.valueOf(performedSets[pos]));
        setButton.SetComplete(performedSets[pos]);
        setButton.setVisibility(View.VISIBLE);

        setButton.setOnClickListener(v -> {
            setButton.onClick(v);
            // The button text must be an integer after the button's own click handling, or parsing
            // fails.
            performedSets[pos] = Integer.parseInt(setButton.getText().toString());
            UpdateWorkoutData(id, weight, performedSets, warmupReps, barWeight);
            StartAutoTimer(false, title);
        });
    }

    /**
     * Saving needs two taps within four seconds: the first shows a toast and arms the flag, the
     * second saves. Example: taps at 0 s and 3 s save; a second tap at 5 s finds the flag already
     * cleared and only arms it again.
     */
    private void CreateStatus() {

        Button completedButton = findViewById(R.id.radio_button_completed);
        completedButton.setOnClickListener(v -> {
            if(doubleBackToExitPressedOnce)
            {
                if(!m_IsAssistance)
                {
                    // Main-session save; it finishes the screen itself when the database write
                    // succeeds.
                    SaveWorkOuts();
                }
                else
                {
                    SaveAssistanceWorkOuts();
                }

                finish();
            }

            if(!doubleBackToExitPressedOnce)
            {
                Toast.makeText(this, "Tap again to confirm", Toast.LENGTH_SHORT).show();
            }

            doubleBackToExitPressedOnce = true;
            // Every tap posts its own reset, so the window runs from the first tap's reset.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 4000);
        });

    }

    /**
     * Removes the recreate files: the three workout files and one assist_<i> file for each current
     * card. deleteFile on a missing file just returns false.
     */
    private void DeleteSerializedFiles(){
        try {
            deleteFile("workout1.ser");
            deleteFile("workout2.ser");
            deleteFile("workout3.ser");

            for (int i =0; i<assistanceExerciseCards.size(); i++){
                deleteFile("assist_" + i);
            }
        }
        catch (Exception e)
        {
            Log.d(SharedData.TAG, e.getMessage());
        }

    }

    /**
     * Stored increment for a lift, falling back to the field defaults for the five standard names
     * and to 10 for any other lift under its custom key. Names are matched exactly as written, and
     * the squat key is read as spelled here.
     */
    private float GetInc(String lift) {
        switch (lift) {
            case "Squat":
                return m_defaultPreferences.getFloat("m_sqaut_weight_inc", m_squat_weight_inc);
            case "Bench Press":
                return m_defaultPreferences.getFloat("m_bench_weight_inc", m_bench_weight_inc);
            case "Dead lift":
                return m_defaultPreferences.getFloat("m_dead_lift_weight_inc", m_dead_lift_weight_inc);
            case "Overhead press":
                return m_defaultPreferences.getFloat("m_military_press_weight_inc", m_military_press_weight_inc);
            case "Barbell row":
                return m_defaultPreferences.getFloat("m_barbell_row_weight_inc", m_barbell_row_weight_inc);
            default:
                return m_defaultPreferences.getFloat(Consts.PREFS_KEY_CUSTOM_LIFT_INC + lift, 10);
        }
    }

    /**
     * Concatenates each main workout's text, outside assistance mode, followed by each assistance
     * card's text. Used for sharing and as the fitness session description.
     */
    @NonNull
    private String GetPerformedWorkoutAsString() {
        String res = "";

        if (!m_IsAssistance) {
            if (Workout1 != null) {
                res += Workout1.ToString();
            }

            if (Workout2 != null) {
                res += Workout2.ToString();
            }

            if (Workout3 != null) {
                res += Workout3.ToString();
            }
        }

        for (int i = 0; i < assistanceExerciseCards.size(); i++) {
            String w = assistanceExerciseCards.get(i).GetAdapterAsString();
            if (w != "") {
                res += w;
            }
        }

        return res;
    }

    /**
     * Planned sets for a lift. The free version gives Dead lift 1 set and every other lift 5. The
     * full version reads the per-lift preference, defaulting to 5 (1 for deadlift), or the
     * custom-lift key for any other name.
     */
    private int GetSets(String name) {

        int result;

        if (!SharedData.mIsFullFeature) {
            switch (name) {
                case "Dead lift":
                    result = 1;
                    break;
                default:
                    result = 5;
                    break;
            }

            return result;
        }

        // getInt throws when the stored value has another type; the catch then falls back to 5.
        try {

            int index = -1;
            int squat_sets = m_defaultPreferences.getInt("SQ_SETS", 5);
            int bench_sets = m_defaultPreferences.getInt("BP_SETS", 5);
            int overhead_sets = m_defaultPreferences.getInt("OP_SETS", 5);
            int barbell_sets = m_defaultPreferences.getInt("BR_SETS", 5);
            int deadlift_sets = m_defaultPreferences.getInt("DL_SETS", 1);

            // Maps the name to an index first; an unmatched name keeps -1 and reaches the default
            // branch.
            switch (name) {
                case "Squat":
                    index = 0;
                    break;
                case "Bench Press":
                    index = 1;
                    break;
                case "Barbell row":
                    index = 2;
                    break;
                case "Overhead press":
                    index = 3;
                    break;
                case "Dead lift":
                    index = 4;
                    break;
            }

            switch (index) {
                case 0:
                    result = squat_sets;
                    break;
                case 1:
                    result = bench_sets;
                    break;
                case 2:
                    result = barbell_sets;
                    break;
                case 3:
                    result = overhead_sets;
                    break;
                case 4:
                    result = deadlift_sets;
                    break;
                default:
                    result = m_defaultPreferences.getInt(Consts.PREFS_KEY_CUSTOM_LIFT_SETS + name, 5);
                    break;
            }
        } catch (Exception e) {
            result = 5;
        }

        return result;
    }

    /**
     * The planned set count of the workout shown on a main card.
     */
    private int GetSetsOfCard(int id) {
        // Any id other than slots 1 and 2 resolves to Workout3, so the id must belong to a main
        // card whose workout exists.
        return (id == R.id.work_out_card_1 ? Workout1 : id == R.id.work_out_card_2 ? Workout2 : Workout3).getM_Sets();
    }

    /**
     * Used in assistance mode, where only assistance cards are shown.
     */
    private void HideMainExerciseCards() {
        findViewById(R.id.work_out_card_1).setVisibility(View.GONE);
        findViewById(R.id.work_out_card_2).setVisibility(View.GONE);
        findViewById(R.id.work_out_card_3).setVisibility(View.GONE);
    }

    /**
     * Listener for the step buttons. It reads the shown weight, adds or subtracts the lift
     * increment, clamps to the bar, updates the label and sets line, and stores the weight in the
     * workout. Example: 47.5 with increment 5 on decrease gives 42.5, and with a 45 bar that
     * becomes 45.
     */
    private View.OnClickListener IncDecWeight(final int id, final CardView cv, final double value, final double barWeight) {
        return view -> {
            TextView weight = cv.findViewById(R.id.main_weight_header);
            double w = 0;

            // Unparsable text counts as 0, so an increase then starts from zero.
            try {
                w = Double.parseDouble(weight.getText().toString());
            } catch (Exception e) {
            }

            // Decrease only when the weight is above the step, so it never reaches zero or below.
            // Example: 5 with a step of 5 stays 5.
            if (id == R.id.inc_weight) {
                w += value;
            } else if (w > value) {
                w -= value;
            }

            if (userBarAsMinimum) {
                // Don't go below bar weight
                if (w < barWeight) {
                    w = barWeight;
                }
            }
            weight.setText(utils.format_double(w));

            if (m_defaultPreferences.getBoolean("PREFS_KEY_SHOW_WARMUP_SETS", true)) {
                TextView setsreps = cv.findViewById(R.id.reps_sets);
                setsreps.setText(GetSetsOfCard(cv.getId()) + " x 5 x " + utils.format_double(w) + " " + unit);
            }

            // Null arrays keep the sets and warm-up reps already stored; only the weight and the
            // warm-ups change.
            UpdateWorkoutData(cv.getId(), weight, null, null, barWeight);
        };
    }

    /**
     * Sets up the notification manager, the session clock and the rest-timer label, then reads the
     * alert sound URI and the default rest length. It runs after onCreate has done the same
     * wiring, so the TotalTime created here replaces the earlier one.
     */
    private void InitTimers(Toolbar toolBar) {

        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Init workout time
        m_TotalTimeTV = toolBar.findViewById(R.id.session_timer_text);
        m_TotalTime = new TotalTime(m_TotalTimeTV);

        // Init rest timer
        timerValue = toolBar.findViewById(R.id.timer_text);
        timerValue.setOnLongClickListener(v -> {
            CancelTimer();
            return true;
        });
        // Clears any countdown notifications left from an earlier run.
        CancelTimer();

        try {
            m_TimerSoundUri = Uri.parse(
                    m_defaultPreferences.getString("PREFS_KEY_TIMER_SOUND_URI", "content://settings/system/notification_sound"));

            // Minutes as text. "0.0" or empty means no default, so SelectTimerValue will ask.
            String tmp = m_defaultPreferences.getString("DefaultTimerValue", "0.0");
            if (tmp.equals("")) {
                tmp = "0.0";
            }

            default_timer = Float.parseFloat(tmp);
        } catch (Exception e) {
            Log.e(SharedData.TAG, "Timer sound exception" + e.toString());
        }
    }

    /**
     * Shows or updates the ongoing countdown notification with the given mm:ss text; called on
     * every tick. The builder is created on the first call and reused, with only-alert-once set so
     * updates do not alert again.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void RefreshNotifications(String text) {
        Class c = AppContext.getClass();

        // Targets this activity's class with single-top, so tapping returns to the running screen
        // instead of stacking a new one.
        Intent notificationIntent = new Intent(this, c);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Notification channels exist from Android O; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_REFRESH_ID,
                    NOTIFICATION_CHANNEL_REFRESH_NAME,
                    NotificationManager.IMPORTANCE_LOW);

            channel.setDescription(NOTIFICATION_CHANNEL_REFRESH_ID_DESC);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(channel);
        }

        // The intent and pending intent are set up only with the builder, so later ticks keep the
        // first pending intent.
        if(mBuilder == null) {
            // Add as notification
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent;

            // From Android S a pending intent must state its mutability, hence FLAG_IMMUTABLE
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            mBuilder = new NotificationCompat.Builder(AppContext, NOTIFICATION_CHANNEL_REFRESH_ID);
            mBuilder.setAutoCancel(true);
            mBuilder.setOngoing(true);
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            mBuilder.setSmallIcon(R.drawable.ic_action_av_av_timer);
            mBuilder.setOngoing(true);
            mBuilder.setContentTitle(AppContext.getString(R.string.app_name));
            mBuilder.setContentIntent(pendingIntent);
        }

        mBuilder.setContentText(text);

        // Reusing the same id replaces the notification instead of adding one per tick.
        mNotificationManager.notify(REFRESH_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Nearest multiple of roundTo. Example: 37 with 2.5 gives 37 / 2.5 = 14.8, which rounds to 15,
     * so 37.5.
     */
    private double RoundValueTo(double value, double roundTo) {
        return Math.round(value / roundTo) * roundTo;
    }

    /**
     * Save path for assistance mode. Each card is saved with the session date, the fitness upload
     * runs, and WORKOUTSTARTED is set before the screen closes.
     */
    private void SaveAssistanceWorkOuts()
    {
        // Save assistance workouts
        ArrayList<Long> adds = new ArrayList<>();
        for (int i = 0; i < assistanceExerciseCards.size(); i++) {
            assistanceExerciseCards.get(i).SetDate(date);
            // A negative id from Save means that card was not stored.
            long id = assistanceExerciseCards.get(i).Save(2);

            if (id > -1) {
                adds.add(id);
            }
        }

        UploadToGoogleFit();

        // commit writes at once, before finish.
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        prefEditor.putBoolean("WORKOUTSTARTED", true);
        prefEditor.commit();

        finish();
    }

    /**
     * Save path for a main session. The order is: stop the timer, set each main workout's state
     * for the next progression, stamp the date, save the assistance cards, insert the three main
     * workouts, then store the session row that links their ids with the notes and rating. On
     * success it records the last id, returns result 2 and finishes.
     */
    private void SaveWorkOuts()
    {
        // Stop any running timer, and save
        CancelTimer();

        // Must run before the inserts, because the stored state decides next session's increment.
        CheckStatus(Workout1);
        CheckStatus(Workout2);
        CheckStatus(Workout3);

        if (Workout1 != null) {
            Workout1.setM_Date(date);
        }

        if (Workout2 != null) {
            Workout2.setM_Date(date);
        }

        if (Workout3 != null) {
            Workout3.setM_Date(date);
        }

        // Save assistance workouts
        ArrayList<Long> adds = new ArrayList<>();
        // Assistance cards are saved first so their ids can be linked to the session row.
        for (int i = 0; i < assistanceExerciseCards.size(); i++) {
            assistanceExerciseCards.get(i).SetDate(date);
            long id = assistanceExerciseCards.get(i).Save(2);

            if (id > -1) {
                adds.add(id);
            }
        }

        // A slot turned off passes a null workout here.
        long add1Id = m_sqlAdapter.AddWorkOut(Workout1);
        long add2Id = m_sqlAdapter.AddWorkOut(Workout2);
        long add3Id = m_sqlAdapter.AddWorkOut(Workout3);

        long[] ids = new long[]{add1Id, add2Id, add3Id};

        // Notes and rating are read from the views, so unsaved note text and the current rating
        // are stored.
        EditText notes = findViewById(R.id.notes);
        mNotes = notes.getText().toString();

        RatingBar rb = findViewById(R.id.ratingBar);
        mRating = rb.getRating();

        // Links the workout type, date, main ids, assistance ids, notes and rating in one record.
        long id = m_sqlAdapter.SaveAllWorkouts(SharedData.WorkOutType, date, ids, adds, mNotes, mRating);

        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        prefEditor.putBoolean("WORKOUTSTARTED", true);
        prefEditor.commit();

        // The screen closes only when the session row was stored; otherwise it stays open.
        if (id >= 0) {
            SharedData.lastSavedId = add3Id;
            setResult(2);

            utils.LogToFile("Workout saved : " + add3Id);

            finish();
        }

        // Runs even after finish(), since finish does not stop the current method.
        UploadToGoogleFit();
    }

    /**
     * Starts the default rest at once when one is set. Otherwise it shows a dialog of fixed
     * lengths; picking one starts it, and with the checkbox ticked saves it as the default in
     * minutes, so later calls skip the dialog. Example: 90 s saves "1.5", and next time 1.5 * 60 *
     * 1000 = 90000 ms.
     */
    private void SelectTimerValue() {

        if (default_timer > 0) {
            StartTimer((long) (default_timer * 60 * 1000));
            return;
        }

        final Dialog mDialog = new Dialog(this);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.setContentView(R.layout.timer);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RadioGroup group = mDialog.findViewById(R.id.timer_radio_group_id);
        final CheckBox cb = mDialog.findViewById(R.id.use_default_timer_check_box);
        // A selection starts the timer and closes the dialog; an unknown id does nothing.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            long timer;
            switch (checkedId) {
                case R.id.timer_30s:
                    timer = 30 * 1000;
                    if (cb.isChecked()) {
                        // Stored as text because InitTimers and StartAutoTimer parse
                        // DefaultTimerValue from a string.
                        m_defaultPreferences.edit().putString("DefaultTimerValue", "0.5").apply();
                        default_timer = 0.5f;
                    }
                    break;
                case R.id.timer_60s:
                    timer = 60 * 1000;
                    if (cb.isChecked()) {
                        m_defaultPreferences.edit().putString("DefaultTimerValue", "1").apply();
                        default_timer = 1f;
                    }
                    break;
                case R.id.timer_90s:
                    timer = 90 * 1000;
                    if (cb.isChecked()) {
                        m_defaultPreferences.edit().putString("DefaultTimerValue", "1.5").apply();
                        default_timer = 1.5f;
                    }
                    break;
                case R.id.timer_2m:
                    timer = 120 * 1000;
                    if (cb.isChecked()) {
                        m_defaultPreferences.edit().putString("DefaultTimerValue", "2").apply();
                        default_timer = 2f;
                    }
                    break;
                case R.id.timer_3m:
                    timer = 180 * 1000;
                    if (cb.isChecked()) {
                        m_defaultPreferences.edit().putString("DefaultTimerValue", "3").apply();
                        default_timer = 3f;
                    }
                    break;
                case R.id.timer_5m:
                    timer = 300 * 1000;
                    if (cb.isChecked()) {
                        m_defaultPreferences.edit().putString("DefaultTimerValue", "5").apply();
                        default_timer = 5f;
                    }
                    break;
                default:
                    return;
            }

            StartTimer(timer);
            mDialog.dismiss();
        });

        mDialog.show();
    }

    /**
     * Builds a plain-text summary with header, workout letter, date and the performed lifts, and
     * hands it to the share sheet through ACTION_SEND. With no performed text it shows a snackbar
     * instead.
     */
    private void ShareWorkoutSession() {
        StringBuilder title = new StringBuilder();

        title.append("Ironworks FiveByFive logger \n");
        title.append("---------------------------------------\n\n");
        title.append("Workout " + getTitle() + "\n");
        title.append(utils.getSimpleStringFromDate(date));
        title.append("\n\n");

        String performed = GetPerformedWorkoutAsString();

        if (performed == "") {
            showSnackbar("No sets performed yet!", R.color.message_info);
            return;
        }

        title.append(performed);
        title.append("-------------------------------\n");
        title.append("5x5 app by Ironworks\n");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, title.toString());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Shows the plate breakdown for a weight and bar in a full-screen dialog. In the free version,
     * once LastWorkOutId is above 12, a pro notice replaces the breakdown; tapping the text closes
     * the dialog.
     */
    private void ShowPlatesToLoad(double weight, float barWeight) {
        WeightPlatesCalculator c = new WeightPlatesCalculator();
        String platesToLoad = c.GetPlates(weight, getApplicationContext(), barWeight);

        if(!SharedData.mIsFullFeature && SharedData.LastWorkOutId > 12)
        {
            platesToLoad = "Available in pro features";
        }

        final Dialog mDialog = new Dialog(this);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.setContentView(R.layout.weightplates);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView    weightToLoad_TV = mDialog.findViewById(R.id.selected_weight);
        weightToLoad_TV.setText(getResources().getString(R.string.selected_weight) + "  " + utils.format_double(weight) + "\nBar weight " + barWeight);

        TextView plates = mDialog.findViewById(R.id.plates_to_load);
        plates.setText(platesToLoad);
        plates.setOnClickListener(view -> mDialog.dismiss());

        mDialog.show();
    }

    /**
     * Rest timer for assistance cards, with the rest in minutes. A default rest overrides it; with
     * lift-specific timers off nothing starts. Example: 1.5 starts 90000 ms.
     */
    private void StartAutoTimer(final float value) {

        Log.i(SharedData.TAG, "StartAutoTimer: " + value);

        m_TotalTimeTV.setVisibility(View.GONE);
        m_hasUnsavedData = true;

        // Both paths mark unsaved data and hide the session clock before deciding.
        if(default_timer > 0.f){
            StartTimer((long) (default_timer * 60 * 1000) );
            return;
        }

        if(!m_defaultPreferences.getBoolean("PREFS_KEY_USE_LIFT_SPECIFIC_TIMERS", true)){
            return;
        }

        StartTimer((long)( value * 60 * 1000 ));
    }

    /**
     * Rest timer for main-lift warm-ups and sets. In the full version with lift-specific timers
     * on, the length comes from SharedData.getLiftTimer. Otherwise it is DefaultTimerValue, with 0
     * treated as half a minute. Example: "0.0" gives 0.5 min, which is 30000 ms.
     */
    private void StartAutoTimer(boolean isWarmup, String name) {

        try {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotificationManager.cancel(REFRESH_NOTIFICATION_ID);
        } catch (Exception ignored) {
        }

        m_hasUnsavedData = true;
        m_TotalTimeTV.setVisibility(View.GONE);

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        float def = 0.5f;

        float timerValue;

        // The local timerValue here holds minutes and hides the field with the same name.
        if(p.getBoolean("PREFS_KEY_USE_LIFT_SPECIFIC_TIMERS", true) && SharedData.mIsFullFeature) {
            timerValue = SharedData.getLiftTimer(isWarmup, name, getApplicationContext());
        }
        else
        {
            try {
                String tmp = p.getString("DefaultTimerValue", "0.0");
                def = Float.parseFloat(tmp);
            } catch (Exception e) { }

            // A zero default becomes 0.5, so only a negative or NaN value reaches the return
            // below.
            timerValue = (def != 0.0f) ? def : 0.5f;

            if(!(timerValue > 0.f)){
                return;
            }
        }

        StartTimer((long) (timerValue * 60 * 1000)); // milliseconds
    }

    /**
     * Starts a new countdown, replacing any running one, that shows mm:ss on each one-second tick
     * and alerts at the end. When ANDROID_NOTIFICATION is off, the end plays the chosen sound
     * through the shared player and may show the overlay. When it is on, it posts a
     * high-importance notification with sound, lights and optional vibration.
     */
    private void StartTimer(long timerValueInMs) {

        Log.i(SharedData.TAG, "StartTimer: " + timerValueInMs);

        m_TotalTimeTV.setVisibility(View.GONE);

        // Lengths under 100 ms, including zero and negative ones, start nothing.
        if (timerValueInMs < 100) return;

        CancelTimer();

        // Ticks every 1000 ms; onTick formats the remaining time.
        mTimer = new CountDownTimer(timerValueInMs, 1000) {
            // onTick is called every 1000 milliseconds

            @Override
            public void onFinish() {
                m_TotalTimeTV.setVisibility(View.VISIBLE);
                timerValue.setText("");

                boolean isVisualIndication = m_defaultPreferences.getBoolean("ANDROID_NOTIFICATION", true);
                boolean isVibrate = m_defaultPreferences.getBoolean("PREFS_VIBRATE", true);

                Log.i(SharedData.TAG, "onFinish: ANDROID_NOTIFICATION " + isVisualIndication );
                Log.i(SharedData.TAG, "onFinish: PREFS_VIBRATE " + isVibrate );

                // Off means sound through the shared player instead of an alert notification.
                if (!isVisualIndication) {
                    try {
                        m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

                        // Resetting on completion returns the player to idle for the next alert.
                        m_MediaPlayer.setOnCompletionListener(mp -> mp.reset());

                        m_MediaPlayer.setOnSeekCompleteListener(mp -> {
                            if (mp.isPlaying()) {
                                mp.reset();
                            }
                        });

                        // Needs the player idle; any failure goes to the catch, which resets it.
                        m_MediaPlayer.setDataSource(getApplicationContext(), m_TimerSoundUri);
                        m_MediaPlayer.prepare();
                        m_MediaPlayer.start();

                        createNotification();

                    } catch (Exception e) {
                        Log.e(SharedData.TAG, "onFinish exception: " + e);

                        // The second reset runs in every case, so the player ends idle even when
                        // it was not playing.
                        if (m_MediaPlayer.isPlaying()) {
                            m_MediaPlayer.reset();
                        }

                        m_MediaPlayer.reset();
                    }
                } else {
                    try {
                        // Removes the countdown notification before the alert is posted.
                        mNotificationManager.cancel(REFRESH_NOTIFICATION_ID);
                        createNotification();

                        // Add as notification
                        Intent notificationIntent = new Intent(getApplicationContext(), AppContext.getClass());
                        // Same launcher-style intent as the countdown notification, so a tap
                        // returns to this screen.
                        notificationIntent.setAction(Intent.ACTION_MAIN);

                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                        PendingIntent pendingIntent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            pendingIntent = PendingIntent.getActivity(AppContext,
                                    (int) System.currentTimeMillis(), notificationIntent,
                                    PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getActivity(AppContext,
                                    (int) System.currentTimeMillis(), notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        // On Android O and later the channel's sound and vibration settings apply;
                        // the builder's own sound and vibrate settings serve older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                                    NOTIFICATION_CHANNEL_NAME,
                                    NotificationManager.IMPORTANCE_HIGH);
                            channel.setDescription(NOTIFICATION_CHANNEL_DESC);
                            channel.enableLights(true);
                            channel.setLightColor(Color.RED);
                            channel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
                            channel.enableVibration(isVibrate);

                            AudioAttributes audioAttributes;

                            audioAttributes = new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build();

                            channel.setSound(m_TimerSoundUri, audioAttributes);

                            mNotificationManager.createNotificationChannel(channel);
                        }

                        // This local builder hides the field, so the countdown builder stays
                        // untouched.
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppContext, NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_action_av_av_timer)
                                .setContentTitle(AppContext.getString(R.string.app_name))
                                .setSound(m_TimerSoundUri)
                                .setLights(Color.WHITE, 1000, 1000)
                                .setAutoCancel(true)
                                .setContentText(AppContext.getString(R.string.timer_elapsed))
                                .setContentIntent(pendingIntent);

                        mNotificationManager = (NotificationManager) AppContext.getSystemService(NOTIFICATION_SERVICE);

                        if (isVibrate)
                            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

                        Notification notification = mBuilder.build();
                        // Alert once, and dismiss when tapped.
                        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                        mNotificationManager.notify(NOTIFICATION_ID, notification);
                    } catch (Exception e) {
                        Log.e(SharedData.TAG, "onFinish: ", e);
                        utils.LogToFile("Timer on finished, notification: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Example: 95000 ms left gives 95 seconds, that is 1 minute and 35 seconds,
                    // shown as "01:35". Minutes wrap at 60.
                    long seconds = (millisUntilFinished / 1000) % 60;
                    long minutes = (millisUntilFinished / (1000 * 60)) % 60;

                    timerValue.clearAnimation();
                    String text = String.format("%02d:%02d", minutes, seconds);

                    timerValue.setText(text);

                    // Mirrors the toolbar text in the ongoing notification.
                    RefreshNotifications(text);

                } catch (Exception e) {
                    // Any failure while updating ends the timer.
                    CancelTimer();
                }
            }
        }.start();
    }

    /**
     * Copies a card's shown weight into its workout, recomputes the warm-ups, and stores the sets
     * and warm-up reps when given. The card id picks Workout1, Workout2 or Workout3; an id outside
     * these changes no workout. Null arrays keep the stored values.
     */
    private void UpdateWorkoutData(int id, TextView weight, int[] performedSets, int[] warmupReps, double barWeight) {

        // The weight text must parse as a double.
        if (id == R.id.work_out_card_1) {
            Workout1.setM_MainWeight(Double.parseDouble(weight.getText().toString()));
            Workout1.setM_WarmupWeights(CalculateWarmUpWeights(Workout1.getM_MainWeight(), barWeight));

            if (performedSets != null) {
                Workout1.setM_PerformedSets(performedSets);
            }

            if (warmupReps != null) {
                Workout1.setM_WarmupReps(warmupReps);
            }
        }

        if (id == R.id.work_out_card_2) {
            Workout2.setM_MainWeight(Double.parseDouble(weight.getText().toString()));
            Workout2.setM_WarmupWeights(CalculateWarmUpWeights(Workout2.getM_MainWeight(), barWeight));

            if (performedSets != null) {
                Workout2.setM_PerformedSets(performedSets);
            }

            if (warmupReps != null) {
                Workout2.setM_WarmupReps(warmupReps);
            }

        }

        if (id == R.id.work_out_card_3) {
            Workout3.setM_MainWeight(Double.parseDouble(weight.getText().toString()));
            Workout3.setM_WarmupWeights(CalculateWarmUpWeights(Workout3.getM_MainWeight(), barWeight));

            if (performedSets != null) {
                Workout3.setM_PerformedSets(performedSets);
            }

            if (warmupReps != null) {
                Workout3.setM_WarmupReps(warmupReps);
            }
        }

        // Flags in SharedData that results were changed.
        SharedData.resultsAvailable = true;
    }

    /**
     * Full version only. Totals the reps of the main workouts (outside assistance mode) and the
     * assistance cards, then inserts a fitness session from the session start to now with the
     * performed text as description. The insert happens only when OAuth permission is already
     * granted.
     */
    private void UploadToGoogleFit() {

        if(!SharedData.mIsFullFeature)
            return;

        int totalReps = 0;

        if (!m_IsAssistance) {
            if (Workout1 != null) {
                totalReps += Workout1.GetTotalReps();
            }

            if (Workout2 != null) {
                totalReps += Workout2.GetTotalReps();
            }

            if (Workout3 != null) {
                totalReps += Workout3.GetTotalReps();
            }
        }

        for (int i = 0; i < assistanceExerciseCards.size(); i++) {
            totalReps += assistanceExerciseCards.get(i).TotalReps();
        }

        String description = GetPerformedWorkoutAsString();

        // The start time comes from the TotalTime created in InitTimers.
        GoogleFit gFit = new GoogleFit(this, description, m_TotalTime.GetStartTime(),
                System.currentTimeMillis(), "5 x 5 Workout", totalReps);
        if (gFit.hasOAuthPermission()) {
            gFit.insertAndVerifySession();
        }
    }

    /**
     * Loads the assistance exercises planned for today's A or B day as cards. Each card is filled
     * from that exercise's last history, or from its configured defaults when there is none. In
     * assistance mode nothing is loaded automatically; cards are added through the button instead.
     * onCreate calls this before CreateMainExercises, so LastWorkOutId still holds its earlier
     * value here.
     */
    private void createAssistanceExercises() {
        if(!SharedData.mIsFullFeature && SharedData.LastWorkOutId > 12){
            findViewById(R.id.hint_assistance).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.hint_assistance).setVisibility(View.GONE);
        }

        if (SharedData.isKilo) {
            unit = "kg";
        }

        // Planned cards are only added to a main session.
        if (!m_IsAssistance) {
            // Calculate next workout

            String workout = SharedData.WorkOutType == 1 ? "B" : "A";

            // The free version stops adding planned cards once LastWorkOutId reaches 6.
            if(!SharedData.mIsFullFeature && SharedData.LastWorkOutId >= 6)
            {
                return;
            }

            List<String> assistanceWorkOutsFromDb = m_sqlAdapter.GetAllAdditionalWorkoutsForWorkoutDay(workout);

            for (int i = 0; i < assistanceWorkOutsFromDb.size(); i++) {

                // History may be null, and then the one-set defaults below are used.
                AdditionalWorkOut w        = m_sqlAdapter.getAdditionlWorkOutHistory(assistanceWorkOutsFromDb.get(i));
                NewAdditionalWorkOut newAdditionalWorkOut  = m_sqlAdapter.getAdditionlWorkOutInfo(assistanceWorkOutsFromDb.get(i));

                // Init adapter
                ExerciseCard c = new ExerciseCard(getApplicationContext(), m_sqlAdapter, this);

                // Defaults: one set at the configured weight and reps.
                float[] weights = {newAdditionalWorkOut.getmWeight()};
                int[] reps = {newAdditionalWorkOut.getmReps()};
                String notes = "";

                // History replaces weights, reps and notes together, so the arrays stay the same
                // length.
                if (w != null) {
                    weights = utils.GetFloatArrayFromDoubleArray(w.getM_Weights());
                    reps = w.getM_Reps();
                    notes = w.getM_Notes();
                }

                String exercise = assistanceWorkOutsFromDb.get(i);
                boolean[] checkedSets = new boolean[reps.length];
                String unit = this.unit;
                float barWeight = SharedData.GetBarWeight(getApplicationContext(), assistanceWorkOutsFromDb.get(i));
                long id = -1L;
                Date date = new Date();

                c.Init(exercise, weights, reps, id, notes, checkedSets, false, unit, barWeight, date, newAdditionalWorkOut.getTime(), newAdditionalWorkOut.getmStepsize());

                float incrementStep = newAdditionalWorkOut.getmStepsize();
                // A step of zero or less becomes 0.5.
                if(incrementStep <= 0) incrementStep = 0.5f;
                c.SetIncrementStepsize(incrementStep);

                // Auto timer
                c.setOnSetCheckedListener(this::StartAutoTimer);

                // deleting Listener

                c.setOnExerciseRemovedListener(() -> {
                    m_Assistance_exercises_place_holder.removeView(c);
                    assistanceExerciseCards.remove(c);
                });

                // The view and the list stay in the same order, which the assist_<i> file names
                // rely on.
                m_Assistance_exercises_place_holder.addView(c);
                assistanceExerciseCards.add(c);
            }
        }
    }

    /**
     * Shows a blinking overlay for 10 seconds when the visual indication option is on. The dismiss
     * is scheduled on a background executor thread, which ends once it has run.
     */
    private void createNotification() {
        // Get filters
        if (!m_defaultPreferences.getBoolean("VISUAL_INDICATION", false)) {
            return;
        }

        // Single-thread executor used only to delay the dismiss.
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

        View dialogLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.timerdialog, null);

        TextView tv = dialogLayout.findViewById(R.id.text);
        // Fades 0 to 1 over 100 ms and back, forever, so the text blinks until the dialog closes.
        Animation anim = new AlphaAnimation((float) 0.0, 1);
        anim.setDuration(100);
        anim.setStartOffset(50);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tv.startAnimation(anim);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogLayout);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The dismiss runs on the UI thread, and not once the screen is gone with its windows.
        executorService.schedule(() -> runOnUiThread(() -> {
            if (!isDestroyed()) alertDialog.dismiss();
        }), 10, TimeUnit.SECONDS);
        // Delayed tasks already scheduled still run after shutdown, and the thread ends after
        // that.
        executorService.shutdown();
    }

    /**
     * Deserializes one assistance card written by onSaveInstanceState. A missing file, a read
     * error or an unknown class gives null.
     */
    private static Exercise readCardFromFile(Context context, String fileName) {

        Exercise ret = null;

        try {
            FileInputStream fis = context.openFileInput(fileName);
            ObjectInputStream in = new ObjectInputStream(fis);
            ret = (Exercise) in.readObject();
            in.close();
            fis.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Deserializes one main workout written by onSaveInstanceState. Any failure gives null, so
     * CreateMainExercises then rebuilds that slot from the history.
     */
    private static WorkOut readFromFile(Context context, String fileName) {

        WorkOut ret = null;

        try {
            FileInputStream fis = context.openFileInput(fileName);
            ObjectInputStream in = new ObjectInputStream(fis);
            ret = (WorkOut) in.readObject();
            in.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        return ret;
    }

    /**
     * Lets the user type a main weight for a card. Invalid or empty input keeps the current
     * weight. A value below the bar is raised to it with a snackbar, then the label, sets line and
     * workout are updated and the keyboard is hidden.
     */
    private void showWeightInputDialog(CardView card, double barWeight) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Weight");

        final EditText input = new EditText(this);
        // Decimal number keyboard.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Handle OK button click
                double w;
                try {
                    // Example: "102.5" is accepted; "" or "abc" closes the dialog without any
                    // change.
                    w = Double.parseDouble(input.getText().toString());
                } catch (NumberFormatException e) {
                    // Empty or invalid input, keep current weight
                    return;
                }

                TextView weight = card.findViewById(R.id.main_weight_header);

                if(userBarAsMinimum){
                    // Don't go below bar weight
                    if (w < barWeight) {
                        // Only when bar-as-minimum is on; otherwise any parsed value is kept.
                        showSnackbar("Weight lower than bar weight", R.color.message_info);
                        w = barWeight;
                    }
                }
                weight.setText(utils.format_double(w));

                if (m_defaultPreferences.getBoolean("PREFS_KEY_SHOW_WARMUP_SETS", true)) {
                    TextView setsreps = card.findViewById(R.id.reps_sets);
                    setsreps.setText(GetSetsOfCard(card.getId()) + " x 5 x " + utils.format_double(w) + " " + unit);
                }

                // Setting the label text has already fired the warm-up watcher; this stores the
                // weight in the workout.
                UpdateWorkoutData(card.getId(), weight, null, null, barWeight);

                InputMethodManager imm = (InputMethodManager) AppContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Handles the exercise picker result by adding a new assistance card. It starts from three
     * sets at the exercise's configured weight and reps, or from its last logged sets when they
     * exist. The card opens expanded, the scroll view jumps to the bottom, and the session is
     * marked unsaved.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SharedData.GET_EXERCISE_NAME) {
            if (data != null) {

                // Add new exercise card

                String exerciseName = data.getExtras().getString("EXERCISE_NAME");

                // The configured defaults for the chosen exercise.
                NewAdditionalWorkOut newAdditionalWorkOut  = m_sqlAdapter.getAdditionlWorkOutInfo(exerciseName);

                float[] weights = {newAdditionalWorkOut.getmWeight(),newAdditionalWorkOut.getmWeight(), newAdditionalWorkOut.getmWeight()};
                int[] reps      = {newAdditionalWorkOut.getmReps(),newAdditionalWorkOut.getmReps(), newAdditionalWorkOut.getmReps()};
                String notes    = "";

                // The last logged sets replace the defaults, so the card can have any number of
                // sets.
                AdditionalWorkOut w = m_sqlAdapter.GetLastRepsAndSets(exerciseName);

                if(w != null)
                {
                    weights = utils.GetFloatArrayFromDoubleArray(w.getM_Weights());
                    reps    = w.getM_Reps();
                    notes   = w.getM_Notes();
                }

                boolean[] checkedSets = new boolean[reps.length];
                for (int j = 0; j < reps.length; j++) {
                    checkedSets[j] = false;
                }

                // Init adapter
                final ExerciseCard c = new ExerciseCard(getApplicationContext(), m_sqlAdapter, this);

                float incrementStep = newAdditionalWorkOut.getmStepsize();
                if(incrementStep <= 0) incrementStep = 0.5f;
                c.SetIncrementStepsize(incrementStep);

                c.Init(exerciseName, weights, reps, -1L, notes, checkedSets, false, unit, SharedData.GetBarWeight(getApplicationContext(), exerciseName), new Date(),newAdditionalWorkOut.getTime(), newAdditionalWorkOut.getmStepsize() );

                // Auto timer
                c.setOnSetCheckedListener(this::StartAutoTimer);

                c.setOnExerciseRemovedListener(() -> {
                    m_Assistance_exercises_place_holder.removeView(c);
                    assistanceExerciseCards.remove(c);
                });

                // Shown expanded so the new card can be filled in at once.
                c.Collapsed(false);

                assistanceExerciseCards.add(c);
                m_Assistance_exercises_place_holder.addView(c);

                m_scroll = (ScrollView) findViewById(R.id.tab1_scroll);
                // Posted so the scroll happens after the new card has been laid out.
                m_scroll.post(() -> m_scroll.fullScroll(View.FOCUS_DOWN));
                m_hasUnsavedData = true;
            }
        }
    }

    /**
     * With unsaved data it asks before discarding; Yes removes the recreate files, stops the timer
     * and closes. Without unsaved data it does the same cleanup at once.
     */
    @Override
    public void onBackPressed() {
        if (m_hasUnsavedData) {
            new AlertDialog.Builder(this)
                    .setTitle("Please confirm!")
                    .setMessage("Discard ongoing workout?")
                    .setIcon(R.drawable.ic_action_action_delete)
                    .setPositiveButton("Yes", (dialog, which) -> {
                        DeleteSerializedFiles();
                        CancelTimer();
                        finish();
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else {
            CancelTimer();
            DeleteSerializedFiles();
            finish();
            // Runs the default back handling after finish.
            super.onBackPressed();
        }
    }

    /**
     * Date picker for the session date. A future date shows a snackbar and resets the date to now
     * without changing the label. Picking today keeps the current time of day, so the new date is
     * not after the moment it is checked.
     */
    @Override
    public void onClick(View v) {

        if (v == setDate) {

            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        Calendar cal = Calendar.getInstance();
                        // Sets only year, month and day; the time stays that of getInstance.
                        cal.set(year, monthOfYear, dayOfMonth);

                        date = cal.getTime();

                        Date today = new Date();

                        // Example: picking tomorrow gives a date after now, so it is rejected.
                        if (date.after(today)) {
                            String msg = getResources().getString(R.string.date_in_future);
                            showSnackbar(msg, R.color.message_alert);
                            date = new Date();
                            return;
                        }

                        mDatetv.setText(utils.getStringFromDate(date));
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }

    /**
     * Sets up the screen in a fixed order: the mode from the intent or saved state, preferences
     * and the database, warm-up settings, the toolbar and timers. After a recreate it restores the
     * workouts and assistance cards from files. Then it builds the assistance and main cards, the
     * date, notes, save button and add button. The restored workouts must be in place before
     * CreateMainExercises, which only builds the slots that are still null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_outs);

        if (getIntent().getExtras() != null) {
            m_IsAssistance = getIntent().getExtras().getBoolean("INTENT_KEY_ASSISTANCE");
        }

        // A saved bundle overrides the intent extra.
        if(savedInstanceState != null)
        {
            m_IsAssistance = savedInstanceState.getBoolean("INTENT_KEY_ASSISTANCE");
        }

        m_Assistance_exercises_place_holder = findViewById(R.id.assistance_exercises_container);

        // This activity, used for notifications, dialogs and lookups in other methods.
        AppContext = this;

        // CreateMainExercises, GetInc and GetSets all read this field, so it must be set before
        // them.
        m_defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        m_sqlAdapter = SQLAdapter.getsInstance(getApplicationContext());
        userBarAsMinimum = m_defaultPreferences.getBoolean("PREFS_KEY_USE_BAR_AS_MINIMUM", true);

        // Full version: warm-up percentages and reps come from semicolon-separated preference
        // strings.
        if (SharedData.mIsFullFeature) {
            String perc = m_defaultPreferences.getString("DYNAMIC_WARMUP_PERCENTAGES", "40;50;60");
            warmupPercentages = utils.GetIntsFromString(perc);

            perc = m_defaultPreferences.getString("DYNAMIC_WARMUP_REPS", "5;5;3");
            warmupReps = utils.GetIntsFromString(perc);
        }

        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(v -> onBackPressed());

        // Init rest timer
        timerValue = toolBar.findViewById(R.id.timer_text);
        // A long press on the countdown text cancels the rest timer.
        timerValue.setOnLongClickListener(v -> {
            CancelTimer();
            return true;
        });

        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Init workout time
        m_TotalTimeTV = toolBar.findViewById(R.id.session_timer_text);
        m_TotalTime = new TotalTime(m_TotalTimeTV);

        if(m_defaultPreferences.getBoolean("PREFS_KEY_KEEP_SCREEN_ON", true))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Recreate path: missing files give null workouts, which are then rebuilt from the
        // history.
        if(savedInstanceState != null)
        {
            Workout1 = readFromFile(this, "workout1.ser");
            Workout2 = readFromFile(this, "workout2.ser");
            Workout3 = readFromFile(this, "workout3.ser");

            if(savedInstanceState.containsKey("INTENT_KEY_WORKOUT_TYPE")) {
                SharedData.WorkOutType = savedInstanceState.getInt("INTENT_KEY_WORKOUT_TYPE");
                workoutType = SharedData.WorkOutType;
            }

            // The count saved in onSaveInstanceState tells how many assist_<i> files to read.
            int count = savedInstanceState.getInt("INTENT_KEY_ASSISTANCE_COUNT");

            assistanceExerciseCards.clear();
            m_Assistance_exercises_place_holder.removeAllViews();

            for(int i =0; i<count; i++)
            {
                final ExerciseCard c = new ExerciseCard(getApplicationContext(), m_sqlAdapter, this);

                // Reads the card saved under the same index.
                c.InitiFromExercise(readCardFromFile(this, "assist_" + i));

                // Auto timer
                c.setOnSetCheckedListener(this::StartAutoTimer);

                // deleting Listener

                c.setOnExerciseRemovedListener(() -> {
                    m_Assistance_exercises_place_holder.removeView(c);
                    assistanceExerciseCards.remove(c);
                });

                assistanceExerciseCards.add(c);
                m_Assistance_exercises_place_holder.addView(c);
            }
        }

        // Assistance mode shows only the assistance cards.
        if (m_IsAssistance) {
            HideMainExerciseCards();
        }

        // Skipped after a recreate, since the restored cards already include the planned ones.
        if(savedInstanceState == null) {
            createAssistanceExercises();
        }

        // Slots still null are built here, and CreateExercise sets LastWorkOutId for later checks.
        CreateMainExercises();
        CreateDate();
        CreateNotes();
        CreateStatus();

        InitTimers(toolBar);

        //Assistance selection
        FloatingActionButton fab = findViewById(R.id.addfab);
        // The free version, once LastWorkOutId is above 12, gets a notice instead of the exercise
        // picker.
        fab.setOnClickListener(view -> {

            if(!SharedData.mIsFullFeature && SharedData.LastWorkOutId > 12)
            {
                showSnackbar("Available in pro version", R.color.message_info);
                return;
            }

            Intent intent = new Intent(getApplicationContext(), SelectExerciseActivity.class);
            intent.putExtra("GET_EXERCISE_NAME", true);
            startActivityForResult(intent, SharedData.GET_EXERCISE_NAME);
        });

        utils.LogToFile("Entering workout screen ");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.workout_menu, menu);

        return true;
    }

    /**
     * Timer opens rest selection, and the other items open history, body weight and workout
     * settings. Only the exercise picker's result is handled in onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_timer) {
            SelectTimerValue();
        }

        if(id == R.id.action_history) {
            Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
            startActivity(intent);
        }

        if(id == R.id.action_body_weight) {
            Intent intent = new Intent(getApplicationContext(), BodyWeightActivity.class);
            startActivityForResult(intent, SharedData.WEIGH_IN_RESULT_REQUST_CODE);
        }

        if(id == R.id.action_workout_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivityWorkout.class);
            startActivityForResult(intent, SharedData.REQUEST_WORKOUT_SETTINGS);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the mode, the card count and the workout type in the bundle, and writes each main
     * workout and assistance card to the private files that onCreate reads back. Files for null
     * slots are not written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("INTENT_KEY_ASSISTANCE", m_IsAssistance);
        outState.putInt("INTENT_KEY_ASSISTANCE_COUNT", assistanceExerciseCards.size());
        outState.putInt("INTENT_KEY_WORKOUT_TYPE", SharedData.WorkOutType);

        if(Workout1 != null) {
            Workout1.saveToFile(this, "workout1.ser");
        }

        if(Workout2 != null) {
            Workout2.saveToFile(this, "workout2.ser");
        }

        if(Workout3 != null) {
            Workout3.saveToFile(this, "workout3.ser");
        }

        // Index i matches the assist_<i> name that onCreate and DeleteSerializedFiles use.
        for (int i =0; i< assistanceExerciseCards.size(); i++)
        {
            Exercise e = assistanceExerciseCards.get(i).GetExercise();
            e.saveToFile(this, "assist_" + i);
        }
    }
}
