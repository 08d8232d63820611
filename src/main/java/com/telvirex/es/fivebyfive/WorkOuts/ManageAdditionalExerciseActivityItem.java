/*
 * Shows a form for creating a new additional exercise or editing a stored one, and saves it
 * through the shared SQLAdapter. The "WorkOut" intent extra picks the mode: "-" means add, and any
 * other value is the name of the exercise to load and edit. A non-null additionalWorkOut marks
 * edit mode, and that field steers the duplicate-name check, the day mapping and the choice
 * between insert and update. LogToFile writes diagnostic lines only when the LOGGING_ON preference
 * is set.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telvirex.es.fivebyfive.LocalizedActivity;
import com.telvirex.es.fivebyfive.Model.NewAdditionalWorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ManageAdditionalExerciseActivityItem extends LocalizedActivity {

    /**
     * Clear button, shown only in add mode; it resets every input through ClearFields.
     */
    private Button mClear = null;


    /**
     * Null in add mode, and also when the named exercise is not found; otherwise it holds the
     * stored record, whose id is used for the update.
     */
    NewAdditionalWorkOut additionalWorkOut = null;

    SQLAdapter sqlAdapter;

    /**
     * Read from the INTENT_KEY_ALLOW_REMOVE extra; when true, a successful save returns the name
     * to the caller and closes the screen.
     */
    private boolean EditFromTemplate = false;

    /**
     * Set by the add button's handler from the inputs just before saving; they are fields so the
     * anonymous listener can assign them.
     */
    String exerciseName;
    float weight;
    int reps;
    float stepSize;
    int aDay;
    int bDay;
    float restTime;


    private EditText name_et = null;
    private EditText weight_et = null;
    private EditText reps_et = null;
    private EditText stepsize_et = null;
    private EditText timer_et = null;
    private CheckBox A_ck = null;
    private CheckBox B_ck = null;


    private void ClearFields() {
        name_et.getText().clear();
        weight_et.getText().clear();
        reps_et.getText().clear();
        stepsize_et.getText().clear();
        timer_et.getText().clear();
        A_ck.setChecked(false);
        B_ck.setChecked(false);
    }

    /**
     * In edit mode this always returns false, so an exercise can be saved under its own name; in
     * add mode it does an exact, case-sensitive match against every stored name.
     */
    private boolean DuplicateName(String workoutName) {
        if(additionalWorkOut != null){
            //Editing instead
            return false;
        }
        ArrayList<String> workoutNames = sqlAdapter.GetAllAdditionalWorkoutNames();
        return workoutNames.contains(workoutName);
    }

    /**
     * Appends one timestamped line to log.txt in the FiveFiveWorkOut folder of external storage;
     * IO errors are caught and ignored, so logging never interrupts the screen.
     */
    private void LogToFile(String sMessage){
        if(!PreferenceManager
                .getDefaultSharedPreferences(this
                        .getApplicationContext()).getBoolean("LOGGING_ON", false)){
            return;
        }
        File logFile = new File(Environment.getExternalStorageDirectory()
                + "/"+"FiveFiveWorkOut"+"/"+"log.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
            }
        }
        try {
            // Opening the FileWriter with append set to true keeps earlier entries, and closing
            // the writer after each message flushes it.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,
                    true));
            // The HH pattern gives a 24-hour clock, so 09:00 and 21:00 are told apart.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-HH:mm.ss");
            Date date = new Date();
            buf.append(dateFormat.format(date));
            buf.append(" - ");
            buf.append(sMessage);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_additional_excercise_item);

        sqlAdapter = SQLAdapter.getsInstance(this.getApplicationContext());

        if (SharedData.keepScreenOn)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getExtras() must be non-null, so callers have to pass at least the WorkOut extra; the
        // two boolean extras read as false when absent.
        String sWorkOut = getIntent().getExtras().getString("WorkOut");
        Boolean mAddDuringWorkout = getIntent().getExtras().getBoolean("AddDuringWorkout");
        EditFromTemplate = getIntent().getExtras().getBoolean("INTENT_KEY_ALLOW_REMOVE");

        name_et = findViewById(R.id.new_exec_name);
        weight_et = findViewById(R.id.new_exec_target_weight);
        reps_et = findViewById(R.id.new_exec_target_Reps);
        stepsize_et = findViewById(R.id.new_exec_step_size);
        timer_et = findViewById(R.id.new_exec_rest_time);
        A_ck = findViewById(R.id.new_exe_add_to_a);
        B_ck = findViewById(R.id.new_exe_add_to_b);

        // These checks only record which inputs were not found in the layout; they do not stop the
        // screen.
        LogToFile("Enter: MAItem: onCreate");
        LogToFile(sWorkOut);
        if (weight_et == null)
            LogToFile("weight_et = null");
        if (reps_et == null)
            LogToFile("reps_et = null");
        if (stepsize_et == null)
            LogToFile("stepsize_et = null");
        if (timer_et == null)
            LogToFile("timer_et = null");
        mClear = findViewById(R.id.add_new_exe_cleart_button);
        if (mClear != null) {
            mClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClearFields();
                }
            });
        }


        // Add mode gets a blank form; edit mode pre-fills the name and, if the lookup succeeds,
        // every stored value.
        if (sWorkOut.equals("-")) {
            this.setTitle(getString(R.string.add_new));
            mClear.setVisibility(View.VISIBLE);
        } else {
            this.setTitle(getString(R.string.edit));
            mClear.setVisibility(View.GONE);
            name_et.setText(sWorkOut);

            additionalWorkOut = sqlAdapter.getAdditionlWorkOutInfo(sWorkOut);
            if (additionalWorkOut != null) {
                LogToFile("mAdditionalWorkOutInfo != null");
                weight_et.setText(String.valueOf(additionalWorkOut.getmWeight()));
                reps_et.setText(String.valueOf(additionalWorkOut.getmReps()));
                stepsize_et.setText(String.valueOf(additionalWorkOut.getmStepsize()));
                timer_et.setText(String.valueOf(additionalWorkOut.getTime()));
                // A stored day position above zero means the exercise belongs to that day, so the
                // box is ticked.
                A_ck.setChecked(additionalWorkOut.getmADay() > 0 ? true : false);
                B_ck.setChecked(additionalWorkOut.getmBDay() > 0 ? true : false);
            }
        }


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

        ((TextView) findViewById(R.id.new_exec_unit_tv)).setText(SharedData.getUnit());
        ((TextView) findViewById(R.id.new_exec_unit_stepzie_tv)).setText(SharedData.getUnit());




        Button addbutton = findViewById(R.id.add_new_exe_to_list_button);
        addbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any empty or non-numeric field throws while parsing and ends in the catch; for
                // example, an empty weight raises NumberFormatException, and nothing is saved.
                try {
                    exerciseName = name_et.getText().toString();
                    weight = Float.parseFloat(weight_et.getText().toString());
                    reps = Integer.parseInt(reps_et.getText().toString());
                    stepSize = Float.parseFloat(stepsize_et.getText().toString());
                    restTime = Float.parseFloat(timer_et.getText().toString());

                    // The checkboxes map to 0 or a day position: an edited exercise keeps its
                    // stored position, otherwise it gets 1.
                    if (A_ck.isChecked())
                        aDay = additionalWorkOut != null && additionalWorkOut.getmADay() > 0 ? additionalWorkOut.getmADay() : 1;
                    else
                        aDay = 0;
                    if (B_ck.isChecked())
                        bDay = additionalWorkOut != null && additionalWorkOut.getmBDay() > 0 ? additionalWorkOut.getmBDay() : 1;
                    else
                        bDay = 0;

                    // The name checks run after parsing, so an empty name together with a bad
                    // number reports the empty-fields message instead.
                    if (exerciseName.equals("")) {
                        showSnackbar(getString(R.string.name_missing), R.color.message_alert);
                        return;
                    }
                    if (DuplicateName(exerciseName)) {
                        showSnackbar(getString(R.string.already_exists), R.color.message_alert);
                        return;
                    }
                } catch (Exception e) {
                    showSnackbar("Please check the empty fields!", R.color.message_alert);
                    Log.e(SharedData.TAG, e.getMessage());
                    return;
                }
                // Any return value above zero from the adapter counts as a successful save.
                long ret = 0;

                // An insert that succeeds sends the name back with RESULT_CODE_ADDITONAL_SAVED and
                // finishes; an edit updates by the stored id, so the name itself can change.
                if (additionalWorkOut == null) {
                    ret = sqlAdapter.IntroduceNewAdditionalWorkOut(exerciseName, weight, reps, stepSize, aDay, bDay, restTime);
                    if (ret > 0) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("EXERCISE_NAME", exerciseName);
                        setResult(SharedData.RESULT_CODE_ADDITONAL_SAVED, resultIntent);
                        finish();
                    }
                } else {
                    ret = sqlAdapter.UpdateAdditionalWorkOut(additionalWorkOut.getmId(), exerciseName, weight, reps, stepSize, aDay, bDay, restTime);
                }

                if (ret > 0) {

                    // After an update the screen stays open with a "Saved" message, unless it was
                    // opened during a workout or from a template; in those cases it returns the
                    // name and closes.
                    if (mAddDuringWorkout || EditFromTemplate) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("EXERCISE_NAME", exerciseName);
                        setResult(SharedData.RESULT_CODE_ADDITONAL_SAVED, resultIntent);
                        finish();
                    }
                    showSnackbar("Saved", R.color.message_confirm);
                } else
                    showSnackbar(getString(R.string.error_saving), R.color.message_alert);
            }
        });

    }
}
