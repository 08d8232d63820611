/*
 * Robolectric tests for the custom main lifts screen. It stores the lift names joined by ";" in
 * CUSTOM_LIFT_NAMES and each lift's values under keys ending in its name. The tests type into rows
 * built by the adapter, press save and then check the default preferences. Duplicate or empty
 * names leave the screen open, and for duplicates nothing is written.
 */
package com.telvirex.es.fivebyfive.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.TestViews;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomMainLiftsTest extends AppTestBase {

    /**
     * Rebuilt inside each test; fill reads rows from whichever instance is current.
     */
    private CustomMainLifts activity;

    /** Types into the boxes of a row, as the list shows it. */
    private void fill(int row, String name, String weight, String inc, String sets) {
        ListView list = activity.findViewById(R.id.list_custom_lifts_list);
        // Built with no convertView, so the row is bound to that position. Text set on it reaches
        // the adapter's data, as the saved values show.
        View item = list.getAdapter().getView(row, null, list);
        ((TextView) item.findViewById(R.id.name)).setText(name);
        ((TextView) item.findViewById(R.id.weight)).setText(weight);
        ((TextView) item.findViewById(R.id.inc)).setText(inc);
        ((TextView) item.findViewById(R.id.sets)).setText(sets);
    }

    @Test
    public void savesTheLiftsAndRefusesDuplicateAndEmptyNames() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        activity = Robolectric.buildActivity(CustomMainLifts.class).setup().get();
        // Two clicks add two empty rows.
        activity.findViewById(R.id.add_set).performClick();
        activity.findViewById(R.id.add_set).performClick();
        fill(0, "Front squat", "60", "5", "3");
        fill(1, "Front squat", "40", "2.5", "7");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(activity.getString(R.string.error_duplicate_names), TestViews.snackbarText(activity));
        // On duplicate names nothing is written.
        assertFalse(prefs.contains("CUSTOM_LIFT_NAMES"));

        fill(1, "", "40", "2.5", "7");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(activity.getString(R.string.error_empty_fields), TestViews.snackbarText(activity));
        assertFalse(activity.isFinishing());

        fill(1, "Dips", "40", "2.5", "7");
        activity.findViewById(R.id.save_btn).performClick();
        assertTrue(activity.isFinishing());
        // Names in row order, separated by ";".
        assertEquals("Front squat;Dips", prefs.getString("CUSTOM_LIFT_NAMES", ""));
        // The weight box is stored under the TM key and the inc box under INC.
        assertEquals(60f, prefs.getFloat("CUSTOM_LIFT_TM_Front squat", 0), 0);
        assertEquals(2.5f, prefs.getFloat("CUSTOM_LIFT_INC_Dips", 0), 0);
        assertEquals(5, prefs.getInt("CUSTOM_LIFT_SETS_Dips", 0));

        // Opened again, it lists the saved lifts; removing the last and saving drops it.
        activity = Robolectric.buildActivity(CustomMainLifts.class).setup().get();
        ListView list = activity.findViewById(R.id.list_custom_lifts_list);
        assertEquals(2, list.getAdapter().getCount());
        // The stored float 40 comes back as 40.0.
        assertEquals("40.0", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.weight)).getText().toString());
        // remove_set drops the last row.
        activity.findViewById(R.id.remove_set).performClick();
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("Front squat", prefs.getString("CUSTOM_LIFT_NAMES", ""));
    }

    @Test
    public void aRecycledRowShowsAndEditsTheLiftItNowShows() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        // Seeds two lifts with names and weights only.
        prefs.edit().putString("CUSTOM_LIFT_NAMES", "Front squat;Dips").putFloat("CUSTOM_LIFT_TM_Front squat", 60)
                .putFloat("CUSTOM_LIFT_TM_Dips", 40).commit();
        activity = Robolectric.buildActivity(CustomMainLifts.class).setup().get();
        // Adds a third, blank row.
        activity.findViewById(R.id.add_set).performClick();
        ListView list = activity.findViewById(R.id.list_custom_lifts_list);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0's view is reused as convertView for position 2. The blank row must show empty
        // boxes, not Front squat's values.
        row = list.getAdapter().getView(2, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.weight)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.inc)).getText().toString());
        // Reused again for position 1, so edits must land on Dips, which becomes Chin ups at 45.
        row = list.getAdapter().getView(1, row, list);
        ((TextView) row.findViewById(R.id.weight)).setText("45");
        ((TextView) row.findViewById(R.id.name)).setText("Chin ups");
        // Removing the last row, the blank one, leaves two lifts.
        activity.findViewById(R.id.remove_set).performClick();
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("Front squat;Chin ups", prefs.getString("CUSTOM_LIFT_NAMES", ""));
        // Front squat is untouched by edits made through the recycled view.
        assertEquals(60f, prefs.getFloat("CUSTOM_LIFT_TM_Front squat", 0), 0);
        assertEquals(45f, prefs.getFloat("CUSTOM_LIFT_TM_Chin ups", 0), 0);
    }
}
