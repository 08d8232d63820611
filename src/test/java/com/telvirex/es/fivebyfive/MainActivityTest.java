/*
 * Robolectric tests for the launch screen. Without the welcomeScreenShown flag it starts the setup
 * chooser; once the flag is set, it names the next workout from what is stored.
 */
package com.telvirex.es.fivebyfive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.Settings.InitialSettingsImportActivity;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstRunOpensTheSetupChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitialSettingsImportActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void afterSetupShowsAThenBAfterAnAIsStored() {
        // commit writes synchronously, so the flag is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("welcomeScreenShown", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Next: Workout A", ((TextView) activity.findViewById(R.id.main_next_workout)).getText().toString());

        // Saving a day of type 0 (A) makes the next workout B. The ids and the empty assistance
        // list only satisfy the call.
        SQLAdapter.getsInstance(context()).SaveAllWorkouts(0, new Date(), new long[]{1, 2, 3}, new ArrayList<Long>(), "", 0f);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Next: Workout B", ((TextView) activity.findViewById(R.id.main_next_workout)).getText().toString());
        // WorkOutType 1 matches the B that the label shows.
        assertEquals(1, SharedData.WorkOutType);
    }
}
