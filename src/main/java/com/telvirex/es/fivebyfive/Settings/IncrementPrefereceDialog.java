/*
 * Preference dialog for the weight increment of five lifts: squat, bench, deadlift, military press
 * and barbell row. Binding the dialog view picks unit-based defaults, overrides them with any
 * stored values and shows them in five edit boxes. Closing with a positive result parses each box
 * and writes all five values back under the same keys. The fields carry the values between these
 * two calls, so a box that fails to parse keeps the value shown when the dialog opened.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.telvirex.es.fivebyfive.R;

public class IncrementPrefereceDialog extends DialogPreference {

    /**
     * Field initializers run after the DialogPreference constructor, so getContext() already
     * returns the context passed in.
     */
    private SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    private SharedPreferences.Editor defaultSharedPreferencesWriter = defaultSharedPreferences.edit();

    private EditText m_sqaut_weight_inc_et, m_bench_weight_inc_et, m_dead_lift_weight_inc_et,
            m_military_press_weight_inc_et, m_barbell_row_weight_inc_et;

    /**
     * Loaded on bind and stored on close; each one is the fallback when its edit box holds no
     * parsable number.
     */
    private float m_sqaut_weight_inc, m_bench_weight_inc, m_dead_lift_weight_inc,
            m_military_press_weight_inc, m_barbell_row_weight_inc;
    private boolean kilos = false;

    public IncrementPrefereceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.prefs_increments);
    }

    @Override
    protected void onBindDialogView( @NonNull View view) {
        super.onBindDialogView(view);

        // Defaults used when no value is stored: 10 for squat and deadlift, 5 for the rest.
        m_sqaut_weight_inc = 10f;
        m_bench_weight_inc = 5f;
        m_dead_lift_weight_inc = 10f;
        m_military_press_weight_inc = 5f;
        m_barbell_row_weight_inc = 5f;

        // A weight unit of "1" halves every default, so squat 10 becomes 5 and bench 5 becomes
        // 2.5; a missing unit reads as "0".
        if(defaultSharedPreferences.getString("PREFS_KEY_WEIGHT_UNIT", "0").equals("1"))
        {
            kilos = true;
            m_sqaut_weight_inc = 5f;
            m_bench_weight_inc = 2.5f;
            m_dead_lift_weight_inc = 5f;
            m_military_press_weight_inc = 2.5f;
            m_barbell_row_weight_inc = 2.5f;
        }

        // A stored increment wins over both sets of defaults; these key strings must match those
        // written in onDialogClosed.
        m_sqaut_weight_inc = defaultSharedPreferences.getFloat("m_sqaut_weight_inc", m_sqaut_weight_inc);
        m_sqaut_weight_inc_et = view.findViewById(R.id.edit_box_squat_weight);
        m_sqaut_weight_inc_et.setText(String.valueOf(m_sqaut_weight_inc));

        m_bench_weight_inc = defaultSharedPreferences.getFloat("m_bench_weight_inc", m_bench_weight_inc);
        m_bench_weight_inc_et = view.findViewById(R.id.edit_box_bp_weight);
        m_bench_weight_inc_et.setText(String.valueOf(m_bench_weight_inc));

        m_dead_lift_weight_inc = defaultSharedPreferences.getFloat("m_dead_lift_weight_inc", m_dead_lift_weight_inc);
        m_dead_lift_weight_inc_et = view.findViewById(R.id.edit_box_dl_weight);
        m_dead_lift_weight_inc_et.setText(String.valueOf(m_dead_lift_weight_inc));

        m_military_press_weight_inc = defaultSharedPreferences.getFloat("m_military_press_weight_inc", m_military_press_weight_inc);
        m_military_press_weight_inc_et = view.findViewById(R.id.edit_box_mp_weight);
        m_military_press_weight_inc_et.setText(String.valueOf(m_military_press_weight_inc));

        m_barbell_row_weight_inc = defaultSharedPreferences.getFloat("m_barbell_row_weight_inc", m_barbell_row_weight_inc);
        m_barbell_row_weight_inc_et = view.findViewById(R.id.edit_box_br_weight);
        m_barbell_row_weight_inc_et.setText(String.valueOf(m_barbell_row_weight_inc));
    }

    @Override
    protected View onCreateDialogView() {
        return super.onCreateDialogView();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Cancelling writes nothing, so the stored increments stay as they were.
        if(positiveResult) {

            try
            {
                // Blank or non-numeric text makes parseFloat throw, and the exception is swallowed
                // so the field keeps its bound value. For example, with no stored value and unit
                // "0", clearing the squat box saves 10.
                m_sqaut_weight_inc = Float.parseFloat(m_sqaut_weight_inc_et.getText().toString());
            }
            catch (Exception ex){}

            try
            {
                m_bench_weight_inc = Float.parseFloat(m_bench_weight_inc_et.getText().toString());
            }
            catch (Exception ex){}

            try{m_dead_lift_weight_inc = Float.parseFloat(m_dead_lift_weight_inc_et.getText().toString());}
            catch (Exception e){}

            try {m_military_press_weight_inc = Float.parseFloat(m_military_press_weight_inc_et.getText().toString());}
            catch (Exception e){}

            try {m_barbell_row_weight_inc = Float.parseFloat(m_barbell_row_weight_inc_et.getText().toString());}
            catch (Exception e){}

            defaultSharedPreferencesWriter.putFloat("m_sqaut_weight_inc", m_sqaut_weight_inc);
            defaultSharedPreferencesWriter.putFloat("m_bench_weight_inc", m_bench_weight_inc);
            defaultSharedPreferencesWriter.putFloat("m_dead_lift_weight_inc", m_dead_lift_weight_inc);
            defaultSharedPreferencesWriter.putFloat("m_military_press_weight_inc", m_military_press_weight_inc);
            defaultSharedPreferencesWriter.putFloat("m_barbell_row_weight_inc", m_barbell_row_weight_inc);
            // commit writes synchronously, so the new values are persisted by the time the dialog
            // has closed.
            defaultSharedPreferencesWriter.commit();
        }
    }
}
