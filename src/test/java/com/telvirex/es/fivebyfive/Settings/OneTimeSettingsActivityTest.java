/*
 * Checks the first-run settings screen: with the unit stored as "1" it shows a toolbar above the
 * list and the summary "kg", and tapping the list's second row returns the initial-setup-done
 * result, finishes the screen and sets the welcome flag.
 */
package com.telvirex.es.fivebyfive.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OneTimeSettingsActivityTest extends AppTestBase {

    @Test
    public void showsTheUnitAndDoneEndsTheSetup() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("PREFS_KEY_WEIGHT_UNIT", "1").commit();
        OneTimeSettingsActivity activity = Robolectric.buildActivity(OneTimeSettingsActivity.class).setup().get();
        // Climbs three parents up from the preference list to reach the layout whose first child
        // must be the toolbar; a change in how deeply the list is nested breaks this cast.
        LinearLayout root = (LinearLayout) activity.findViewById(android.R.id.list).getParent().getParent().getParent();
        assertTrue(root.getChildAt(0) instanceof Toolbar);
        assertEquals("kg", activity.findPreference("PREFS_KEY_WEIGHT_UNIT").getSummary().toString());

        activity.getListView().performItemClick(null, 1, 1);
        assertEquals(SharedData.RESULT_CODE_INITIAL_SETUP_DONE, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("welcomeScreenShown", false));
    }
}
