/*
 * Dialog setting where the user enters, for each lift, a weight and the reps done with it, and
 * sees an estimated max beside them. On every bind it reads the stored weight, reps and max of
 * squat, bench press, dead lift, military press and barbell row from the default
 * SharedPreferences. It then finds each lift's views, fills the boxes and attaches a pair of
 * LiftWatcher subclasses. The watchers write each edit straight into this dialog's fields and
 * recompute the max through estimateOneRepMax, so those fields are the state shared by the views,
 * the watchers and storage. Only a confirmed close writes the fifteen values back.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.R;

public class FiveRepMaxPrefereceDialog extends DialogPreference {
    EditText barbellRowRepsBox;
    /**
     * benchMax and the other *Max fields hold each lift's last estimate; a value above 0 is what
     * makes the matching setup method prefill that lift's boxes.
     */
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
     * Field initializers run after the DialogPreference constructor returns, so getContext() is
     * already set here; the one editor is reused for every save.
     */
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    private SharedPreferences.Editor editor = preferences.edit();
    EditText squatRepsBox;
    TextView squatRpm;
    int deadLiftReps;
    private EditText barbellRowWeightBox;
    private EditText squatWeightBox;
    /**
     * Picks the rounding step in estimateOneRepMax; onBindDialogView sets it from the unit
     * preference before any watcher is attached.
     */
    private boolean useKilos = false;

    public FiveRepMaxPrefereceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DialogPreference inflates this layout when the dialog view is created, and
        // onBindDialogView looks up its boxes and labels by id.
        setDialogLayoutResource(R.layout.five_rep_max_dialog);
    }

    /**
     * Rounds value to the nearest multiple of step: 83.0 with step 2.5 gives 82.5, and 83.0 with
     * step 5 gives 85.0.
     */
    private double roundToIncrement(double value, double step) {
        // Math.round rounds a half step upward: 82.5 with step 5 is 16.5 steps, which becomes 17
        // and so 85.0.
        return Math.round(value / step) * step;
    }

    // Estimates the max from a lifted weight and its reps, rounded to the unit's plate increment
    private double estimateOneRepMax(double weight, int reps) {
        // Stays 0 when the weight or the reps are zero or negative, and a max of 0 also skips the
        // rounding below.
        double max = 0.0;
        // The weight is scaled by 0.8888 / (1.0278 - 0.0278 * reps) and floored: 100 at 3 reps
        // gives 100 / 0.9444 * 0.8888, about 94.11, floored to 94; at 1 rep the divisor is 1.0 and
        // 100 gives 88.
        if (weight > 0.0 && reps > 0)
            max = Math.floor((weight / (1.0278 - 0.0278 * reps)) * 0.8888);

        // The step is 2.5 when useKilos is set and 5 otherwise; this first value is always
        // replaced below.
        Double incrementValue = 2.5;
        if (useKilos)
            incrementValue = 2.5;
        else
            incrementValue = 5.0;

        // 94 becomes 95.0 with step 5 (18.8 steps round to 19) and also 95.0 with step 2.5 (37.6
        // round to 38); 88 becomes 90.0 with step 5 but 87.5 with step 2.5.
        if (max > 0.0)
            max = roundToIncrement(max, incrementValue);

        return max;
    }

    private void setupBarbellRowFields() {
        // The boxes are filled before the watchers are added, so this prefill does not trigger a
        // recompute. A lift with no estimate keeps the layout's own box contents.
        if (barbellRowMax > 0) {
            // String.valueOf of a float always shows a decimal part, so a stored 60 appears as
            // "60.0", while reps show as whole numbers.
            barbellRowWeightBox.setText(String.valueOf(barbellRowWeight));
            barbellRowRepsBox.setText(String.valueOf(barbellRowReps));
            barbellRowRpm.setText(String.valueOf(barbellRowMax));
        }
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
        // The unit preference is stored as a string; only "1" switches to kilos. It is read
        // again on every bind, so a unit changed since the last opening applies.
        String unit = preferences.getString("PREFS_KEY_WEIGHT_UNIT", "0");
        useKilos = unit.equals("1");
        // Each stored value falls back to the field's current value when its key is absent, which
        // is 0 before any edit.
        squatWeight = preferences.getFloat("m_squat_weight", squatWeight);
        squatReps = preferences.getInt("m_squat_reps", squatReps);
        squatMax = preferences.getFloat("m_squat_max", squatMax);
        // The views must be found before setupSquatFields, because the watchers read squatRpm and
        // squatRepsBox from these fields when they are constructed.
        squatWeightBox = (EditText) view.findViewById(R.id.edit_box_squat_weight);
        squatRepsBox = (EditText) view.findViewById(R.id.edit_box_squat_reps);
        squatRpm = (TextView) view.findViewById(R.id.edit_box_squat_rpm);
        setupSquatFields();
        // Bench press, dead lift, military press and barbell row follow the same read, find and
        // set-up order, each with its own keys and view ids.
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
        // Only delegates, so the dialog view is the layout set in the constructor.
        return super.onCreateDialogView();
    }

    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // True only when the dialog is confirmed; on cancel nothing is written, though the
        // fields keep any edits.
        if (positiveResult) {
            // These are the values the watchers last wrote, not text read again from the boxes. A
            // lift whose box held no number saves 0 for that value and 0 as its max.
            editor.putFloat("m_squat_weight", squatWeight);
            editor.putInt("m_squat_reps", squatReps);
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
            // commit writes synchronously, so the stored values are in place when the next bind
            // reads them.
            editor.commit();
        }
    }

    /**
     * Recomputes a lift's estimate through estimateOneRepMax as its weight or reps box changes.
     * Text that is no number counts as 0 and clears the estimate.
     */
    abstract static class LiftWatcher implements TextWatcher {
        /**
         * The dialog whose lift fields update() writes and whose estimateOneRepMax estimate()
         * calls.
         */
        final FiveRepMaxPrefereceDialog d;
        /**
         * Also sets how input is read: when it is non-null the text is parsed as a whole number
         * and capped.
         */
        private final EditText repsBox;
        private final TextView rpm;

        /** repsBox is null for a weight box. */
        LiftWatcher(FiveRepMaxPrefereceDialog d, EditText repsBox, TextView rpm) {
            this.d = d;
            this.repsBox = repsBox;
            this.rpm = rpm;
        }

        /** Stores the typed weight or reps in the dialog and returns the lift's new max. */
        abstract float update(float value);

        float estimate(float weight, int reps) {
            // Narrows the double result to float, the type the lift fields and the preferences
            // use.
            return (float) d.estimateOneRepMax(weight, reps);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // A reps box goes through Integer.parseInt, so "5.5" or an empty box throws and
                // lands in the catch; a weight box accepts decimals such as "62.5".
                float value = repsBox == null ? Float.parseFloat(s.toString()) : Integer.parseInt(s.toString());
                // Reps are capped at 15; writing "15" back runs this watcher again with 15.
                if (repsBox != null && value > 15) {
                    repsBox.setText("15");
                    return;
                }
                // update stores the value and returns the new max, which replaces the shown
                // estimate, for example "95.0".
                rpm.setText(String.valueOf(update(value)));
            } catch (Exception e) {
                // Zeroing the weight or the reps also sets the lift's max to 0, since
                // estimateOneRepMax returns 0 when either is 0.
                update(0);
                rpm.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    static class SquatWeightWatcher extends LiftWatcher {
        SquatWeightWatcher(FiveRepMaxPrefereceDialog d) {
            // d.squatRpm is read now, so this watcher must be created after onBindDialogView has
            // found that view.
            super(d, null, d.squatRpm);
        }

        @Override
        float update(float value) {
            d.squatWeight = value;
            // The max is assigned to the dialog field and returned in one step, so the shown text
            // and the value saved on confirm are the same.
            return d.squatMax = estimate(d.squatWeight, d.squatReps);
        }
    }

    static class SquatRepsWatcher extends LiftWatcher {
        SquatRepsWatcher(FiveRepMaxPrefereceDialog d) {
            // The reps box is passed so onTextChanged parses whole numbers and applies the cap of
            // 15.
            super(d, d.squatRepsBox, d.squatRpm);
        }

        @Override
        float update(float value) {
            // The cast is exact, because the reps text was parsed with Integer.parseInt.
            d.squatReps = (int) value;
            return d.squatMax = estimate(d.squatWeight, d.squatReps);
        }
    }

    static class BenchWeightWatcher extends LiftWatcher {
        BenchWeightWatcher(FiveRepMaxPrefereceDialog d) {
            super(d, null, d.benchRpm);
        }

        @Override
        float update(float value) {
            // Pairs this weight with whatever reps BenchRepsWatcher last stored in benchReps.
            d.benchWeight = value;
            return d.benchMax = estimate(d.benchWeight, d.benchReps);
        }
    }

    static class BenchRepsWatcher extends LiftWatcher {
        BenchRepsWatcher(FiveRepMaxPrefereceDialog d) {
            super(d, d.benchRepsBox, d.benchRpm);
        }

        @Override
        float update(float value) {
            // Pairs these reps with whatever weight BenchWeightWatcher last stored in benchWeight.
            d.benchReps = (int) value;
            return d.benchMax = estimate(d.benchWeight, d.benchReps);
        }
    }

    static class DeadLiftWeightWatcher extends LiftWatcher {
        DeadLiftWeightWatcher(FiveRepMaxPrefereceDialog d) {
            super(d, null, d.deadLiftRpm);
        }

        @Override
        float update(float value) {
            // Pairs this weight with the reps stored in deadLiftReps.
            d.deadLiftWeight = value;
            return d.deadLiftMax = estimate(d.deadLiftWeight, d.deadLiftReps);
        }
    }

    static class DeadLiftRepsWatcher extends LiftWatcher {
        DeadLiftRepsWatcher(FiveRepMaxPrefereceDialog d) {
            super(d, d.deadLiftRepsBox, d.deadLiftRpm);
        }

        @Override
        float update(float value) {
            d.deadLiftReps = (int) value;
            return d.deadLiftMax = estimate(d.deadLiftWeight, d.deadLiftReps);
        }
    }

    static class PressWeightWatcher extends LiftWatcher {
        PressWeightWatcher(FiveRepMaxPrefereceDialog d) {
            super(d, null, d.militaryPressRpm);
        }

        @Override
        float update(float value) {
            // Pairs this weight with the reps stored in militaryPressReps.
            d.militaryPressWeight = value;
            return d.militaryPressMax = estimate(d.militaryPressWeight, d.militaryPressReps);
        }
    }

    static class PressRepsWatcher extends LiftWatcher {
        PressRepsWatcher(FiveRepMaxPrefereceDialog d) {
            super(d, d.militaryPressRepsBox, d.militaryPressRpm);
        }

        @Override
        float update(float value) {
            d.militaryPressReps = (int) value;
            return d.militaryPressMax = estimate(d.militaryPressWeight, d.militaryPressReps);
        }
    }

    static class RowWeightWatcher extends LiftWatcher {
        RowWeightWatcher(FiveRepMaxPrefereceDialog d) {
            super(d, null, d.barbellRowRpm);
        }

        @Override
        float update(float value) {
            // Pairs this weight with the reps stored in barbellRowReps.
            d.barbellRowWeight = value;
            return d.barbellRowMax = estimate(d.barbellRowWeight, d.barbellRowReps);
        }
    }

    static class RowRepsWatcher extends LiftWatcher {
        RowRepsWatcher(FiveRepMaxPrefereceDialog d) {
            super(d, d.barbellRowRepsBox, d.barbellRowRpm);
        }

        @Override
        float update(float value) {
            d.barbellRowReps = (int) value;
            return d.barbellRowMax = estimate(d.barbellRowWeight, d.barbellRowReps);
        }
    }
}
