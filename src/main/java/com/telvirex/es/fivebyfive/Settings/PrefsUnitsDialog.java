/*
 * Provides a preference dialog where the user picks pounds or kilograms through a radio group.
 * Binding reads the stored "0" or "1" from PREFS_KEY_WEIGHT_UNIT to check the matching button,
 * clicks update only the pending choice in m_unit_index, and a positive close writes that choice
 * back with apply().
 */
package com.telvirex.es.fivebyfive.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.telvirex.es.fivebyfive.R;

public class PrefsUnitsDialog extends DialogPreference {

    private SharedPreferences defaultSharedPreferences;
    private SharedPreferences.Editor defaultSharedPreferencesWriter;
    /**
     * Pending choice, "0" for the pound radio and "1" for the kilogram radio; its initial "0"
     * serves as the default when nothing is stored.
     */
    private String m_unit_index;

    private RadioGroup m_unit_radioGroup;

    public PrefsUnitsDialog( Context ctx, AttributeSet at){
        super( ctx, at);
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences( getContext() );
        defaultSharedPreferencesWriter = defaultSharedPreferences.edit();
        m_unit_index = "0";
        setDialogLayoutResource( R.layout.prefs_unit);
    }

    @Override
    protected void onBindDialogView( View view) {
        super.onBindDialogView(view);

        // Any stored value other than "0" or "1" leaves the group unchecked by this code.
        m_unit_index = defaultSharedPreferences.getString("PREFS_KEY_WEIGHT_UNIT", m_unit_index);
        m_unit_radioGroup = view.findViewById( R.id.prefs_inc_unit_radio);
        if( m_unit_index.equals( "0") ) {
            m_unit_radioGroup.check(R.id.prefs_inc_unit_lb_radio);
        }
        else if( m_unit_index.equals( "1") ) {
            m_unit_radioGroup.check(R.id.prefs_inc_unit_kg_radio);
        }
        // The listener changes only the pending field; a dismissed dialog writes nothing, and the
        // next bind reloads the stored value.
        m_unit_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                switch (checkedId) {
                    case R.id.prefs_inc_unit_lb_radio:
                        m_unit_index = "0";
                        break;
                    case R.id.prefs_inc_unit_kg_radio:
                        m_unit_index = "1";
                        break;
                }
            }
        });

    }

    @Override
    protected void onDialogClosed( boolean  positiveResult)
    {
        super.onDialogClosed( positiveResult);

        if( positiveResult){
            defaultSharedPreferencesWriter.putString("PREFS_KEY_WEIGHT_UNIT", m_unit_index ).apply();
        }
    }

}
