/*
 * Lets the user edit ten rest-timer values, a warm-up and a main-set value for each of five lifts,
 * and keeps them as floats in the default shared preferences. When the dialog is bound, each value
 * is read from its own key, falling back to the field's current value, and shown as text in its
 * edit box. When it closes, the boxes are parsed back into the fields in a fixed order, and only a
 * positive close writes all ten keys and commits them. The read keys and the write keys are the
 * same strings, so both methods must change together.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.telvirex.es.fivebyfive.R;

/**
 * DialogPreference calls onBindDialogView each time the dialog is shown and onDialogClosed when it
 * is dismissed, so the fields carry values from one showing to the next.
 */
public class TimerValuePrefereceDialog extends DialogPreference {
    /**
     * These warm-up defaults of 0.5 are used only while a key is absent from preferences; once a
     * key is stored, its value replaces the field on every bind.
     */
    private float m_squat_warm_up_timer = 0.5f;
    private float m_bench_warm_up_timer = 0.5f;
    private float m_dead_lift_warm_up_timer = 0.5f;
    private float m_military_press_warm_up_timer = 0.5f;
    private float m_barbell_row_warm_up_timer = 0.5f;

    /**
     * The main-set defaults of 1.5 follow the same rule as the warm-up defaults above.
     */
    private float m_squat_main_set_timer = 1.5f;
    private float m_bench_main_set_timer = 1.5f;
    private float m_dead_lift_main_set_timer = 1.5f;
    private float m_military_press_main_set_timer = 1.5f;
    private float m_barbell_row_main_set_timer = 1.5f;

    /**
     * The edit boxes are looked up again on each bind, so they refer to the latest dialog view;
     * onDialogClosed reads them and therefore needs a bind to have happened first.
     */
    private EditText m_squat_warm_up_et;
    private EditText m_squat_main_set_up_et;

    private EditText m_bench_warm_up_timer_et;
    private EditText m_bench_main_set_timer_et;

    private EditText m_dead_lift_warm_up_timer_et;
    private EditText m_dead_lift_main_set_timer_et;

    private EditText m_military_press_warm_up_timer_et;
    private EditText m_military_press_main_set_timer_et;

    private EditText m_barbell_row_warm_up_timer_et;
    private EditText m_barbell_row_main_set_timer_et;

    /**
     * Field initializers run after the superclass constructor returns, so getContext() already
     * holds the context that was passed in; the one editor is reused for every close.
     */
    private SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    private SharedPreferences.Editor defaultSharedPreferencesWriter = defaultSharedPreferences.edit();

    public TimerValuePrefereceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must contain all ten edit-box ids looked up in onBindDialogView, or
        // findViewById returns null and the following setText throws.
        setDialogLayoutResource(R.layout.timer_per_lift_dialog);
    }

    @Override
    protected void onBindDialogView(View view) {

        super.onBindDialogView(view);

        // The fallback is the field's current value, so on a first show with no stored key the box
        // reads "0.5", which is String.valueOf(0.5f).
        m_squat_warm_up_timer = defaultSharedPreferences.getFloat("m_squat_warm_up_timer", m_squat_warm_up_timer);
        m_squat_main_set_timer = defaultSharedPreferences.getFloat("m_squat_main_set_timer", m_squat_main_set_timer);
        m_squat_warm_up_et = view.findViewById(R.id.edit_box_squat_warm_up_time);
        m_squat_main_set_up_et = view.findViewById(R.id.edit_box_squat_main_set_time);
        m_squat_warm_up_et.setText(String.valueOf(m_squat_warm_up_timer));
        m_squat_main_set_up_et.setText(String.valueOf(m_squat_main_set_timer));

        m_bench_warm_up_timer = defaultSharedPreferences.getFloat("m_bench_warm_up_timer", m_bench_warm_up_timer);
        m_bench_main_set_timer = defaultSharedPreferences.getFloat("m_bench_main_set_timer", m_bench_main_set_timer);
        m_bench_warm_up_timer_et = view.findViewById(R.id.edit_box_bench_warm_up_time);
        m_bench_main_set_timer_et = view.findViewById(R.id.edit_box_bench_main_set_time);
        m_bench_warm_up_timer_et.setText(String.valueOf(m_bench_warm_up_timer));
        m_bench_main_set_timer_et.setText(String.valueOf(m_bench_main_set_timer));


        m_dead_lift_warm_up_timer = defaultSharedPreferences.getFloat("m_dead_lift_warm_up_timer", m_dead_lift_warm_up_timer);
        m_dead_lift_main_set_timer = defaultSharedPreferences.getFloat("m_dead_lift_main_set_timer", m_dead_lift_main_set_timer);
        m_dead_lift_warm_up_timer_et = view.findViewById(R.id.edit_box_dead_lift_warm_up_time);
        m_dead_lift_main_set_timer_et = view.findViewById(R.id.edit_box_dead_lift_main_set_time);
        m_dead_lift_warm_up_timer_et.setText(String.valueOf(m_dead_lift_warm_up_timer));
        m_dead_lift_main_set_timer_et.setText(String.valueOf(m_dead_lift_main_set_timer));

        m_military_press_warm_up_timer = defaultSharedPreferences.getFloat("m_military_press_warm_up_timer", m_military_press_warm_up_timer);
        m_military_press_main_set_timer = defaultSharedPreferences.getFloat("m_military_press_main_set_timer", m_military_press_main_set_timer);
        m_military_press_warm_up_timer_et = view.findViewById(R.id.edit_box_mp_warm_up_time);
        m_military_press_main_set_timer_et = view.findViewById(R.id.edit_box_mp_main_set_time);
        m_military_press_warm_up_timer_et.setText(String.valueOf(m_military_press_warm_up_timer));
        m_military_press_main_set_timer_et.setText(String.valueOf(m_military_press_main_set_timer));

        m_barbell_row_warm_up_timer = defaultSharedPreferences.getFloat("m_barbell_row_warm_up_timer", m_barbell_row_warm_up_timer);
        m_barbell_row_main_set_timer = defaultSharedPreferences.getFloat("m_barbell_row_main_set_timer", m_barbell_row_main_set_timer);
        m_barbell_row_warm_up_timer_et = view.findViewById(R.id.edit_box_br_warm_up_time);
        m_barbell_row_main_set_timer_et = view.findViewById(R.id.edit_box_br_main_set_time);
        m_barbell_row_warm_up_timer_et.setText(String.valueOf(m_barbell_row_warm_up_timer));
        m_barbell_row_main_set_timer_et.setText(String.valueOf(m_barbell_row_main_set_timer));

    }

    /**
     * Returns the view inflated from the layout resource set in the constructor, which
     * onBindDialogView then fills.
     */
    @Override
    protected View onCreateDialogView() {
        return super.onCreateDialogView();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        super.onDialogClosed(positiveResult);
        // Parsing runs on cancel too. The parsed values live only in the fields, and on the next
        // bind any key already stored replaces them, but a key never saved falls back to the typed
        // value. Example: if the bench main-set box holds "x", both squat values and the bench
        // warm-up take the typed numbers, and the other seven keep the values loaded at bind.
        try {
            m_squat_warm_up_timer = Float.parseFloat(m_squat_warm_up_et.getText().toString());
            m_squat_main_set_timer = Float.parseFloat(m_squat_main_set_up_et.getText().toString());
            m_bench_warm_up_timer = Float.parseFloat(m_bench_warm_up_timer_et.getText().toString());
            m_bench_main_set_timer = Float.parseFloat(m_bench_main_set_timer_et.getText().toString());
            m_dead_lift_warm_up_timer = Float.parseFloat(m_dead_lift_warm_up_timer_et.getText().toString());
            m_dead_lift_main_set_timer = Float.parseFloat(m_dead_lift_main_set_timer_et.getText().toString());
            m_military_press_warm_up_timer = Float.parseFloat(m_military_press_warm_up_timer_et.getText().toString());
            m_military_press_main_set_timer = Float.parseFloat(m_military_press_main_set_timer_et.getText().toString());
            m_barbell_row_warm_up_timer = Float.parseFloat(m_barbell_row_warm_up_timer_et.getText().toString());
            m_barbell_row_main_set_timer = Float.parseFloat(m_barbell_row_main_set_timer_et.getText().toString());
        }
        catch (Exception e)
        {
            // parsing stops at the first invalid field; the remaining values stay unchanged
        }

        // Only a positive close persists anything, and all ten keys are written together,
        // including those left at their loaded values after a parse failure.
        if (positiveResult) {

            defaultSharedPreferencesWriter.putFloat("m_squat_warm_up_timer", m_squat_warm_up_timer);
            defaultSharedPreferencesWriter.putFloat("m_squat_main_set_timer", m_squat_main_set_timer);

            defaultSharedPreferencesWriter.putFloat("m_bench_warm_up_timer", m_bench_warm_up_timer);
            defaultSharedPreferencesWriter.putFloat("m_bench_main_set_timer", m_bench_main_set_timer);

            defaultSharedPreferencesWriter.putFloat("m_dead_lift_warm_up_timer", m_dead_lift_warm_up_timer);
            defaultSharedPreferencesWriter.putFloat("m_dead_lift_main_set_timer", m_dead_lift_main_set_timer);

            defaultSharedPreferencesWriter.putFloat("m_military_press_warm_up_timer", m_military_press_warm_up_timer);
            defaultSharedPreferencesWriter.putFloat("m_military_press_main_set_timer", m_military_press_main_set_timer);

            defaultSharedPreferencesWriter.putFloat("m_barbell_row_warm_up_timer", m_barbell_row_warm_up_timer);
            defaultSharedPreferencesWriter.putFloat("m_barbell_row_main_set_timer", m_barbell_row_main_set_timer);
            // commit writes synchronously, so the next bind reads these same keys with the saved
            // values.
            defaultSharedPreferencesWriter.commit();
        }
    }
}
