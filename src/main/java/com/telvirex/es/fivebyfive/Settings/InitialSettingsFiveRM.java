/*
 * Runs a one-time setup screen that collects a weight unit, a rounding step, a training percentage
 * and, for five main lifts, a weight and rep count from which an estimated max is shown live.
 * onCreate loads any saved values into the views, ticks the radio groups and attaches listeners.
 * Text watchers keep each lift's weight, reps and max fields in step with what the user types, and
 * radio listeners keep the unit, rounding index and per-lift increments current. Pressing the
 * setup button parses the percentage and writes every field to the default shared preferences. It
 * then marks the welcome screen as shown, records a setup version, seeds a fixed list of
 * additional exercises through SQLAdapter, sets a result code and finishes; nothing is saved
 * before that button press succeeds.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.LocalizedActivity;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;

/**
 * Entered values live in fields rather than being read from the views at save time, so each
 * listener must update its field before the setup button is pressed.
 */
public class InitialSettingsFiveRM extends LocalizedActivity {

    /**
     * Training percentage: onCreate sets 50, StoreTMCycle replaces it with the saved string when
     * that parses, and the button handler overwrites it from the text field.
     */
    private int m_trainingMax;

    /**
     * Each lift has the same trio: weight and reps mirror the last parsed text of their views, and
     * the max is CalculateMax of the two, or 0 after a parse failure. The other four lifts below
     * follow this pattern.
     */
    private float m_squat_weight;
    private int m_squat_reps;
    private float m_squat_max;

    private float m_bench_weight;
    private int m_bench_reps;
    private float m_bench_max;

    private float m_dead_lift_weight;
    private int m_dead_lift_reps;
    private float m_dead_lift_max;

    private float m_military_press_weight;
    private int m_military_press_reps;
    private float m_military_press_max;

    private float m_barbell_row_weight;
    private int m_barbell_row_reps;
    private float m_barbell_row_max;


    /**
     * Per-lift weight increments, saved with the other settings. Incs sets them from the stored
     * unit and the unit radio resets them; pound values are twice the kilogram ones, for example
     * 10 against 5 for squat.
     */
    private float m_sqaut_weight_inc;
    private float m_bench_weight_inc;
    private float m_dead_lift_weight_inc;
    private float m_military_press_weight_inc;
    private float m_barbell_row_weight_inc;

    /**
     * Views for each lift are bound in StoreOneRM; the max view is a TextView that only code
     * writes.
     */
    private EditText m_squat_weight_et;
    private EditText m_squat_reps_et;
    private TextView m_squat_max_tv;

    private EditText m_bench_weight_et;
    private EditText m_bench_reps_et;
    private TextView m_bench_max_tv;

    private EditText m_dead_lift_weight_et;
    private EditText m_dead_lift_reps_et;
    private TextView m_dead_lift_max_tv;

    private EditText m_military_press_weight_et;
    private EditText m_military_press_reps_et;
    private TextView m_military_press_max_tv;

    private EditText m_barbell_row_weight_et;
    private EditText m_barbell_row_reps_et;
    private TextView m_barbell_row_max_tv;


    private EditText m_trainingMax_et;
    /**
     * Unit as stored in preferences: "0" ticks the pound radio and "1" the kilogram radio.
     */
    private String m_unit_index = "0";
    /**
     * Index of the rounding step; CalculateMax maps it to a step size, and the default "1" gives
     * 5.
     */
    private String m_round_index = "1";

    private SharedPreferences defaultSharedPreferences;
    /**
     * One editor opened in onCreate and reused; puts on it stay pending until the commit in the
     * setup button handler.
     */
    private SharedPreferences.Editor defaultSharedPreferencesWriter;

    /**
     * Kept as a field so the unit listener can tick a rounding radio when the unit changes.
     */
    private RadioGroup m_round_radioGroup;
    private SQLAdapter m_sqlAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fallback percentage, kept when the stored string does not parse.
        m_trainingMax = 50;

        setContentView(R.layout.initial_settings_five_rm);

        // The preferences and editor must exist before the calls below, since each of them reads
        // saved settings.
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(InitialSettingsFiveRM.this);
        defaultSharedPreferencesWriter = defaultSharedPreferences.edit();

        m_sqlAdapter = SQLAdapter.getsInstance(this);

        // Everything from here on finds views, so it must follow setContentView. StoreUnit also
        // attaches the radio listeners that later drive m_round_index and the increments.
        StoreUnit();

        // Sets increments from the stored unit; a later tap on a unit radio overrides them.
        Incs();

        StoreTMCycle();

        // Loads each lift, fills its views and attaches its watchers.
        StoreOneRM();

        // Only wires the button; nothing is saved here.
        CreateWorkouts();

    }

    private void CreateWorkouts() {


        Button initial_setup_btn = findViewById(R.id.initial_setup_btn);
        initial_setup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The percentage is read from the view at press time. Empty or non-integer text
                // shows an alert snackbar and returns before anything is staged, so the user can
                // correct it and press again.
                try {
                    m_trainingMax = Integer.parseInt(m_trainingMax_et.getText().toString());
                } catch (Exception e) {
                    showSnackbar("Please check the Training percentage and nr of cycle settings", R.color.message_alert);
                    return;
                }

                // Percentage, unit and rounding go in as strings, the type StoreTMCycle and
                // StoreUnit read them back with; SharedPreferences throws ClassCastException when
                // a key is read as a different type than it was written.
                defaultSharedPreferencesWriter.putString("KEY_PREFS_TRAINING_MAX_PRECENTAGE", String.valueOf(m_trainingMax));
                defaultSharedPreferencesWriter.putString("PREFS_KEY_WEIGHT_UNIT", m_unit_index);
                defaultSharedPreferencesWriter.putString("PREFS_KEY_WEIGHT_ROUND_TO", m_round_index);

                // Lift values come from the fields the watchers last set, not from the views, so a
                // lift whose weight or reps failed to parse is saved with a max of 0. The key
                // names match the reads in StoreOneRM.
                defaultSharedPreferencesWriter.putFloat("m_squat_weight", m_squat_weight);
                defaultSharedPreferencesWriter.putInt("m_squat_reps", m_squat_reps);
                defaultSharedPreferencesWriter.putFloat("m_squat_max", m_squat_max);

                defaultSharedPreferencesWriter.putFloat("m_bench_weight", m_bench_weight);
                defaultSharedPreferencesWriter.putInt("m_bench_reps", m_bench_reps);
                defaultSharedPreferencesWriter.putFloat("m_bench_max", m_bench_max);

                defaultSharedPreferencesWriter.putFloat("m_dead_lift_weight", m_dead_lift_weight);
                defaultSharedPreferencesWriter.putInt("m_dead_lift_reps", m_dead_lift_reps);
                defaultSharedPreferencesWriter.putFloat("m_dead_lift_max", m_dead_lift_max);

                defaultSharedPreferencesWriter.putFloat("m_military_press_weight", m_military_press_weight);
                defaultSharedPreferencesWriter.putInt("m_military_press_reps", m_military_press_reps);
                defaultSharedPreferencesWriter.putFloat("m_military_press_max", m_military_press_max);

                defaultSharedPreferencesWriter.putFloat("m_barbell_row_weight", m_barbell_row_weight);
                defaultSharedPreferencesWriter.putInt("m_barbell_row_reps", m_barbell_row_reps);
                defaultSharedPreferencesWriter.putFloat("m_barbell_row_max", m_barbell_row_max);

                // Increments follow whichever unit was last applied, by Incs or by a tap on the
                // unit radio.
                defaultSharedPreferencesWriter.putFloat("m_sqaut_weight_inc", m_sqaut_weight_inc);
                defaultSharedPreferencesWriter.putFloat("m_bench_weight_inc", m_bench_weight_inc);
                defaultSharedPreferencesWriter.putFloat("m_dead_lift_weight_inc", m_dead_lift_weight_inc);
                defaultSharedPreferencesWriter.putFloat("m_military_press_weight_inc", m_military_press_weight_inc);
                defaultSharedPreferencesWriter.putFloat("m_barbell_row_weight_inc", m_barbell_row_weight_inc);

                // commit writes synchronously, so the values are stored before anything
                // CreateWorkoutPlan triggers runs.
                defaultSharedPreferencesWriter.commit();

                CreateWorkoutPlan();

            }
        });

    }

    private void CreateWorkoutPlan() {

        // Kept as the setup version when the package lookup fails.
        float sversion = 5.0f;

        Log.d(SharedData.TAG, "Enter CreateWorkoutPlan");


        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            // The app's versionName is parsed as a float, so "5.2" is stored as 5.2f.
            sversion = Float.parseFloat(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each flag gets its own editor and commit; the shared writer field is not used here.
        defaultSharedPreferences.edit().putBoolean("welcomeScreenShown", true).commit();
        defaultSharedPreferences.edit().putFloat("SETUP_VERSION", sversion).commit();

        // Exercises are seeded before the result is set, so the caller sees them once the activity
        // finishes.
        CreateAdditionalExercises();

        // The calling activity receives RESULT_CODE_INITIAL_SETUP_DONE as this activity finishes.
        setResult(SharedData.RESULT_CODE_INITIAL_SETUP_DONE);

        Log.d(SharedData.TAG, "Finish from 5RM settings");

        finish();

    }

    private void CreateAdditionalExercises() {

        // The settings update comes first; every GetWeight call below reads SharedData.isKilo.
        SharedData.UpdateSettings(getApplicationContext());

        // Each weight passes through GetWeight, which keeps it as written when SharedData.isKilo
        // is set and otherwise doubles it and snaps it to a multiple of 5; the other arguments are
        // the same in both units. Here 60 becomes 120.
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Front squat", GetWeight(60), 10, 5.0f, 0, 0, 0.5f );
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Leg press", GetWeight(100), 12, 2.5f, 0, 0, 0.5f );
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Leg curl", GetWeight(30), 12, 2.5f, 0, 0, 0.5f );

        // Incline and close grip press: 40 doubles to 80, already a multiple of 5.
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Incline bench press", GetWeight(40), 10, 5.0f, 0, 0, 0.5f );
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Close grip bench press", GetWeight(40), 10, 5.0f, 0, 0, 0.5f );
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Skull crusher EZ-bar", GetWeight(20), 10, 5.0f, 0, 0, 0.5f );
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Dumbbell press", GetWeight(20), 10, 2.0f, 0, 0, 0.5f );

        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Sumo dead lift", GetWeight(60), 10, 5.0f, 0, 0, 0.5f );
        // Dumbbell row: 18 doubles to 36, and 36 / 5 = 7.2 rounds to 7, giving 35.
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Dumbbell row", GetWeight(18), 10, 2.0f, 0, 0, 0.5f );
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("T-bar row", GetWeight(40), 10, 5.0f, 0, 0, 0.5f );
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Dumbbell front raise", GetWeight(10), 10, 2.0f, 0, 0, 0.5f );
        // 8 doubles to 16, and 3.2 rounds to 3, giving 15.
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Dumbbell lateral raise", GetWeight(8), 10, 2.0f, 0, 0, 0.5f );

        // 12 doubles to 24, and 4.8 rounds to 5, giving 25.
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Biceps dumbbell curl", GetWeight(12), 10, 2.0f, 0, 0, 0.5f );
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Biceps barbell curl", GetWeight(20), 10, 5.0f, 0, 0, 0.5f );
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Triceps rope push down", GetWeight(20), 10, 5.0f, 0, 0, 0.5f );
        // 16 doubles to 32, and 6.4 rounds to 6, giving 30.
        m_sqlAdapter.IntroduceNewAdditionalWorkOut("Triceps dumbbell overhead extension", GetWeight(16), 10, 5.0f, 0, 0, 0.5f );


    }

    private static float GetWeight(float max) {

        // Only the non-kilo path changes the value; 20 gives 40 and 10 gives 20.
        if (!SharedData.isKilo)
            return (float)roundToMultiple(max * 2.0f, 5.0f);

        // With kilograms the argument is returned unchanged.
        return max;

    }

    /**
     * Snaps d to the nearest multiple by dividing, rounding to a whole number and multiplying
     * back. Math.round rounds halves up, so 12.5 to a multiple of 5 gives 2.5, then 3, then 15.
     */
    static double roundToMultiple(double d, double multiple)
    {
        double result = d / multiple;
        result = Math.round(result);
        return result * multiple;
    }


    private void Incs() {

        // Pound increments first; the kilogram branch replaces them only when the stored unit is
        // exactly "1", so a missing or other value keeps these.
        m_sqaut_weight_inc = 10.0f;
        m_bench_weight_inc = 5.0f;
        m_dead_lift_weight_inc = 10.0f;
        m_military_press_weight_inc = 5.0f;
        m_barbell_row_weight_inc = 5.0f;

        // Reads the same key StoreUnit has already loaded into m_unit_index, so the two agree at
        // this point in onCreate.
        String _unit = defaultSharedPreferences.getString("PREFS_KEY_WEIGHT_UNIT", "0");
        if (_unit.equals("1")) {
            m_sqaut_weight_inc = 5.0f;
            m_bench_weight_inc = 2.5f;
            m_dead_lift_weight_inc = 5.0f;
            m_military_press_weight_inc = 2.5f;
            m_barbell_row_weight_inc = 2.5f;
        }

    }


    private double RoundValueTo(double value, double round_to) {

        // Same arithmetic as roundToMultiple: 118 with a step of 5 is 23.6, which rounds to 24,
        // times 5 is 120.
        return Math.round(value / round_to) * round_to;

    }

    private void StoreOneRM() {

        String _unit = defaultSharedPreferences.getString("PREFS_KEY_WEIGHT_UNIT", "0");
        boolean _isKilo = _unit.equals("1");

        ///////////
        // SQUAT //
        ///////////

        m_squat_weight = defaultSharedPreferences.getFloat("m_squat_weight", m_squat_weight);
        // The defaults are the current field values, 0 on a first run, so a lift with nothing
        // saved keeps a max of 0 and its views are not filled.
        m_squat_reps = defaultSharedPreferences.getInt("m_squat_reps", m_squat_reps);
        m_squat_max = defaultSharedPreferences.getFloat("m_squat_max", m_squat_max);


        // Views are bound after the values load and before UpdateSquatFields, which needs both.
        m_squat_weight_et = (EditText) findViewById(R.id.edit_box_squat_weight);
        m_squat_reps_et = (EditText) findViewById(R.id.edit_box_squat_reps);
        m_squat_max_tv = (TextView) findViewById(R.id.edit_box_squat_rpm);

        UpdateSquatFields();

        ////////////////
        // BENCH PRESS//
        ////////////////

        m_bench_weight = defaultSharedPreferences.getFloat("m_bench_weight", m_bench_weight);
        m_bench_reps = defaultSharedPreferences.getInt("m_bench_reps", m_bench_reps);
        m_bench_max = defaultSharedPreferences.getFloat("m_bench_max", m_bench_max);


        m_bench_weight_et = (EditText) findViewById(R.id.edit_box_bp_weight);
        m_bench_reps_et = (EditText) findViewById(R.id.edit_box_bp_reps);
        m_bench_max_tv = (TextView) findViewById(R.id.edit_box_bp_rpm);

        // Bench press, deadlift, military press and barbell row repeat the same load, bind and
        // update steps with their own keys and views.
        UpdateBenchPressFields();

        ///////////////
        // DEAD LIFT //
        ///////////////

        m_dead_lift_weight = defaultSharedPreferences.getFloat("m_dead_lift_weight", m_dead_lift_weight);
        m_dead_lift_reps = defaultSharedPreferences.getInt("m_dead_lift_reps", m_dead_lift_reps);
        m_dead_lift_max = defaultSharedPreferences.getFloat("m_dead_lift_max", m_dead_lift_max);


        m_dead_lift_weight_et = (EditText) findViewById(R.id.edit_box_dl_weight);
        m_dead_lift_reps_et = (EditText) findViewById(R.id.edit_box_dl_reps);
        m_dead_lift_max_tv = (TextView) findViewById(R.id.edit_box_dl_rpm);

        UpdateDeadLiftPressFields();

        ///////////////////
        // MILITARY PRESS//
        ///////////////////

        m_military_press_weight = defaultSharedPreferences.getFloat("m_military_press_weight", m_military_press_weight);
        m_military_press_reps = defaultSharedPreferences.getInt("m_military_press_reps", m_military_press_reps);
        m_military_press_max = defaultSharedPreferences.getFloat("m_military_press_max", m_military_press_max);


        m_military_press_weight_et = (EditText) findViewById(R.id.edit_box_mp_weight);
        m_military_press_reps_et = (EditText) findViewById(R.id.edit_box_mp_reps);
        m_military_press_max_tv = (TextView) findViewById(R.id.edit_box_mp_rpm);

        UpdateMilitaryPressPressFields();

        ///////////////
        // BARELL ROW//
        ///////////////

        m_barbell_row_weight = defaultSharedPreferences.getFloat("m_barbell_row_weight", m_barbell_row_weight);
        m_barbell_row_reps = defaultSharedPreferences.getInt("m_barbell_row_reps", m_barbell_row_reps);
        m_barbell_row_max = defaultSharedPreferences.getFloat("m_barbell_row_max", m_barbell_row_max);


        m_barbell_row_weight_et = (EditText) findViewById(R.id.edit_box_br_weight);
        m_barbell_row_reps_et = (EditText) findViewById(R.id.edit_box_br_reps);
        m_barbell_row_max_tv = (TextView) findViewById(R.id.edit_box_br_rpm);

        UpdateBarellRowFields();

    }

    /**
     * A stored percentage that does not parse leaves m_trainingMax at 50, and the error is only
     * logged. The field shows the value either way.
     */
    private void StoreTMCycle() {

        try {
            m_trainingMax = Integer.parseInt(defaultSharedPreferences.getString("KEY_PREFS_TRAINING_MAX_PRECENTAGE", "50"));
        } catch (Exception e) {
            utils.LogToFile("m_trainingMax, m_nr_of_cycles exception " + e.getMessage());
        }

        // The field is filled here; the button handler parses it again on save.
        m_trainingMax_et = (EditText) findViewById(R.id.initial_setup_training_percentage_tv);
        m_trainingMax_et.setText(String.valueOf(m_trainingMax));
    }

    private void StoreUnit() {

        // Saved values override the defaults "0" and "1". The radio checks below run before any
        // listener is attached, so they only show the state and do not run the listener code.
        m_unit_index = defaultSharedPreferences.getString("PREFS_KEY_WEIGHT_UNIT", m_unit_index);
        m_round_index = defaultSharedPreferences.getString("PREFS_KEY_WEIGHT_ROUND_TO", m_round_index);

        RadioGroup _unit_radioGroup = (RadioGroup) findViewById(R.id.prefs_inc_unit_radio);
        m_round_radioGroup = (RadioGroup) findViewById(R.id.prefs_inc_values_rg);

        // Any unit other than "0" or "1" leaves the unit group as the layout set it.
        if (m_unit_index.equals("0")) {
            _unit_radioGroup.check(R.id.prefs_inc_unit_lb_radio);
        } else if (m_unit_index.equals("1")) {
            _unit_radioGroup.check(R.id.prefs_inc_unit_kg_radio);
        }

        // Index-to-radio mapping; CalculateMax turns the same indices into steps 2.5, 5, 10, 1 and
        // 0.5. An index outside "0" to "4" ticks nothing.
        switch (m_round_index) {
            case "0":
                m_round_radioGroup.check(R.id.prefs_inc_radio_25);
                break;
            case "1":
                m_round_radioGroup.check(R.id.prefs_inc_radio_50);
                break;
            case "2":
                m_round_radioGroup.check(R.id.prefs_inc_radio_100);
                break;
            case "3":
                m_round_radioGroup.check(R.id.prefs_inc_radio_1);
                break;
            case "4":
                m_round_radioGroup.check(R.id.prefs_inc_radio_05);
                break;

        }

        // Changing the unit resets rounding and increments to that unit's defaults; weights
        // already typed are not converted.
        _unit_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is the RadioButton selected

                if (checkedId == R.id.prefs_inc_unit_lb_radio) {
                    // Ticking this radio also fires the rounding listener, which sets
                    // m_round_index to "1"; the assignment below gives the same value.
                    m_round_radioGroup.check(R.id.prefs_inc_radio_50);

                    m_round_index = "1";
                    m_unit_index = "0";

                    m_sqaut_weight_inc = 10.0f;
                    m_bench_weight_inc = 5.0f;
                    m_dead_lift_weight_inc = 10.0f;
                    m_military_press_weight_inc = 5.0f;
                    m_barbell_row_weight_inc = 5.0f;


                } else if (checkedId == R.id.prefs_inc_unit_kg_radio) {
                    // Kilograms pair with the "0" rounding radio; the rounding listener sets "0"
                    // as well.
                    m_round_radioGroup.check(R.id.prefs_inc_radio_25);

                    m_round_index = "0";
                    m_unit_index = "1";

                    m_sqaut_weight_inc = 5.0f;
                    m_bench_weight_inc = 2.5f;
                    m_dead_lift_weight_inc = 5.0f;
                    m_military_press_weight_inc = 2.5f;
                    m_barbell_row_weight_inc = 2.5f;
                }
            }
        });

        // Records the chosen index for CalculateMax; maxes already shown keep their old step until
        // their weight or reps text changes.
        m_round_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is the RadioButton selected
                if (checkedId == R.id.prefs_inc_radio_25) {

                    m_round_index = "0";

                } else if (checkedId == R.id.prefs_inc_radio_50) {

                    m_round_index = "1";

                } else if (checkedId == R.id.prefs_inc_radio_100) {

                    m_round_index = "2";

                } else if (checkedId == R.id.prefs_inc_radio_1) {

                    m_round_index = "3";

                } else if (checkedId == R.id.prefs_inc_radio_05) {

                    m_round_index = "4";

                } else   {
                    // An unmatched id, such as the -1 a cleared group reports, leaves
                    // m_round_index as it was.
                    return;
                }


            }
        });


    }

    /**
     * Estimates a rounded max from a weight lifted for a number of reps. It returns 0 when the
     * weight or the reps are not positive. Example: 100 for 10 reps gives floor(100 / (1.0278 -
     * 0.278) * 0.8888) = floor(118.54) = 118. With a step of 5 that becomes 120. The step follows
     * m_round_index as the rounding radios set it: "0" is 2.5, "1" is 5, "2" is 10, "3" is 1 and
     * "4" is 0.5, so with "0" 118 becomes 117.5.
     */
    private float CalculateMax(double weight, int reps) {
        // Stays 0 when either input is not positive, and the method then returns it unrounded.
        double _max = 0.0;

        // Reps above 36 would make the divisor zero or negative; the watchers cap reps at 15,
        // where it is 1.0278 - 0.417 = 0.6108. At 1 rep the divisor is 1.0, so 100 gives
        // floor(88.88) = 88, which a step of 5 turns into 90.
        if (weight > 0 && reps > 0)
            _max =  Math.floor(weight / (1.0278 - 0.0278 * reps) * 0.8888);
        // Any index not listed, including "1", keeps a step of 5.
        Double round_to = 5.0;
        switch (m_round_index) {
            case "0": round_to = 2.5; break;
            case "2": round_to = 10.0; break;
            case "3": round_to = 1.0; break;
            case "4": round_to = 0.5; break;
        }

        // Rounding runs only on a positive result, so every nonzero max returned is a multiple of
        // the current step.
        if (_max > 0)
            return (float)RoundValueTo(_max, round_to);

        return (float) _max;
    }


    private void UpdateBarellRowFields() {

        // Saved values fill the views only when a positive max was stored. This happens before the
        // watchers are added, so filling the views does not recompute or overwrite the loaded max.
        if (m_barbell_row_max > 0) {


            m_barbell_row_weight_et.setText(String.valueOf(m_barbell_row_weight));
            m_barbell_row_reps_et.setText(String.valueOf(m_barbell_row_reps));
            m_barbell_row_max_tv.setText(String.valueOf(m_barbell_row_max));

        }

        // Recomputes the max from the new weight and the current reps field; while reps is still 0
        // the max view shows 0.0.
        m_barbell_row_weight_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    m_barbell_row_weight = Float.parseFloat(s.toString());
                    m_barbell_row_max = CalculateMax(m_barbell_row_weight, m_barbell_row_reps);
                    m_barbell_row_max_tv.setText(String.valueOf(m_barbell_row_max));

                } catch (Exception e) {
                    // Empty or non-numeric text clears the max view and zeroes both the max and
                    // the weight, so the next save stores 0 for them.
                    m_barbell_row_max_tv.setText("");
                    m_barbell_row_max = 0.0f;
                    m_barbell_row_weight = 0.0f;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        m_barbell_row_reps_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    m_barbell_row_reps = Integer.parseInt(s.toString());

                    // Reps above 15 are capped. Writing "15" back into the view fires this watcher
                    // again with "15", which computes the max before this call computes it once
                    // more.
                    if (m_barbell_row_reps > 15) {
                        m_barbell_row_reps = 15;
                        m_barbell_row_reps_et.setText("15");
                    }

                    m_barbell_row_max = CalculateMax(m_barbell_row_weight, m_barbell_row_reps);
                    m_barbell_row_max_tv.setText(String.valueOf(m_barbell_row_max));

                } catch (Exception e) {
                    // A blank reps field zeroes reps and max; the weight field keeps its value.
                    m_barbell_row_max_tv.setText("");
                    m_barbell_row_max = 0.0f;
                    m_barbell_row_reps = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void UpdateBenchPressFields() {

        // Same steps as the barbell row fields, using the bench values loaded in StoreOneRM.
        if (m_bench_max > 0) {


            m_bench_weight_et.setText(String.valueOf(m_bench_weight));
            m_bench_reps_et.setText(String.valueOf(m_bench_reps));
            m_bench_max_tv.setText(String.valueOf(m_bench_max));

        }

        m_bench_weight_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    m_bench_weight = Float.parseFloat(s.toString());
                    // The max uses whatever rounding step m_round_index holds at the moment of
                    // typing.
                    m_bench_max = CalculateMax(m_bench_weight, m_bench_reps);
                    m_bench_max_tv.setText(String.valueOf(m_bench_max));

                } catch (Exception e) {
                    m_bench_max_tv.setText("");
                    m_bench_max = 0.0f;
                    m_bench_weight = 0.0f;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        m_bench_reps_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    m_bench_reps = Integer.parseInt(s.toString());

                    // Same 15-rep cap; the text written back re-enters this watcher once.
                    if (m_bench_reps > 15) {
                        m_bench_reps = 15;
                        m_bench_reps_et.setText("15");
                    }

                    m_bench_max = CalculateMax(m_bench_weight, m_bench_reps);
                    m_bench_max_tv.setText(String.valueOf(m_bench_max));

                } catch (Exception e) {
                    m_bench_max_tv.setText("");
                    m_bench_max = 0.0f;
                    m_bench_reps = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void UpdateDeadLiftPressFields() {

        // Filled only when a positive deadlift max was saved, before its watchers exist.
        if (m_dead_lift_max > 0) {

            m_dead_lift_weight_et.setText(String.valueOf(m_dead_lift_weight));
            m_dead_lift_reps_et.setText(String.valueOf(m_dead_lift_reps));
            m_dead_lift_max_tv.setText(String.valueOf(m_dead_lift_max));

        }

        m_dead_lift_weight_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    m_dead_lift_weight = Float.parseFloat(s.toString());
                    // For example 140 at 5 reps gives floor(140 / 0.8888 * 0.8888) = 140, which
                    // stays 140 with a step of 5.
                    m_dead_lift_max = CalculateMax(m_dead_lift_weight, m_dead_lift_reps);
                    m_dead_lift_max_tv.setText(String.valueOf(m_dead_lift_max));

                } catch (Exception e) {
                    m_dead_lift_max_tv.setText("");
                    m_dead_lift_max = 0.0f;
                    m_dead_lift_weight = 0.0f;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        m_dead_lift_reps_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    m_dead_lift_reps = Integer.parseInt(s.toString());

                    // Capping keeps the divisor in CalculateMax positive, at 0.6108 for 15 reps.
                    if (m_dead_lift_reps > 15) {
                        m_dead_lift_reps = 15;
                        m_dead_lift_reps_et.setText("15");
                    }

                    m_dead_lift_max = CalculateMax(m_dead_lift_weight, m_dead_lift_reps);
                    m_dead_lift_max_tv.setText(String.valueOf(m_dead_lift_max));

                } catch (Exception e) {
                    m_dead_lift_max_tv.setText("");
                    m_dead_lift_max = 0.0f;
                    m_dead_lift_reps = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    private void UpdateMilitaryPressPressFields() {

        // Filled only when a positive military press max was saved, before its watchers exist.
        if (m_military_press_max > 0) {

            m_military_press_weight_et.setText(String.valueOf(m_military_press_weight));
            m_military_press_reps_et.setText(String.valueOf(m_military_press_reps));
            m_military_press_max_tv.setText(String.valueOf(m_military_press_max));

        }

        m_military_press_weight_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    m_military_press_weight = Float.parseFloat(s.toString());
                    m_military_press_max = CalculateMax(m_military_press_weight, m_military_press_reps);
                    m_military_press_max_tv.setText(String.valueOf(m_military_press_max));

                } catch (Exception e) {
                    // A parse failure zeroes the weight, so a later reps change yields a max of 0
                    // until a weight is typed again.
                    m_military_press_max_tv.setText("");
                    m_military_press_max = 0.0f;
                    m_military_press_weight = 0.0f;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        m_military_press_reps_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    m_military_press_reps = Integer.parseInt(s.toString());

                    // Same 15-rep cap as the other lifts.
                    if (m_military_press_reps > 15) {
                        m_military_press_reps = 15;
                        m_military_press_reps_et.setText("15");
                    }

                    m_military_press_max = CalculateMax(m_military_press_weight, m_military_press_reps);
                    m_military_press_max_tv.setText(String.valueOf(m_military_press_max));

                } catch (Exception e) {
                    m_military_press_max_tv.setText("");
                    m_military_press_max = 0.0f;
                    m_military_press_reps = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    private void UpdateSquatFields() {

        // Filled only when a positive squat max was saved, before its watchers exist.
        if (m_squat_max > 0) {

            m_squat_weight_et.setText(String.valueOf(m_squat_weight));
            m_squat_reps_et.setText(String.valueOf(m_squat_reps));
            m_squat_max_tv.setText(String.valueOf(m_squat_max));

        }

        m_squat_weight_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    m_squat_weight = Float.parseFloat(s.toString());
                    // With 100 typed and 10 reps this gives 120 at a step of 5, or 117.5 at a step
                    // of 2.5.
                    m_squat_max = CalculateMax(m_squat_weight, m_squat_reps);
                    m_squat_max_tv.setText(String.valueOf(m_squat_max));

                } catch (Exception e) {
                    m_squat_max_tv.setText("");
                    m_squat_max = 0.0f;
                    m_squat_weight = 0.0f;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        m_squat_reps_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    m_squat_reps = Integer.parseInt(s.toString());

                    // Same 15-rep cap; a typed "20" ends as "15" in the view and 15 in the field.
                    if (m_squat_reps > 15) {
                        m_squat_reps = 15;
                        m_squat_reps_et.setText("15");
                    }

                    m_squat_max = CalculateMax(m_squat_weight, m_squat_reps);
                    m_squat_max_tv.setText(String.valueOf(m_squat_max));

                } catch (Exception e) {
                    // A blank reps field zeroes reps and max; the squat weight is kept.
                    m_squat_max_tv.setText("");
                    m_squat_max = 0.0f;
                    m_squat_reps = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

}
