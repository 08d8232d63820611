/*
 * Edits workout templates A and B, using the radio group to pick which template the screen shows.
 * For the chosen template, three spinners read and write the main-lift names in default shared
 * preferences, and a drag-sort list shows that day's additional exercises, loaded from and saved
 * to the SQLAdapter database. Two fields go together: mSelectedId picks the spinner preference
 * keys, and selected_exercise picks the database rows. The radio listener updates both before it
 * rebuilds the spinners and the list. Reorder, add and remove actions change the adapter first and
 * then write the change to the database.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class is responsible for reordering the workouts within a Wrokout A / B template
 */

public class EditDays extends AppCompatActivity implements DragSortListView.DropListener, DragSortListView.RemoveListener {
    private Toolbar toolbar;                              // Standard Toolbar
    /**
     * This activity.
     */
    private Activity mActivity;

    private SharedPreferences m_defaultPreferences;

    private DragSortListView mListView;                   // List used for reordering exercises

    /**
     * Set by the item click listener and read in onActivityResult, so the returned name replaces
     * the row that was tapped.
     */
    private int mSelectedIndex;                           // Stores the index of the selected exercise for renaming

    SQLAdapter database;

    /**
     * Template letter, "A" or "B", passed to every database call; it must match mSelectedId so
     * spinners and list show the same day.
     */
    private String selected_exercise;

    private ArrayAdapter<String> mAdapter;
    /**
     * Backing list of mAdapter; adding to or removing from it and then calling
     * notifyDataSetChanged updates the view.
     */
    private ArrayList<String> mListOfExercises;

    /**
     * Starts on template A, matching the selected_exercise default set in onCreate.
     */
    private int mSelectedId = R.id.reorder_rb_a;

    /**
     * Handle the lifecycle events
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reorder_exercises);
        m_defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        if (SharedData.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        database = SQLAdapter.getsInstance(this.getApplicationContext());

        setTitle("Manage A/B");
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        this.mActivity = this;

        // Build the list
        mListView = (DragSortListView)findViewById(R.id.list_workout_order);
        mListView.setDropListener(this);
        mListView.setDragEnabled(true);
        mListView.setRemoveListener(this);

        // Runs before the radio listener exists, so the first fill uses the default mSelectedId,
        // which is template A.
        ShowExercisesForSelected();

        FloatingActionButton fab = findViewById(R.id.addfab);
        fab.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), SelectExerciseActivity.class);

            // Customize selection process
            i.putExtra("GET_EXERCISE_NAME", true);

            // The returned name is appended to the list and saved in onActivityResult.
            startActivityForResult(i, SharedData.GET_EXERCISE_NAME);
        });

        // Setup listener first, followed by the list adapter
        buildController();

        // Set Default  exercise
        selected_exercise = "A";
        // setListAdapter reads selected_exercise rather than its argument, so the field must be
        // assigned first, as on the previous line.
        setListAdapter("A");

        // Create the radio button listener.
        RadioGroup mGroup = findViewById(R.id.reorder_rg_exe_name);
        mGroup.setOnCheckedChangeListener((group, checkedId) -> {
            String to_select;

            if (checkedId == R.id.reorder_rb_a) {
                to_select = "A";
                mSelectedId = R.id.reorder_rb_a;
            }
            else {
                to_select = "B";
                mSelectedId = R.id.reorder_rb_b;
            }

            // Assigned before setListAdapter runs, because that method queries the database with
            // this field.
            selected_exercise = to_select;

            ShowExercisesForSelected();
            setListAdapter(to_select);
        });
    }

    /**
     * Fills the spinner with the built-in and user defined lift names
     * and selects the given one.
     */
    private void FillMainExerciseSpinners(int id, String workoutName)
    {
        // Called once per spinner each time the template changes, so the adapter and listener are
        // replaced on every call.
        final Spinner spinner = (Spinner) findViewById(id);
        String NAMES = m_defaultPreferences.getString("CUSTOM_LIFT_NAMES", "");
        String[] customLiftNames = utils.GetStringsFromArray(NAMES);
        // An empty preference always gives zero custom names, whatever GetStringsFromArray returns
        // for an empty string.
        if (NAMES.equals("")) customLiftNames = new String[0];
        // Room for the five built-in lifts, every custom name and a trailing "-". With two custom
        // names the length is 8, the customs sit at 5 and 6, and "-" is at 7.
        String[] liftNames = new String[6 + customLiftNames.length];

        // We must have these 5 .
        liftNames[0] = getResources().getString(R.string.deadlift);
        liftNames[1] = getResources().getString(R.string.benchpress);
        liftNames[2] = getResources().getString(R.string.squat);
        liftNames[3] = getResources().getString(R.string.militarypress);
        liftNames[4] = getResources().getString(R.string.barbellrow);

        // We may also have user defined exercies.
        for (int i = 5; i < customLiftNames.length + 5; i++)
            liftNames[i] = customLiftNames[i - 5];

        liftNames[customLiftNames.length + 5] = "-";

        boolean ROLL = false;

        if (workoutName.equals("-"))
            ROLL = true;

        // Generates the initial view
        ArrayAdapter<String> adapter = new ArrayAdapter<>(EditDays.this,
                android.R.layout.simple_spinner_dropdown_item, liftNames);
        spinner.setAdapter(adapter);

        // The stored name is looked up in the adapter so the spinner opens on the saved lift.
        spinner.setSelection(utils.getIndex(spinner, workoutName));
        final String[] finalLiftArr = liftNames;

        // Store the selected lift name in the preferences.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The position indexes the same array that backs the adapter, so the name matches
                // the row shown.
                String exercise_name = finalLiftArr[pos];
                UpdateMainLifts(spinner, exercise_name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });
    }

    private void ShowExercisesForSelected()
    {
        // Each template has its own preference keys and fallbacks: A falls back to squat, bench
        // press and barbell row, and B to squat, military press and deadlift.
        if (mSelectedId == R.id.reorder_rb_a) {
            String in_lift1 = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE1",
                    getResources().getString(R.string.squat));
            String in_lift2 = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE2",
                    getResources().getString(R.string.benchpress));
            String in_lift3 = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE3",
                    getResources().getString(R.string.barbellrow));

            FillMainExerciseSpinners(R.id.spinner_lift_1, in_lift1);
            FillMainExerciseSpinners(R.id.spinner_lift_2, in_lift2);
            FillMainExerciseSpinners(R.id.spinner_lift_3, in_lift3);
        }


        if (mSelectedId == R.id.reorder_rb_b) {
            String in_lift1 = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE1",
                    getResources().getString(R.string.squat));
            String in_lift2 = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE2",
                    getResources().getString(R.string.militarypress));
            String in_lift3 = m_defaultPreferences.getString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE3",
                    getResources().getString(R.string.deadlift));

            FillMainExerciseSpinners(R.id.spinner_lift_1, in_lift1);
            FillMainExerciseSpinners(R.id.spinner_lift_2, in_lift2);
            FillMainExerciseSpinners(R.id.spinner_lift_3, in_lift3);
        }

    }

    /**
     * Updates preferences according to exercise names selected by the user
     * @param spinner
     * @param exercise_name
     */
    private void UpdateMainLifts(Spinner spinner, String exercise_name)
    {
        // The branch comes from the current template, and the key within it comes from the
        // spinner's id.
        switch (mSelectedId)
        {
            case R.id.reorder_rb_a:
                if (spinner.getId() == R.id.spinner_lift_1) {
                    m_defaultPreferences.edit().putString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE1", exercise_name).apply();
                } else if (spinner.getId() == R.id.spinner_lift_2) {
                    m_defaultPreferences.edit().putString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE2",  exercise_name).apply();
                } else {
                    m_defaultPreferences.edit().putString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE3",  exercise_name).apply();
                }
                break;

            case R.id.reorder_rb_b:
                if (spinner.getId() == R.id.spinner_lift_1) {
                    m_defaultPreferences.edit().putString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE1",  exercise_name).apply();
                } else if (spinner.getId() == R.id.spinner_lift_2) {
                    m_defaultPreferences.edit().putString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE2",  exercise_name).apply();
                } else {
                    m_defaultPreferences.edit().putString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE3",  exercise_name).apply();
                }
                break;
        }
    }

    /**
         * Part of edit exercises. Configures application click as well as drag responses.
     **/
    private void buildController() {
        DragSortController c = new DragSortController(mListView);
        c.setDragHandleId(R.id.text);
        SimpleFloatViewManager float_manager = new SimpleFloatViewManager(mListView);
        float_manager.setBackgroundColor(Color.TRANSPARENT);

        mListView.setFloatViewManager(float_manager);
        // Tapping a row opens the item editor on that exercise name, with the remove option
        // enabled.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Open the exercise so it can be replaced.
            mSelectedIndex = position;

            Intent i = new Intent(getApplicationContext(), ManageAdditionalExerciseActivityItem.class);
            i.putExtra("WorkOut", mListOfExercises.get(position));
            i.putExtra("INTENT_KEY_ALLOW_REMOVE", true); // Allow the remove option for swap events
            startActivityForResult(i, SharedData.INTENT_KEY_EDIT_ASSISTANCE_DETAILS);
        });
    }

    /**
     * Reorder exercise callback. Called by listview on drop.
     * @param from
     * @param to
     */
    @Override
    public void drop(int from, int to) {
        // The item is moved by removing it and inserting it again at the target index. For [X, Y,
        // Z] and drop(0, 2), removing X gives [Y, Z], and inserting at 2 gives [Y, Z, X].
        String item = mAdapter.getItem(from);
        mAdapter.remove(item);
        mAdapter.insert(item, to);

        // The whole adapter order is copied out so the database gets the full sequence for this
        // template.
        String[] to_save = new String[mAdapter.getCount()];
        for (int i = 0; i < to_save.length; ++i)
            to_save[i] = mAdapter.getItem(i);

        database.UpdateAdditionalWorkoutOrder(selected_exercise, to_save);
    }

    /**
         * Populate the ListView. The ListController requires passing the root ListView.
         *
         * The ListView populates items from SQL adapter.
     **/
    private void setListAdapter(String for_wo) {

        ArrayList<String> workout_names;
        // A null result means there are no exercises for the day and is turned into an empty list,
        // so the adapter always gets a list.
        String[] tmp = database.GetAllAdditionalWorkoutsForWorkoutDayAsArray(selected_exercise);
        if (tmp == null)
        {
            String[] tmpArr = new String[0];
            workout_names = new ArrayList<>(Arrays.asList(tmpArr));
        }
        else {
            workout_names = new ArrayList<>(Arrays.asList(tmp));
        }

        mListOfExercises = workout_names;
        // A new adapter is built on each call and replaces the previous one, so later edits act on
        // the current template's list.
        mAdapter = new ArrayAdapter<>(this, R.layout.item_dslv, R.id.text,
                mListOfExercises);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Handle the exercise selection dialog.
     * @param requestCode Intent result code.
     * @param resultCode The result code.
     * @param data The intent result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent means no result came back, so nothing is added.
        if (requestCode == SharedData.GET_EXERCISE_NAME && data != null) {
            Bundle results = data.getExtras();
            String choosed_name = results.getString("EXERCISE_NAME");
            // The new name goes to the end of the list, and the full list is then written to the
            // database in its current order.
            mListOfExercises.add(choosed_name);
            mAdapter.notifyDataSetChanged();

            String[] to_save = new String[mAdapter.getCount()];
            for (int i = 0; i < to_save.length; ++i)
                to_save[i] = mAdapter.getItem(i);

            database.UpdateAdditionalWorkoutOrder(selected_exercise, to_save);
        }

        // Request for change: replace the exercise at the selected index.
        if (requestCode == SharedData.INTENT_KEY_EDIT_ASSISTANCE_DETAILS && data != null) {

            Bundle results = data.getExtras();
            String choosed_name = results.getString("EXERCISE_NAME");
            // Removing and adding at the same index swaps the tapped entry in place and keeps the
            // rest of the order.
            mListOfExercises.remove(mSelectedIndex);
            mListOfExercises.add(mSelectedIndex, choosed_name);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hide the keyboard when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        View v = this.getWindow().getCurrentFocus();
        if (v != null) {
            InputMethodManager ims = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            ims.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        super.onDestroy();
    }

    /**
     * Remove a selected exercise.
     * @param which The index to remove.
     */
    @Override
    public void remove(int which) {
        // Looks up the name at the removed position so the database link for that exercise can be
        // dropped for the current template.
        String item = mAdapter.getItem(which);
        mAdapter.remove(item);
        mAdapter.notifyDataSetChanged();

        // Remove from sql as well
        database.UnlinkAssitanceExercise(selected_exercise, item, -1);
    }
}
