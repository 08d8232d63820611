/*
 * Exercises the assistance-exercise picker and the form that creates or edits an exercise, both
 * against the SQLAdapter database. The picker is opened with GET_EXERCISE_NAME set and must answer
 * with result code 500 and the name in EXERCISE_NAME. The form answers its caller with code 11,
 * which the picker passes on as its own 500 answer. Search results change on a background thread,
 * so waitFor polls and idles the main looper until a condition holds. Database rows are checked
 * directly after each action, including that refused input leaves them untouched.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Model.NewAdditionalWorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** SelectExerciseActivity (pick, quick-add, full form) and ManageAdditionalExerciseActivityItem. */
public class ExercisePickerTest extends AppTestBase {

    private SQLAdapter db() {
        return SQLAdapter.getsInstance(context());
    }

    private SelectExerciseActivity startPicker() {
        // The extra asks the picker to return the chosen name as its result, which each picker
        // test checks.
        Intent i = new Intent(context(), SelectExerciseActivity.class).putExtra("GET_EXERCISE_NAME", true);
        return Robolectric.buildActivity(SelectExerciseActivity.class, i).setup().get();
    }

    private ManageAdditionalExerciseActivityItem startItem(String name) {
        // The form is opened for an existing exercise by the name in the WorkOut extra, and it
        // loads that exercise's stored values.
        Intent i = new Intent(context(), ManageAdditionalExerciseActivityItem.class).putExtra("WorkOut", name);
        return Robolectric.buildActivity(ManageAdditionalExerciseActivityItem.class, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The search filter runs on its own thread and reports back to the main looper. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 polls of 10 ms give about two seconds. On timeout it returns quietly, and the
        // caller's following assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Each pass idles the looper to deliver whatever the filter thread has posted to the
            // main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Fills weight, reps, step size and rest time. The name field is left to the caller.
     */
    private static void fillForm(Activity a, String weight, String reps, String step, String rest) {
        type(a, R.id.new_exec_target_weight, weight);
        type(a, R.id.new_exec_target_Reps, reps);
        type(a, R.id.new_exec_step_size, step);
        type(a, R.id.new_exec_rest_time, rest);
    }

    @Test
    public void pickingAnExerciseReturnsItsName() {
        // With two exercises stored, the list holds Curl first and Dips second.
        db().IntroduceNewAdditionalWorkOut("Curl", 10, 8, 1, 0, 0, 1);
        db().IntroduceNewAdditionalWorkOut("Dips", 0, 10, 1, 0, 0, 1);
        SelectExerciseActivity a = startPicker();
        ListView list = a.findViewById(R.id.list_view);
        // Position 1 is the second row, so the pick must come back as Dips.
        list.performItemClick(null, 1, 1);
        ShadowActivity s = shadowOf(a);
        assertEquals(500, s.getResultCode());
        assertEquals("Dips", s.getResultIntent().getStringExtra("EXERCISE_NAME"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void quickAddFromTheSearchTextCreatesAndReturnsIt() throws Exception {
        db().IntroduceNewAdditionalWorkOut("Curl", 10, 8, 1, 0, 0, 1);
        SelectExerciseActivity a = startPicker();
        View card = a.findViewById(R.id.add_new_exe_to_list_llyout);
        // A pasted name that matches nothing shows the card at once.
        type(a, R.id.inputSearch, "Hammer curl");
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card.getVisibility());
        // a text that matches again hides it
        type(a, R.id.inputSearch, "Cu");
        waitFor(() -> card.getVisibility() == View.GONE);
        assertEquals(View.GONE, card.getVisibility());
        type(a, R.id.inputSearch, "Hammer curl");
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        // The typed values are stored as given: weight 12.5, reps 10, step 2.5 and time 1.5, as
        // read back below.
        fillForm(a, "12.5", "10", "2.5", "1.5");
        // The add button both stores the exercise and answers the picker's caller, with no
        // separate pick step.
        a.findViewById(R.id.add_new_exe_to_list_button).performClick();

        NewAdditionalWorkOut w = db().getAdditionlWorkOutInfo("Hammer curl");
        assertEquals(12.5f, w.getmWeight(), 0.001);
        assertEquals(10, w.getmReps());
        assertEquals(2.5f, w.getmStepsize(), 0.001);
        assertEquals(1.5f, w.getTime(), 0.001);
        assertEquals(500, shadowOf(a).getResultCode());
        assertEquals("Hammer curl", shadowOf(a).getResultIntent().getStringExtra("EXERCISE_NAME"));
    }

    @Test
    public void fullFormAddIsPassedOnAsThePick() {
        SelectExerciseActivity picker = startPicker();
        // The floating button opens the full form as a separate screen. The test takes that intent
        // and builds the form from it.
        picker.findViewById(R.id.addfab).performClick();
        Intent form = shadowOf(picker).getNextStartedActivity();
        assertEquals(ManageAdditionalExerciseActivityItem.class.getName(), form.getComponent().getClassName());

        ManageAdditionalExerciseActivityItem item =
                Robolectric.buildActivity(ManageAdditionalExerciseActivityItem.class, form).setup().get();
        type(item, R.id.new_exec_name, "Face pull");
        fillForm(item, "20", "15", "2.5", "1");
        ((android.widget.CheckBox) item.findViewById(R.id.new_exe_add_to_a)).setChecked(true);
        item.findViewById(R.id.add_new_exe_to_list_button).performClick();

        // The very first exercise gets row id 1 and must still be returned.
        assertEquals(11, shadowOf(item).getResultCode());
        assertTrue(item.isFinishing());
        assertEquals("Face pull", db().GetAllAdditionalWorkoutsForWorkoutDayAsArray("A")[0]);

        // Handing the form's code 11 result back to the picker shows the picker passing the new
        // name on to its own caller.
        shadowOf(picker).receiveResult(form, 11, shadowOf(item).getResultIntent());
        assertEquals(500, shadowOf(picker).getResultCode());
        assertEquals("Face pull", shadowOf(picker).getResultIntent().getStringExtra("EXERCISE_NAME"));
    }

    @Test
    public void editingKeepsTheDayPosition() {
        db().IntroduceNewAdditionalWorkOut("Curl", 10, 8, 1, 0, 0, 1);
        db().IntroduceNewAdditionalWorkOut("Dips", 0, 10, 1, 0, 0, 1);
        // The reorder puts Dips before Curl for day A, so Curl sits at index 1.
        db().UpdateAdditionalWorkoutOrder("A", new String[]{"Dips", "Curl"});
        ManageAdditionalExerciseActivityItem a = startItem("Curl");
        // The form loads Curl's stored weight, shown as 10.0.
        assertEquals("10.0", ((EditText) a.findViewById(R.id.new_exec_target_weight)).getText().toString());
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.new_exe_add_to_a)).isChecked());
        type(a, R.id.new_exec_target_weight, "15");
        // Saving an edit must change the weight without moving Curl within day A's order.
        a.findViewById(R.id.add_new_exe_to_list_button).performClick();

        assertEquals(15f, db().getAdditionlWorkOutInfo("Curl").getmWeight(), 0.001);
        assertEquals("Dips", db().GetAllAdditionalWorkoutsForWorkoutDayAsArray("A")[0]);
        assertEquals("Curl", db().GetAllAdditionalWorkoutsForWorkoutDayAsArray("A")[1]);
    }

    @Test
    public void emptyAndDuplicateNamesAreRefused() {
        db().IntroduceNewAdditionalWorkOut("Curl", 10, 8, 1, 0, 0, 1);
        // The first tap comes before any name is typed into the name field. The second tap uses a
        // name that already exists.
        ManageAdditionalExerciseActivityItem a = startItem("-");
        fillForm(a, "20", "15", "2.5", "1");
        a.findViewById(R.id.add_new_exe_to_list_button).performClick();
        type(a, R.id.new_exec_name, "Curl");
        a.findViewById(R.id.add_new_exe_to_list_button).performClick();

        // Neither attempt adds a row or overwrites Curl's stored weight of 10, and the form stays
        // open with no result set.
        assertEquals(1, db().GetAllAdditionalWorkoutNames().size());
        assertEquals(10f, db().getAdditionlWorkOutInfo("Curl").getmWeight(), 0.001);
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
    }
}
