/*
 * Drives the template screens EditDays, ReorderExercises and ManageAdditionalExerciseActivity
 * through Robolectric, against the app's SQLAdapter and default shared preferences. Most tests
 * first call seedA, which adds exercises to the catalogue and links them to template A in the
 * given order, and only then build the activity so that it loads that state. The tests then click,
 * pick spinner items, drag-sort rows or fake activity results. Each check compares what the screen
 * lists, read through shown, with what the database or preferences hold afterwards.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.mobeta.android.dslv.DragSortListView;
import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** EditDays ("Manage A/B"), ReorderExercises and ManageAdditionalExerciseActivity. */
public class TemplatesTest extends AppTestBase {

    private SQLAdapter db() {
        return SQLAdapter.getsInstance(context());
    }

    private void seedA(String... names) {
        for (String n : names)
            db().IntroduceNewAdditionalWorkOut(n, 10, 8, 1, 0, 0, 1);
        // Creating the exercises does not put them in a template; this call sets template A's
        // order to exactly the names given, so seedA("Curl", "Dips") makes A list Curl and then
        // Dips.
        db().UpdateAdditionalWorkoutOrder("A", names);
    }

    private static String[] shown(ListView list) {
        // Each adapter item is cast to String, so this helper only works for lists whose adapters
        // hold plain names.
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = (String) list.getAdapter().getItem(i);
        return names;
    }

    private EditDays startEditDays() {
        // setup() takes the activity through create, start and resume, so its lists and spinners
        // are already filled when the test reads them.
        return Robolectric.buildActivity(EditDays.class).setup().get();
    }

    @Test
    public void mainLiftChoiceIsStoredPerTemplate() {
        EditDays a = startEditDays();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context());
        Spinner lift1 = a.findViewById(R.id.spinner_lift_1);
        // A fresh template A starts with Squat as its first lift, while item 0 of the spinner is
        // "Dead lift", as the next assertion shows.
        assertEquals("Squat", lift1.getSelectedItem());
        lift1.setSelection(0);
        // Runs the tasks posted to the main looper, so the selection listener has written the
        // preference before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dead lift", p.getString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE1", null));

        ((RadioGroup) a.findViewById(R.id.reorder_rg_exe_name)).check(R.id.reorder_rb_b);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner lift3 = a.findViewById(R.id.spinner_lift_3);
        assertEquals("Dead lift", lift3.getSelectedItem());
        // The last spinner item is "-", which is stored as the choice for that slot.
        lift3.setSelection(lift3.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-", p.getString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE3", null));
        // Changing B's third slot left A's first slot at "Dead lift", so each template keeps its
        // own preference keys.
        assertEquals("Dead lift", p.getString("PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE1", null));
    }

    @Test
    public void addedExerciseIsLinkedToTheTemplate() {
        seedA("Curl");
        // Dips is in the catalogue but not linked to any template until the picker returns it.
        db().IntroduceNewAdditionalWorkOut("Dips", 0, 10, 1, 0, 0, 1);
        EditDays a = startEditDays();
        a.findViewById(R.id.addfab).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectExerciseActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("GET_EXERCISE_NAME", false));

        // Fakes the picker finishing with result code 500 and the chosen name, which EditDays
        // appends to template A.
        shadowOf(a).receiveResult(pick, 500, new Intent().putExtra("EXERCISE_NAME", "Dips"));
        assertArrayEquals(new String[]{"Curl", "Dips"}, shown(a.findViewById(R.id.list_workout_order)));
        assertArrayEquals(new String[]{"Curl", "Dips"}, db().GetAllAdditionalWorkoutsForWorkoutDayAsArray("A"));
        // A template with no linked exercises gives null here, not an empty array.
        assertNull(db().GetAllAdditionalWorkoutsForWorkoutDayAsArray("B"));
    }

    @Test
    public void reorderAndRemoveAreStored() {
        seedA("Curl", "Dips", "Shrug");
        EditDays a = startEditDays();
        DragSortListView list = a.findViewById(R.id.list_workout_order);
        // Dragging row 0 (Curl) to position 2 turns Curl, Dips, Shrug into Dips, Shrug, Curl, and
        // the new order is written straight away.
        list.moveItem(0, 2);
        assertArrayEquals(new String[]{"Dips", "Shrug", "Curl"}, shown(list));
        assertArrayEquals(new String[]{"Dips", "Shrug", "Curl"}, db().GetAllAdditionalWorkoutsForWorkoutDayAsArray("A"));

        list.removeItem(1);
        // Advances the looper clock by one second so that any delayed work posted by the removal
        // has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(new String[]{"Dips", "Curl"}, shown(list));
        assertArrayEquals(new String[]{"Dips", "Curl"}, db().GetAllAdditionalWorkoutsForWorkoutDayAsArray("A"));
        // Removing Shrug only unlinks it from template A; all three exercises stay in the
        // catalogue.
        assertEquals(3, db().GetAllAdditionalWorkoutNames().size());
    }

    @Test
    public void editedExerciseKeepsItsPlace() {
        seedA("Curl", "Dips");
        EditDays a = startEditDays();
        ListView list = a.findViewById(R.id.list_workout_order);
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ManageAdditionalExerciseActivityItem.class.getName(), edit.getComponent().getClassName());
        assertEquals("Curl", edit.getStringExtra("WorkOut"));

        // Fakes the editor returning with result code 11 and a new name; "Curls" takes Curl's row
        // instead of being appended.
        shadowOf(a).receiveResult(edit, 11, new Intent().putExtra("EXERCISE_NAME", "Curls"));
        assertArrayEquals(new String[]{"Curls", "Dips"}, shown(list));
    }

    @Test
    public void reorderExercisesLoadsAndStoresAnOrder() {
        seedA("Curl", "Dips");
        // Template B holds only Dips, so the radio switch below shows a different list from A's.
        db().UpdateAdditionalWorkoutOrder("B", new String[]{"Dips"});
        ReorderExercises a = Robolectric.buildActivity(ReorderExercises.class).setup().get();
        DragSortListView list = a.findViewById(R.id.list_workout_order);
        assertArrayEquals(new String[]{"Curl", "Dips"}, shown(list));
        list.moveItem(1, 0);
        assertArrayEquals(new String[]{"Dips", "Curl"}, db().GetAllAdditionalWorkoutsForWorkoutDayAsArray("A"));

        ((RadioGroup) a.findViewById(R.id.reorder_rg_exe_name)).check(R.id.reorder_rb_b);
        // No looper idle is needed here: the list shows B's order as soon as the radio button is
        // checked.
        assertArrayEquals(new String[]{"Dips"}, shown(list));
    }

    @Test
    public void manageListOpensAnExerciseOrANewOne() throws Exception {
        seedA("Curl", "Dips");
        ManageAdditionalExerciseActivity a = Robolectric.buildActivity(ManageAdditionalExerciseActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        ((android.widget.EditText) a.findViewById(R.id.inputSearch)).setText("Di");
        // The row count is polled until the search text "Di" has narrowed Curl and Dips down to
        // the single match.
        ExercisePickerTest.waitFor(() -> list.getAdapter().getCount() == 1);
        assertArrayEquals(new String[]{"Dips"}, shown(list));
        list.performItemClick(null, 0, 0);
        assertEquals("Dips", shadowOf(a).getNextStartedActivity().getStringExtra("WorkOut"));

        a.findViewById(R.id.addfab).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        // The add button opens the same editor as a list click, but passes "-" instead of an
        // exercise name.
        assertEquals("-", add.getStringExtra("WorkOut"));
        assertEquals(ManageAdditionalExerciseActivityItem.class.getName(), add.getComponent().getClassName());
    }
}
