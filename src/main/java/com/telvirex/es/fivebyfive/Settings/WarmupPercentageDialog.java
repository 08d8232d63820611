/*
 * Edits a dynamic warm-up scheme, which is a list of percentage and rep pairs, together with a
 * flag for using the empty bar as a minimum, all kept in the default shared preferences. On bind,
 * the flag goes into a checkbox and the two stored strings become int arrays and then
 * RepsAndWeight rows, shown through RepsSetAdapter. The add and remove controls change that row
 * list in place and resize the list view. On a positive close the rows are turned back into two
 * strings and saved along with the flag.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.Adapters.RepsSetAdapter;
import com.telvirex.es.fivebyfive.Model.RepsAndWeight;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.util.ArrayList;

public class WarmupPercentageDialog extends DialogPreference {

    /**
     * The adapter, both click listeners and onDialogClosed all share this list; it is cleared and
     * refilled on each bind, so rows from an earlier showing do not carry over.
     */
    private ArrayList<RepsAndWeight> repsAndWeightArrayList = new ArrayList<>();
    private CheckBox useMinimum;
    private SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    private SharedPreferences.Editor defaultSharedPreferencesWriter = defaultSharedPreferences.edit();
    /**
     * The value true applies only while the preference key has never been stored.
     */
    private boolean m_use_as_minimum_checked = true;

    public WarmupPercentageDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dynamic_sets_percentage_warmup);
    }
    /**
     * Builds one row per stored percentage, pairing it with the rep count at the same index and
     * giving it the 1-based number i+1, then wires the add and remove controls to the same list
     * and adapter.
     */
    private void CreateRepsAndSetsFields(final View view) {
        repsAndWeightArrayList.clear();

        final String default_percentages = "40;50;60";
        final String default_reps =  "5;5;3";

        String percentages_string = defaultSharedPreferences.getString("DYNAMIC_WARMUP_PERCENTAGES",default_percentages);
        String reps_string = defaultSharedPreferences.getString("DYNAMIC_WARMUP_REPS",default_reps);

        String percs = defaultSharedPreferences.getString("DYNAMIC_WARMUP_PERCENTAGES",percentages_string);
        String reps = defaultSharedPreferences.getString("DYNAMIC_WARMUP_REPS",reps_string);
        int[] percs_array = utils.GetIntsFromString(percs);
        int[] reps_array = utils.GetIntsFromString(reps);
        repsAndWeightArrayList.clear();
        // The loop is bounded by the percentage array, so the reps array must be at least as long
        // or indexing it throws.
        for (int i = 0; i < percs_array.length; i++) {
            repsAndWeightArrayList.add(i,new RepsAndWeight(percs_array[i],reps_array[i],i+1));
        }
        //create adapter
        final RepsSetAdapter adapter = new RepsSetAdapter(getContext(), R.layout.list_item_weight_reps_edit_boxes, repsAndWeightArrayList);

        final ListView lv = view.findViewById(R.id.list_weight_reps);
        lv.setAdapter(adapter);
        // The height is recalculated after every change to the list so that it matches the current
        // number of rows.
        utils.setListViewHeightBasedOnItems(lv);

        TextView remove_set = view.findViewById(R.id.remove_set);
        // The null checks let the layout omit either control without breaking the bind.
        if (remove_set != null) {
            remove_set.setOnClickListener((View listViewItem) -> {
                // At least one row is kept, because the add listener copies the last row.
                if (repsAndWeightArrayList.size() < 2) return;
                repsAndWeightArrayList.remove(repsAndWeightArrayList.size() - 1);
                adapter.notifyDataSetChanged();
                utils.setListViewHeightBasedOnItems(lv);
            });
        }
        TextView add_item = view.findViewById(R.id.add_set);
        if (add_item != null) {
            add_item.setOnClickListener((View arg0) -> {

                // The new row copies the last row's weight and reps and is numbered size + 1. For
                // example, with rows 40/5, 50/5 and 60/3, adding appends 60/3 as row 4.
                repsAndWeightArrayList.add(repsAndWeightArrayList.size(),
                        new RepsAndWeight(repsAndWeightArrayList.get(repsAndWeightArrayList.size() - 1).mWeight,
                                repsAndWeightArrayList.get(repsAndWeightArrayList.size() - 1).mReps
                                , repsAndWeightArrayList.size() + 1)
                );
                adapter.notifyDataSetChanged();
                utils.setListViewHeightBasedOnItems(lv);
            });
        }
    }
    @Override
    protected void onBindDialogView(View view) {

        super.onBindDialogView(view);
        useMinimum = view.findViewById(R.id.useEmptyBar);
        m_use_as_minimum_checked = defaultSharedPreferences.getBoolean("PREFS_KEY_USE_BAR_AS_MINIMUM", m_use_as_minimum_checked);
        useMinimum.setChecked(m_use_as_minimum_checked);

        // Rows are rebuilt from the stored strings on every show, so rows added or removed before
        // a cancel are discarded.
        CreateRepsAndSetsFields(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            try {
                // The arrays are sized to the rows present at close, including any that were added
                // or removed.
                int [] percentages_array = new int[repsAndWeightArrayList.size()];
                int [] reps_array = new int[repsAndWeightArrayList.size()];

                for (int i = 0; i < repsAndWeightArrayList.size(); i++) {
                    // The cast to int drops any fractional part, so a weight of 42.7 is stored as
                    // 42.
                    percentages_array[i] = (int) repsAndWeightArrayList.get(i).mWeight;
                    reps_array[i] = repsAndWeightArrayList.get(i).mReps;
                }
                String percentages = utils.GetStringFromInts(percentages_array);
                String reps = utils.GetStringFromInts(reps_array);

                defaultSharedPreferencesWriter.putString("DYNAMIC_WARMUP_PERCENTAGES", percentages).commit();
                defaultSharedPreferencesWriter.putString("DYNAMIC_WARMUP_REPS", reps).commit();
            } catch (Exception e) {
                Log.e(SharedData.TAG, e.getMessage());
            }
            // This line sits outside the try, so the flag is saved even when saving the list
            // throws.
            defaultSharedPreferencesWriter.putBoolean("PREFS_KEY_USE_BAR_AS_MINIMUM", useMinimum.isChecked()).commit();
            defaultSharedPreferencesWriter.apply();
        }
    }
}
