/*
 * Loads five stored set counts into number fields each time the dialog is bound, using defaults of
 * 5 for every lift except deadlift, which defaults to 1. A positive close parses each field,
 * replaces out-of-range entries with 5, and commits all five values at once. The int fields carry
 * values from bind to close.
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

/**
 * Dialog holding the number of work sets per lift under the SQ_SETS, BP_SETS, DL_SETS, OP_SETS and
 * BR_SETS keys.
 */
public class SetsPrefereceDialog extends DialogPreference {

    private SharedPreferences defaultSharedPreferences;
    private SharedPreferences.Editor defaultSharedPreferencesWriter;

    private int m_squat_sets;
    private int m_bench_sets;
    private int m_dead_lift_sets;
    private int m_military_press_sets;
    private int m_barbell_row_sets;

    private EditText m_squat_sets_et;
    private EditText m_bench_sets_et;
    private EditText m_dead_lift_sets_et;
    private EditText m_military_press_sets_et;
    private EditText m_barbell_row_sets_et;

    public SetsPrefereceDialog( Context ctx, AttributeSet at){
        super( ctx, at);
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences( getContext() );
        defaultSharedPreferencesWriter = defaultSharedPreferences.edit();
        setDialogLayoutResource( R.layout.prefs_sets);
    }

    @Override
    protected void onBindDialogView(@NonNull View view) {
        super.onBindDialogView(view);

        // Defaults are reset on every bind so that a stale value from an earlier, dismissed edit
        // cannot stand in for a missing preference.
        m_squat_sets = 5;
        m_bench_sets = 5;
        m_dead_lift_sets = 1;
        m_military_press_sets = 5;
        m_barbell_row_sets = 5;

        m_squat_sets = defaultSharedPreferences.getInt( "SQ_SETS",m_squat_sets);
        m_squat_sets_et =  view.findViewById( R.id.edit_box_squat_weight );
        m_squat_sets_et.setText( String.valueOf(m_squat_sets) );

        m_bench_sets = defaultSharedPreferences.getInt( "BP_SETS",m_bench_sets);
        m_bench_sets_et =  view.findViewById( R.id.edit_box_bp_weight );
        m_bench_sets_et.setText( String.valueOf(m_bench_sets) );

        m_dead_lift_sets = defaultSharedPreferences.getInt( "DL_SETS",m_dead_lift_sets);
        m_dead_lift_sets_et =  view.findViewById( R.id.edit_box_dl_weight );
        m_dead_lift_sets_et.setText( String.valueOf(m_dead_lift_sets) );

        m_military_press_sets = defaultSharedPreferences.getInt( "OP_SETS",m_military_press_sets);
        m_military_press_sets_et =  view.findViewById( R.id.edit_box_mp_weight );
        m_military_press_sets_et.setText( String.valueOf(m_military_press_sets) );

        m_barbell_row_sets = defaultSharedPreferences.getInt( "BR_SETS",m_barbell_row_sets);
        m_barbell_row_sets_et =  view.findViewById( R.id.edit_box_br_weight );
        m_barbell_row_sets_et.setText( String.valueOf(m_barbell_row_sets) );
    }

    @Override
    protected View onCreateDialogView() {
        return super.onCreateDialogView();
    }

    @Override
    protected void onDialogClosed( boolean  positiveResult)
    {
        super.onDialogClosed( positiveResult);

        // Each parse has its own try, so a bad entry in one box does not block the others. Empty
        // or non-numeric text throws NumberFormatException and leaves that lift at the value
        // loaded on bind.
        if( positiveResult ){
            try {
                m_squat_sets = Integer.parseInt( m_squat_sets_et.getText().toString());
                // Only 1 to 5 is kept: "3" stays 3, while "7" or "0" becomes 5.
                if( m_squat_sets > 5 || m_squat_sets < 1  ) m_squat_sets = 5;
            }
            catch ( Exception ex){

            }

            try {
                m_bench_sets = Integer.parseInt( m_bench_sets_et.getText().toString());
                if( m_bench_sets > 5 || m_bench_sets < 1  ) m_bench_sets = 5;
            }
            catch ( Exception ex){

            }
            try{
                m_dead_lift_sets = Integer.parseInt( m_dead_lift_sets_et.getText().toString());
                // An out-of-range deadlift entry such as 0 also becomes 5, not its bind-time
                // default of 1.
                if( m_dead_lift_sets > 5 || m_dead_lift_sets < 1  ) m_dead_lift_sets = 5;
            }
            catch ( Exception ex){

            }

            try{
                m_military_press_sets = Integer.parseInt( m_military_press_sets_et.getText().toString());
                if( m_military_press_sets > 5 || m_military_press_sets < 1  ) m_military_press_sets = 5;
            }
            catch ( Exception ex){

            }

            try{
                m_barbell_row_sets = Integer.parseInt( m_barbell_row_sets_et.getText().toString());
                if( m_barbell_row_sets > 5 || m_barbell_row_sets < 1  ) m_barbell_row_sets = 5;
            }
            catch ( Exception ex){

            }

            // All five keys are written on every positive close, including those the user left
            // unchanged.
            defaultSharedPreferencesWriter.putInt( "SQ_SETS", m_squat_sets);
            defaultSharedPreferencesWriter.putInt( "BP_SETS", m_bench_sets);
            defaultSharedPreferencesWriter.putInt( "DL_SETS", m_dead_lift_sets);
            defaultSharedPreferencesWriter.putInt( "OP_SETS", m_military_press_sets);
            defaultSharedPreferencesWriter.putInt( "BR_SETS", m_barbell_row_sets);
            // commit() writes synchronously and returns a success flag that is ignored here,
            // whereas the units dialog uses apply().
            defaultSharedPreferencesWriter.commit();
        }
    }

}
