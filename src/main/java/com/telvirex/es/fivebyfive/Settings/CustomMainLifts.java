/*
 * Activity for editing the user's custom lifts, each a name with a weight, an increment and a set
 * count, all kept in default shared preferences. On creation it reads the stored name list and
 * per-name values into liftItems, which backs the list adapter; the add and remove controls append
 * a blank row or drop the last one. Save copies the rows into parallel arrays, rejects duplicate
 * names and blank or below-1 values, then writes everything back and finishes.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telvirex.es.fivebyfive.Adapters.NameWeightIncAdapter;
import com.telvirex.es.fivebyfive.LocalizedActivity;
import com.telvirex.es.fivebyfive.Model.NameWeightInc;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Utils.Consts;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.util.ArrayList;
import java.util.Objects;

public class CustomMainLifts extends LocalizedActivity {
	
	Button saveButton;
	/**
	 * Parallel arrays that Save fills so that index i describes liftItems entry i. DuplicatesFound
	 * and InValidWeightAndInc read them, so they must be refilled before either check runs.
	 */
	float[] weightIncs = new float[0];
	float[] weights = new float[0];
	int[] sets = new int[0];
	String[] liftNames = new String[0];
	NameWeightIncAdapter adapter = null;
	ArrayList<NameWeightInc> liftItems = new ArrayList<>();

	private SharedPreferences m_DefaultSharedPreferences;
	private SharedPreferences.Editor defaultSharedPreferencesWriter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity_custom_main_lifts);
	    Toolbar toolbar = findViewById(R.id.tool_bar);
		toolbar.setNavigationIcon( getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace ));
	    setSupportActionBar(toolbar);
	    toolbar.setNavigationOnClickListener(v -> onBackPressed());
	    setTitle(getResources().getString(R.string.title_activity_custom_main_lifts));

	    m_DefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		defaultSharedPreferencesWriter = m_DefaultSharedPreferences.edit();
		
		adapter = new NameWeightIncAdapter(this, R.layout.list_item_name_weight_inc, liftItems);
		CreateRepsAndSetsFields();
		
		saveButton = findViewById(R.id.save_btn);
		saveButton.setOnClickListener(v -> Save());
	}

	private void CreateRepsAndSetsFields()
	{
		liftItems.clear();

		// Each name is also the suffix of its value keys; for example, a lift named Curl has its
		// weight under the TM key constant followed by Curl.
		liftNames = utils.GetStringsFromArray( m_DefaultSharedPreferences.getString(Consts.PREFS_KEY_CUSTOM_LIFT_NAMES, "") );
		
		liftItems.clear();
		for(int i = 0; i <	liftNames.length; i++)
		{
			// An empty name ends the list, so entries after a blank one are not loaded.
			if( liftNames[i].equals("") )
				break;
					
			// Missing keys fall back to weight 0, increment 10 and 5 sets.
			liftItems.add(i,new NameWeightInc( liftNames[i] ,  m_DefaultSharedPreferences.getFloat( Consts.PREFS_KEY_CUSTOM_LIFT_TM + liftNames[i] , 0.0f), m_DefaultSharedPreferences.getFloat( Consts.PREFS_KEY_CUSTOM_LIFT_INC + liftNames[i] , 10f), m_DefaultSharedPreferences.getInt( Consts.PREFS_KEY_CUSTOM_LIFT_SETS + liftNames[i] , 5) ));
		}

		final ListView listView = findViewById(R.id.list_custom_lifts_list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		utils.setListViewHeightBasedOnItems(listView);
		
		TextView removeSet = findViewById(R.id.remove_set);
		if( removeSet != null)
		{
			removeSet.setOnClickListener(v -> {
                // With no rows there is nothing to remove, which also keeps size() - 1 from being
                // -1.
                if(liftItems.size() < 1)
                    return;

                liftItems.remove(liftItems.size() - 1);
                adapter.notifyDataSetChanged();
                utils.setListViewHeightBasedOnItems(listView);
            });
		}
		
		TextView addSet = findViewById(R.id.add_set);
		if( addSet != null)
		{
			addSet.setOnClickListener(v -> {
                // New rows start with an empty name and 0 weight and increment, so Save rejects
                // them until they are filled in.
                liftItems.add(new NameWeightInc("", 0f, 0f, 5));
                adapter.notifyDataSetChanged();
                utils.setListViewHeightBasedOnItems(listView);
            });
		}
	}
	
	private boolean DuplicatesFound()
	{
		for(int i = 0; i < liftNames.length; i++)
		{
			for(int j = i + 1 ; j < liftNames.length; j++)
			{
				// Blank names are skipped here because InValidWeightAndInc rejects them anyway.
				// For example, the names Row, Curl, Row return true at i=0, j=2.
				if( !liftNames[i].equals("") && liftNames[i].equals(liftNames[j]) )
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	private boolean InValidWeightAndInc()
	{
		for(int i = 0; i <	liftNames.length; i++)
		{
			// Weights and increments must be at least 1, so an increment of 0.5 is rejected.
			if (liftNames[i].equals("") || weights[i] < 1 || weightIncs[i] < 1) {
				return true;
			}
		}

		return false;
	}

	private void Save() {

        String liftNamesStr=null;
        try
        {
            liftNames = new String[liftItems.size()];
            weights = new float[liftItems.size()];
            weightIncs = new float[liftItems.size()];
            sets = new int[liftItems.size()];
            for (int i = 0; i < liftItems.size(); i++)
            {
                liftNames[i] = liftItems.get(i).mName;
                weights[i] = liftItems.get(i).mWeight;
                weightIncs[i] = liftItems.get(i).mInc;
                // The set count is capped at 5, so 8 is saved as 5; lower values pass unchanged.
                sets[i] = liftItems.get(i).mSets > 5 ? 5: liftItems.get(i).mSets;
            }

            liftNamesStr = utils.GetStringFromArray(liftNames);
		}catch (Exception e)
        {
            Log.e(SharedData.TAG, Objects.requireNonNull(e.getMessage()) );
        }

		// Validation runs on the arrays just rebuilt from liftItems, so it checks the rows as
		// currently edited rather than what was loaded.
		if( DuplicatesFound() )
		{
		    showSnackbar(getResources().getString(R.string.error_duplicate_names), R.color.message_alert );
			return;
		}
		
		if( InValidWeightAndInc())
		{
		    showSnackbar(getResources().getString(R.string.error_empty_fields), R.color.message_alert );
			return;
		}

		// Only names in the current list are written. Values stored for a removed lift stay in
		// preferences but are no longer reached through the name list.
		defaultSharedPreferencesWriter.putString( Consts.PREFS_KEY_CUSTOM_LIFT_NAMES, liftNamesStr).commit();
	
		for(int i = 0; i <	liftItems.size(); i++)
		{
			defaultSharedPreferencesWriter.putFloat( Consts.PREFS_KEY_CUSTOM_LIFT_TM + liftNames[i], weights[i]).commit();
			defaultSharedPreferencesWriter.putFloat(Consts.PREFS_KEY_CUSTOM_LIFT_INC + liftNames[i], weightIncs[i]).commit();
			defaultSharedPreferencesWriter.putInt(Consts.PREFS_KEY_CUSTOM_LIFT_SETS + liftNames[i], sets[i]).commit();
		}

		defaultSharedPreferencesWriter.apply();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		finish();
	}
}
