package com.telvirex.es.fivebyfive.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.R;

/**
 * Preference dialog that shows, for each main lift, a lifted weight, its reps and an estimated
 * max, and writes all fifteen values back to default shared preferences only when the dialog is
 * confirmed.
 */
public class FiveRepMaxPrefereceDialog extends DialogPreference {
    EditText barbellRowRepsBox;
    float benchMax;
    EditText benchRepsBox;
    float benchWeight;
    int benchReps;
    private EditText benchWeightBox;
    EditText militaryPressRepsBox;
    float barbellRowMax;
    TextView barbellRowRpm;
    float squatWeight;
    int squatReps;
    float deadLiftWeight;
    float squatMax;
    TextView benchRpm;
    float barbellRowWeight;
    float militaryPressMax;
    private EditText deadLiftWeightBox;
    private EditText militaryPressWeightBox;
    TextView militaryPressRpm;
    float militaryPressWeight;
    int militaryPressReps;
    TextView deadLiftRpm;
    int barbellRowReps;
    float deadLiftMax;
    EditText deadLiftRepsBox;
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context passed in.
     */
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    private android.content.SharedPreferences.Editor editor = preferences.edit();
    EditText squatRepsBox;
    TextView squatRpm;
    int deadLiftReps;
    private EditText barbellRowWeightBox;
    private EditText squatWeightBox;
    private boolean usePounds = false;

    public FiveRepMaxPrefereceDialog(Context context, AttributeSet context1) {
        super(context, context1);
        setDialogLayoutResource(R.layout.five_rep_max_dialog);
    }

    /**
     * Rounds d to the nearest multiple of d1, e.g. 83.0 with step 2.5 gives 82.5, and 83.0 with
     * step 5 gives 85.0.
     */
    private double roundToIncrement(double d, double d1) {
        return (double) Math.round(d / d1) * d1;
    }

    // Estimates the max from a lifted weight and its reps, rounded to the unit's plate increment
    private double estimateOneRepMax(double d, int rep) {
        // Stays 0 when the weight or reps are not positive, so an empty or invalid entry yields a
        // max of 0.
        double rep1 = 0.0;
        // Example: 100 at 5 reps gives floor(100 / 0.8888 * 0.8888), which is 100.0 before
        // rounding.
        if (d > 0.0 && rep > 0)
            rep1 = Math.floor((d / (1.0278 - 0.0278 * (double) rep)) * 0.8888);

        // The step is 2.5 when usePounds is set and 5 otherwise; this first value is always
        // replaced below.
        Double incrementValue = Float.valueOf(2.5f).doubleValue();
        if (usePounds)
            incrementValue = Float.valueOf(2.5f).doubleValue();
        else
            incrementValue = Float.valueOf(5f).doubleValue();

        // Rounding is skipped for 0 so the no-input result stays exactly 0.
        if (rep1 > 0.0)
            rep1 = roundToIncrement(rep1, incrementValue);

        return rep1;
    }

    static double access$000(FiveRepMaxPrefereceDialog dialog, double d, int i) {
        return dialog.estimateOneRepMax(d, i);
    }

    private void setupBarbellRowFields() {
        // Stored values are only shown when a positive max was saved; otherwise the boxes keep
        // their layout defaults.
        if (barbellRowMax > 0) {
            barbellRowWeightBox.setText(String.valueOf(barbellRowWeight));
            barbellRowRepsBox.setText(String.valueOf(barbellRowReps));
            barbellRowRpm.setText(String.valueOf(barbellRowMax));
        }
        // Watchers are attached after the initial setText calls, so filling in the saved values
        // does not fire them.
        barbellRowWeightBox.addTextChangedListener(new RowWeightWatcher(this));
        barbellRowRepsBox.addTextChangedListener(new RowRepsWatcher(this));
    }

    private void setupBenchPressFields() {
        if (benchMax > 0) {
            benchWeightBox.setText(String.valueOf(benchWeight));
            benchRepsBox.setText(String.valueOf(benchReps));
            benchRpm.setText(String.valueOf(benchMax));
        }
        benchWeightBox.addTextChangedListener(new BenchWeightWatcher(this));
        benchRepsBox.addTextChangedListener(new BenchRepsWatcher(this));
    }

    private void setupDeadLiftFields() {
        if (deadLiftMax > 0) {
            deadLiftWeightBox.setText(String.valueOf(deadLiftWeight));
            deadLiftRepsBox.setText(String.valueOf(deadLiftReps));
            deadLiftRpm.setText(String.valueOf(deadLiftMax));
        }
        deadLiftWeightBox.addTextChangedListener(new DeadLiftWeightWatcher(this));
        deadLiftRepsBox.addTextChangedListener(new DeadLiftRepsWatcher(this));
    }

    private void setupSquatFields() {
        if (squatMax > 0) {
            squatWeightBox.setText(String.valueOf(squatWeight));
            squatRepsBox.setText(String.valueOf(squatReps));
            squatRpm.setText(String.valueOf(squatMax));
        }
        squatWeightBox.addTextChangedListener(new SquatWeightWatcher(this));
        squatRepsBox.addTextChangedListener(new SquatRepsWatcher(this));
    }

    private void setupPressFields() {
        if (militaryPressMax > 0) {
            militaryPressWeightBox.setText(String.valueOf(militaryPressWeight));
            militaryPressRepsBox.setText(String.valueOf(militaryPressReps));
            militaryPressRpm.setText(String.valueOf(militaryPressMax));
        }
        militaryPressWeightBox.addTextChangedListener(new PressWeightWatcher(this));
        militaryPressRepsBox.addTextChangedListener(new PressRepsWatcher(this));
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The unit preference is stored as a string; only "1" switches to pounds. usePounds is
        // never reset to false here, so once set it stays set for this instance.
        String s = preferences.getString("PREFS_KEY_WEIGHT_UNIT", "0");
        if (s.equals("1"))
            usePounds = true;
        // Each lift is loaded from preferences before its setup method runs, because setup reads
        // these fields to fill the boxes. The current field value serves as the default.
        squatWeight = preferences.getFloat("m_sqaut_weight", squatWeight);
        squatReps = preferences.getInt("m_sqaut_reps", squatReps);
        squatMax = preferences.getFloat("m_squat_max", squatMax);
        squatWeightBox = (EditText) view.findViewById(R.id.edit_box_squat_weight);
        squatRepsBox = (EditText) view.findViewById(R.id.edit_box_squat_reps);
        squatRpm = (TextView) view.findViewById(R.id.edit_box_squat_rpm);
        setupSquatFields();
        benchWeight = preferences.getFloat("m_bench_weight", benchWeight);
        benchReps = preferences.getInt("m_bench_reps", benchReps);
        benchMax = preferences.getFloat("m_bench_max", benchMax);
        benchWeightBox = (EditText) view.findViewById(R.id.edit_box_bp_weight);
        benchRepsBox = (EditText) view.findViewById(R.id.edit_box_bp_reps);
        benchRpm = (TextView) view.findViewById(R.id.edit_box_bp_rpm);
        setupBenchPressFields();
        deadLiftWeight = preferences.getFloat("m_dead_lift_weight", deadLiftWeight);
        deadLiftReps = preferences.getInt("m_dead_lift_reps", deadLiftReps);
        deadLiftMax = preferences.getFloat("m_dead_lift_max", deadLiftMax);
        deadLiftWeightBox = (EditText) view.findViewById(R.id.edit_box_dl_weight);
        deadLiftRepsBox = (EditText) view.findViewById(R.id.edit_box_dl_reps);
        deadLiftRpm = (TextView) view.findViewById(R.id.edit_box_dl_rpm);
        setupDeadLiftFields();
        militaryPressWeight = preferences.getFloat("m_military_press_weight", militaryPressWeight);
        militaryPressReps = preferences.getInt("m_military_press_reps", militaryPressReps);
        militaryPressMax = preferences.getFloat("m_military_press_max", militaryPressMax);
        militaryPressWeightBox = (EditText) view.findViewById(R.id.edit_box_mp_weight);
        militaryPressRepsBox = (EditText) view.findViewById(R.id.edit_box_mp_reps);
        militaryPressRpm = (TextView) view.findViewById(R.id.edit_box_mp_rpm);
        setupPressFields();
        barbellRowWeight = preferences.getFloat("m_barbell_row_weight", barbellRowWeight);
        barbellRowReps = preferences.getInt("m_barbell_row_reps", barbellRowReps);
        barbellRowMax = preferences.getFloat("m_barbell_row_max", barbellRowMax);
        barbellRowWeightBox = (EditText) view.findViewById(R.id.edit_box_br_weight);
        barbellRowRepsBox = (EditText) view.findViewById(R.id.edit_box_br_reps);
        barbellRowRpm = (TextView) view.findViewById(R.id.edit_box_br_rpm);
        setupBarbellRowFields();
    }

    protected View onCreateDialogView() {
        return super.onCreateDialogView();
    }

    protected void onDialogClosed(boolean flag) {
        super.onDialogClosed(flag);
        // flag is true only when the dialog is confirmed; on cancel nothing is written, though the
        // fields keep any edits.
        if (flag) {
            editor.putFloat("m_sqaut_weight", squatWeight);
            editor.putInt("m_sqaut_reps", squatReps);
            editor.putFloat("m_squat_max", squatMax);
            editor.putFloat("m_bench_weight", benchWeight);
            editor.putInt("m_bench_reps", benchReps);
            editor.putFloat("m_bench_max", benchMax);
            editor.putFloat("m_dead_lift_weight", deadLiftWeight);
            editor.putInt("m_dead_lift_reps", deadLiftReps);
            editor.putFloat("m_dead_lift_max", deadLiftMax);
            editor.putFloat("m_military_press_weight", militaryPressWeight);
            editor.putInt("m_military_press_reps", militaryPressReps);
            editor.putFloat("m_military_press_max", militaryPressMax);
            editor.putFloat("m_barbell_row_weight", barbellRowWeight);
            editor.putInt("m_barbell_row_reps", barbellRowReps);
            editor.putFloat("m_barbell_row_max", barbellRowMax);
            // commit writes synchronously and returns whether the write succeeded; the result is
            // ignored.
            editor.commit();
        }
    }

}
