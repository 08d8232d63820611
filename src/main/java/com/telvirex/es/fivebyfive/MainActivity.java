/*
 * Launcher screen. On create it wires three buttons: start a workout, start assistance work, and
 * open the charts on tab 0. It then either opens the first-run settings import or loads
 * SharedData's settings, depending on the welcomeScreenShown preference. Each time it resumes or
 * gets a result back, it asks the database for the last workout type and shows which workout comes
 * next, writing that choice into the shared static SharedData.WorkOutType.
 */
package com.telvirex.es.fivebyfive;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telvirex.es.fivebyfive.Graph.MultiLineChartActivity;
import com.telvirex.es.fivebyfive.Settings.InitialSettingsImportActivity;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.WorkOuts.SingleWorkoutActivity;

/**
 * The start: sends a first run to setup, then shows which workout, A or B, comes next.
 */
public class MainActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_main);
        // Both workout buttons open the same screen for a result under the same request code; the
        // assistance one differs only by the INTENT_KEY_ASSISTANCE extra set to true.
        findViewById(R.id.main_start_workout).setOnClickListener(v -> startActivityForResult(
                new Intent(this, SingleWorkoutActivity.class), SharedData.REQUEST_CODE_NEW_WORKOUT));
        findViewById(R.id.main_start_assistance).setOnClickListener(v -> startActivityForResult(new Intent(this,
                SingleWorkoutActivity.class).putExtra(SharedData.INTENT_KEY_ASSISTANCE, true), SharedData.REQUEST_CODE_NEW_WORKOUT));
        findViewById(R.id.main_progress_charts).setOnClickListener(v -> startActivity(
                new Intent(this, MultiLineChartActivity.class).putExtra("TabIndex", 0)));
        // A missing flag reads as false, so a first run goes to setup and settings are loaded
        // later, in onActivityResult; otherwise the stored settings are loaded at once.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("welcomeScreenShown", false)) {
            startActivityForResult(new Intent(this, InitialSettingsImportActivity.class),
                    SharedData.INITIAL_SETTINGS_REQUEST_CODE);
        } else {
            SharedData.UpdateSettings(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNextWorkout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings are loaded only when setup reports RESULT_CODE_INITIAL_SETUP_DONE; any other
        // result, including one from a finished workout, only refreshes the next-workout label.
        if (requestCode == SharedData.INITIAL_SETTINGS_REQUEST_CODE
                && resultCode == SharedData.RESULT_CODE_INITIAL_SETUP_DONE) {
            SharedData.UpdateSettings(this);
        }
        showNextWorkout();
    }

    /** Nothing stored yet, or a B last, gives A; an A last gives B. */
    private void showNextWorkout() {
        // Any value other than 0 maps to 0, so only a stored 0 (A) makes the next workout 1 (B);
        // the shared static is set before the label reads it.
        SharedData.WorkOutType = SQLAdapter.getsInstance(this).GetLastWorkOutType() == 0 ? 1 : 0;
        ((TextView) findViewById(R.id.main_next_workout))
                .setText("Next: Workout " + (SharedData.WorkOutType == 0 ? "A" : "B"));
    }
}
