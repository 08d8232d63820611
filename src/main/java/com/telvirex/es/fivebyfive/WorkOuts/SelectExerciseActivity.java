/*
 * Lists every stored additional exercise name and lets the user search it, pick one or create a
 * new one. When GET_EXERCISE_NAME is true, picking or creating an exercise returns its name with
 * result 500 and finishes; otherwise tapping a name does nothing. Typing filters the adapter, and
 * when non-empty text matches nothing, an inline card appears whose add button stores the typed
 * text as a new exercise. The floating button opens ManageAdditionalExerciseActivityItem in add
 * mode, and onActivityResult passes a saved name back up when in pick mode.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvirex.es.fivebyfive.LocalizedActivity;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import java.util.ArrayList;

public class SelectExerciseActivity extends LocalizedActivity {

    private ListView lv;
    ArrayAdapter<String> adapter;
    EditText searchInput;
    private boolean mAddedDuringWorkout = false;

    SQLAdapter sqlAdapter = null;

    /**
     * In pick mode a saved result is forwarded to this screen's caller; in either mode the
     * workout_saved message is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (mAddedDuringWorkout && resultCode == SharedData.RESULT_CODE_ADDITONAL_SAVED) {
            String exerciseName = data.getExtras().getString("EXERCISE_NAME");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("EXERCISE_NAME", exerciseName);
            setResult(500, resultIntent);
            finish();
        }
        if (resultCode == SharedData.RESULT_CODE_ADDITONAL_SAVED) {
            showSnackbar(getString(R.string.workout_saved), R.color.message_confirm);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercises_list);

        sqlAdapter = SQLAdapter.getsInstance(this.getApplicationContext());
        // This same list object is handed to the adapter and is extended by the inline add below.
        final ArrayList<String> workoutNames = sqlAdapter.GetAllAdditionalWorkoutNames();

        if (SharedData.keepScreenOn)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace);
        toolbar.setNavigationIcon(upArrow);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        this.setTitle("Select workout");

        lv = findViewById(R.id.list_view);
        searchInput = findViewById(R.id.inputSearch);
        // Set once here for onActivityResult; the click handlers read the same extra again from
        // the intent.
        mAddedDuringWorkout = getIntent().getExtras().getBoolean("GET_EXERCISE_NAME");
        adapter = new ArrayAdapter<>(SelectExerciseActivity.this, android.R.layout.simple_list_item_1, workoutNames);

        lv.setAdapter(adapter);

        FloatingActionButton addfab = findViewById(R.id.addfab);
        addfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing "-" as WorkOut opens the manage screen in add mode; its result comes
                // back through onActivityResult.
                Intent managewo = new Intent(getApplicationContext(), ManageAdditionalExerciseActivityItem.class);
                managewo.putExtra("WorkOut", "-");
                startActivityForResult(managewo, SharedData.REQUEST_CODE_ADDITIONAL_WORKOUT);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // pos indexes the adapter's current, possibly filtered, list, so the name is read
            // through getItemAtPosition rather than from workoutNames.
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                boolean mAddDuringWorkout = getIntent().getExtras().getBoolean("GET_EXERCISE_NAME");

                if (mAddDuringWorkout) {
                    String exerciseName = (String) lv.getItemAtPosition(pos);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("EXERCISE_NAME", exerciseName);
                    setResult(500, resultIntent);
                    finish();
                }

            }
        });

        // Inline creation card, shown only while the search text matches no stored name.
        final CardView add_new_exe_to_list_llyout = findViewById(R.id.add_new_exe_to_list_llyout);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                // filter() runs asynchronously; the card follows the count of this text's matches
                // and is hidden while the text matches an exercise.
                adapter.getFilter().filter(cs, count -> {
                // With stored names Squat and Bench Press, typing "Dip" gives count 0 and shows
                // the card, while typing "Ben" matches and hides it; empty text also hides it.
                if (count <= 0) {
                    final Button addbutton = findViewById(R.id.add_new_exe_to_list_button);
                    if (cs.length() > 0) {
                        add_new_exe_to_list_llyout.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.new_exec_unit_tv)).setText(SharedData.getUnit());
                        ((TextView) findViewById(R.id.new_exec_unit_stepzie_tv)).setText(SharedData.getUnit());
                    } else
                        add_new_exe_to_list_llyout.setVisibility(View.GONE);

                    // The listener is replaced on each no-match result, so it captures the cs of
                    // the latest text change.
                    addbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText weight_et = findViewById(R.id.new_exec_target_weight);
                            EditText reps_et = findViewById(R.id.new_exec_target_Reps);
                            EditText stepsize_et = findViewById(R.id.new_exec_step_size);
                            EditText timer_et = findViewById(R.id.new_exec_rest_time);

                            float weight, stepSize, restTime;
                            int reps;
                            // The defaults are weight 0, reps 0, step size 1 and rest 0. Parsing
                            // stops at the first bad field, so a weight of "60" with empty reps
                            // keeps 60 and leaves the rest at their defaults.
                            weight = 0;
                            reps = 0;
                            stepSize = 1;
                            restTime = 0;

                            try {
                                weight = Float.parseFloat(weight_et.getText().toString());
                                reps = Integer.parseInt(reps_et.getText().toString());
                                stepSize = Float.parseFloat(stepsize_et.getText().toString());
                                restTime = Float.parseFloat(timer_et.getText().toString());
                            } catch (Exception e) {
                                // invalid or empty fields keep their defaults
                            }

                            // The name is read before the search box is cleared below, so it holds
                            // the typed text.
                            String exerciseName = cs.toString();

                            // Clearing the search text runs the filter again with empty text,
                            // which also hides the card.
                            searchInput.getText().clear();
                            add_new_exe_to_list_llyout.setVisibility(View.GONE);
                            workoutNames.add(exerciseName);
                            adapter.add(exerciseName);
                            adapter.notifyDataSetChanged();
                            // The new exercise is stored with both day positions set to 0, and the
                            // save result is not checked.
                            sqlAdapter.IntroduceNewAdditionalWorkOut(exerciseName, weight, reps, stepSize, 0, 0, restTime);
                            boolean mAddDuringWorkout = getIntent().getExtras().getBoolean("GET_EXERCISE_NAME");

                            // In pick mode the new name goes straight back to the caller.
                            if (mAddDuringWorkout) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("EXERCISE_NAME", exerciseName);
                                setResult(500, resultIntent);
                                finish();
                            }
                        }
                    });
                } else
                    add_new_exe_to_list_llyout.setVisibility(View.GONE);
                });
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }


}
