/*
 * Robolectric tests that drive the screen for one logged day and reach it the way a user does.
 * HistoryActivityTest.logToday stores a squat and a dips assistance entry for today, today is
 * tapped on the history calendar, and the intent that tap starts builds CompletedWorkoutsActivity.
 * Each test clicks views and answers dialogs, then checks both what is shown and what the database
 * holds. Stored rows are read back by clearing a static SharedData list and asking the adapter to
 * refill it for TODAY. Dialog callbacks run on the main looper, so the helpers idle it after each
 * button press. Some tests set SharedData.mIsFullFeature to reach the paid menu paths.
 */
package com.telvirex.es.fivebyfive.History;

import static com.telvirex.es.fivebyfive.History.HistoryActivityTest.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Controls.ExerciseCard;
import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.TestViews;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.WorkOuts.SelectExerciseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class CompletedWorkoutsActivityTest extends AppTestBase {

    /**
     * Fetched again on each call instead of kept in a field, so every helper uses whatever
     * instance getsInstance returns at that moment.
     */
    private SQLAdapter db() {
        return SQLAdapter.getsInstance(context());
    }

    /** Logs today, then opens it from the history calendar as a user would. */
    private CompletedWorkoutsActivity open(int sets, int... performed) {
        // The sets argument is the squat's planned set count, and performed holds the reps stored
        // for each set.
        HistoryActivityTest.logToday(db(), sets, performed);
        // tapToday returns null when today has nothing logged. A log was just written here, so the
        // intent carries the date and workout count that the day screen reads.
        Intent intent = HistoryActivityTest.tapToday(Robolectric.buildActivity(HistoryActivity.class).setup().get());
        return Robolectric.buildActivity(CompletedWorkoutsActivity.class, intent).setup().get();
    }

    /**
     * The clear comes first because the list is static shared state; without it, an entry loaded
     * earlier would be returned. The method returns null when nothing is stored for today, which
     * the delete tests rely on. get(0) is the squat because logToday stores one main lift.
     */
    private WorkOut storedSquat() {
        SharedData.completedMainWorkouts.clear();
        db().getMainWorkOuts(TODAY);
        return SharedData.completedMainWorkouts.isEmpty() ? null : SharedData.completedMainWorkouts.get(0);
    }

    /**
     * Uses the same clear-then-reload pattern for assistance entries. The shared list itself is
     * returned, so a later call clears and refills the same object a caller may still hold.
     */
    private java.util.List<AdditionalWorkOut> storedAssistance() {
        SharedData.competedAdditionalWorkOuts.clear();
        db().getAdditionlWorkOuts(TODAY);
        return SharedData.competedAdditionalWorkOuts;
    }

    /**
     * The found view is cast to TextView, so only text views or their subclasses may be passed. An
     * id that is not present yields null and throws NullPointerException at getText.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper, so posted dialog callbacks and view updates
     * finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a picker's number and types into the dialog that opens. */
    private static void type(View picker, String value, boolean applyToAll) {
        // A long press on the number opens a typing dialog. A short click opens the plate dialog
        // instead, as the assistance test shows.
        picker.findViewById(R.id.hnp_edit_text).performLongClick();
        // Relies on the typing dialog being the most recently shown dialog.
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.editTextDialogUserInput)).setText(value);
        // The checkbox is clicked once, which toggles it, so this assumes it starts unchecked.
        if (applyToAll) typed.findViewById(R.id.checkbox_apply_to_all_sets).performClick();
        ((androidx.appcompat.app.AlertDialog) typed).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void answer(int button) {
        // Presses a button on the newest AlertDialog; the idle that follows lets its listener's
        // effects show up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void openingADayShowsItsLiftsAssistanceNotesAndTotals() {
        // Five planned sets, all performed with five reps: a plain completed day.
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        LinearLayout day = a.findViewById(R.id.completed_workouts_llot);
        // Child 0 of the day layout is the caption and child 1 is the squat card. The dips card is
        // child 3, and child 2 is skipped.
        assertEquals("Main Lifts A", ((TextView) day.getChildAt(0)).getText().toString());
        View squat = day.getChildAt(1);
        assertEquals("Squat", text(squat, R.id.workout_name_header_id));
        // logToday stored 100, which is shown with one decimal place and the unit.
        assertEquals("100.0 lb", text(squat, R.id.main_weight_header));
        assertEquals("Completed", text(squat, R.id.status));
        int[] buttons = {R.id.check_set_1, R.id.check_set_2, R.id.check_set_3, R.id.check_set_4, R.id.check_set_5};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, squat.findViewById(id).getVisibility());
            assertEquals("5", text(squat, id));
        }
        assertEquals("Dips", text(day.getChildAt(3), R.id.header_card_name));
        // Notes "felt good" and rating 3 are the values logToday saved.
        assertEquals("felt good", text(a.getWindow().getDecorView(), R.id.notes));
        assertEquals(3f, ((RatingBar) a.findViewById(R.id.ratingBar)).getRating(), 0f);
        // With the full-feature flag not set in this test, the total is replaced by the Pro
        // notice.
        assertEquals("Available in Pro version", text(a.getWindow().getDecorView(), R.id.total_weight));
    }

    @Test
    public void editedSetCountAndWeightAreSaved() {
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        // Clicking set 3 lowers its count from 5 to 4, as the stored [5, 5, 4, 5, 5] shows.
        a.findViewById(R.id.check_set_3).performClick();
        // An empty weight changes nothing.
        a.findViewById(R.id.edit_main_weight).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("100.0 lb", text(a.getWindow().getDecorView(), R.id.main_weight_header));
        a.findViewById(R.id.edit_main_weight).performClick();
        AlertDialog weightDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(weightDialog).getView()).setText("102.5");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Nothing reaches the database until save_edit. One set below five reps leaves the lift
        // Stalled, both in storage and in the status label.
        a.findViewById(R.id.save_edit).performClick();

        WorkOut squat = storedSquat();
        assertEquals("[5, 5, 4, 5, 5]", java.util.Arrays.toString(squat.getM_PerformedSets()));
        assertEquals(102.5, squat.getM_MainWeight(), 0);
        assertEquals("Stalled", squat.getM_State());
        assertEquals("Stalled", text(a.getWindow().getDecorView(), R.id.status));
        assertEquals("Saved", TestViews.snackbarText(a));
    }

    @Test
    public void setsStoredAsFailedStillCountWhenTheLiftIsSaved() {
        // Two of five sets failed, so only three are stored; the last two buttons show 0.
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 0, 0);
        assertEquals("0", text(a.getWindow().getDecorView(), R.id.check_set_5));
        // Saved with no edits, the zero sets still count as short, so the lift is stored as
        // Stalled.
        a.findViewById(R.id.save_edit).performClick();
        assertEquals("Stalled", storedSquat().getM_State());
    }

    @Test
    public void aLiftIsDeletedOnlyOnYes() {
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        LinearLayout day = a.findViewById(R.id.completed_workouts_llot);
        View card = day.getChildAt(1);
        // The squat card's delete button uses the remove_additional_exec id.
        card.findViewById(R.id.remove_additional_exec).performClick();
        // Answering no keeps the card in the layout and the row in the database.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(card.getParent(), day);
        assertTrue(storedSquat() != null);

        card.findViewById(R.id.remove_additional_exec).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Answering yes detaches the card from the day layout and removes the stored squat.
        assertFalse(card.getParent() == day);
        assertNull(storedSquat());
    }

    @Test
    public void notesAndRatingAreStored() {
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        ((EditText) a.findViewById(R.id.notes)).setText("knees ok");
        // Notes are written only when save_notes is pressed.
        a.findViewById(R.id.save_notes).performClick();
        assertEquals("knees ok", db().getNotes(TODAY));
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(5f);
        assertEquals(5f, db().getRating(TODAY), 0f);
    }

    @Test
    public void tappingTheCaptionChangesTheDayToB() {
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        TextView caption = (TextView) ((ViewGroup) a.findViewById(R.id.completed_workouts_llot)).getChildAt(0);
        // The caption opens a dialog for choosing the day's type. Picking B stores it, relabels
        // the caption and closes the dialog.
        caption.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.type_b).performClick();
        assertEquals("B", db().GetCompletedWorkoutType(TODAY));
        assertEquals("Main Lifts B", caption.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anAssistanceExerciseEditedOnItsCardIsSaved() {
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        // Child 3 is the dips card, logged with two sets of 8 reps at 10.
        ExerciseCard dips = (ExerciseCard) ((ViewGroup) a.findViewById(R.id.completed_workouts_llot)).getChildAt(3);
        // Clicking the header expands the card's content.
        dips.findViewById(R.id.header_card_name).performClick();
        assertEquals(View.VISIBLE, dips.findViewById(R.id.workout_card_content).getVisibility());
        ListView sets = dips.findViewById(R.id.list_weight_reps);
        // Row 0 is built off screen from the adapter. Its pickers still edit set 0, as the saved
        // values show.
        View first = sets.getAdapter().getView(0, null, sets);
        View weight = first.findViewById(R.id.weight);
        // Plus steps the first set's weight from 10 to 10.5, which is a step of 0.5.
        weight.findViewById(R.id.hnp_btn_plus).performClick();
        // A short click on the number opens the plate dialog. It shows 10.5 and reports that this
        // is below the bar's weight.
        weight.findViewById(R.id.hnp_edit_text).performClick();
        Dialog plates = ShadowDialog.getLatestDialog();
        assertTrue(text(plates.getWindow().getDecorView(), R.id.selected_weight).contains("10.5"));
        assertEquals("Less than bar weight.", text(plates.getWindow().getDecorView(), R.id.plates_to_load));

        // Reps of 12 applied to all sets gives [12, 12]. Weights stay [10.5, 10.0] because only
        // the reps were applied to all sets.
        type(first.findViewById(R.id.reps), "12", true);
        dips.findViewById(R.id.save).performClick();

        // A single entry means the save updated the dips row and did not add another one.
        assertEquals(1, storedAssistance().size());
        assertEquals("[12, 12]", java.util.Arrays.toString(storedAssistance().get(0).getM_Reps()));
        assertEquals("[10.5, 10.0]", java.util.Arrays.toString(storedAssistance().get(0).getM_Weights()));
    }

    @Test
    public void aRecycledSetRowEditsTheSetItNowShows() {
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        ExerciseCard dips = (ExerciseCard) ((ViewGroup) a.findViewById(R.id.completed_workouts_llot)).getChildAt(3);
        ListView sets = dips.findViewById(R.id.list_weight_reps);
        View row = sets.getAdapter().getView(0, null, sets);
        // Row 0's view is passed back as convertView for position 1, so the same view now shows
        // the second set. The test checks that its listeners follow that new position.
        row = sets.getAdapter().getView(1, row, sets);
        // Plus raises the second set's weight to 10.5. The apply-to-all below overwrites it.
        row.findViewById(R.id.weight).findViewById(R.id.hnp_btn_plus).performClick();
        // Reps of 6 go to the second set only; the first set keeps 8, which gives [8, 6].
        type(row.findViewById(R.id.reps), "6", false);
        // Applying the weight to all sets copies the weight of the set the row now shows.
        type(row.findViewById(R.id.weight), "12.5", true);
        dips.findViewById(R.id.save).performClick();
        assertEquals("[8, 6]", java.util.Arrays.toString(storedAssistance().get(0).getM_Reps()));
        // Both weights are 12.5, so the earlier 10.5 on the second set was replaced.
        assertEquals("[12.5, 12.5]", java.util.Arrays.toString(storedAssistance().get(0).getM_Weights()));
    }

    @Test
    public void aLongPressOnPlusOpensTheDialogWithoutAStep() {
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        ExerciseCard dips = (ExerciseCard) ((ViewGroup) a.findViewById(R.id.completed_workouts_llot)).getChildAt(3);
        dips.findViewById(R.id.header_card_name).performClick();
        // Idling after expanding lets the ListView lay out its rows, so getChildAt(0) is not null.
        idle();
        ListView sets = dips.findViewById(R.id.list_weight_reps);
        View plus = sets.getChildAt(0).findViewById(R.id.reps).findViewById(R.id.hnp_btn_plus);
        // A hand-built press: the finger goes down now and comes up 2 seconds later on the looper
        // clock.
        long down = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the main looper clock while the finger is down, so the long-press callback can
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        plus.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        Dialog typed = ShadowDialog.getLatestDialog();
        assertTrue(typed.isShowing());
        ((androidx.appcompat.app.AlertDialog) typed).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("8", text(sets.getChildAt(0).findViewById(R.id.reps), R.id.hnp_edit_text));
    }

    @Test
    public void proMenuAnswersAvailableInProWhileTheFlagIsOff() {
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        // While the flag is off, each of the three items answers with the Pro notice.
        for (int item : new int[]{R.id.share_workout, R.id.new_assistance_workout, R.id.delete_log}) {
            shadowOf(a).clickMenuItem(item);
            assertEquals("Available in Pro version", TestViews.snackbarText(a));
        }
        // None of the items started an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        // delete_log did not remove the stored day.
        assertTrue(storedSquat() != null);
    }

    @Test
    public void withTheProFlagTheDayIsSharedAndDeleted() {
        // Set before open, so the activity is built with the flag on.
        SharedData.mIsFullFeature = true;
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        // 2500 is 5 sets × 5 reps × 100 lb.
        assertEquals("2500", text(a.getWindow().getDecorView(), R.id.main_lifts_total));
        shadowOf(a).clickMenuItem(R.id.share_workout);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the same total.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Total main sets:  2500"));

        shadowOf(a).clickMenuItem(R.id.delete_log);
        // Confirming the delete removes the stored squat and finishes the screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(storedSquat());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withTheProFlagAPickedAssistanceExerciseIsAddedToTheDay() {
        SharedData.mIsFullFeature = true;
        // Curls must exist as an assistance exercise before it can be picked.
        db().IntroduceNewAdditionalWorkOut("Curls", 20f, 10, 2.5f, 1, 0, 1f);
        CompletedWorkoutsActivity a = open(5, 5, 5, 5, 5, 5);
        shadowOf(a).clickMenuItem(R.id.new_assistance_workout);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectExerciseActivity.class.getName(), pick.getComponent().getClassName());
        // The chooser is asked to return a name through the GET_EXERCISE_NAME extra.
        assertTrue(pick.getBooleanExtra("GET_EXERCISE_NAME", false));

        // Delivers the pick with result code 500 and the name under EXERCISE_NAME, the extra the
        // activity reads.
        shadowOf(a).receiveResult(pick, 500, new Intent().putExtra("EXERCISE_NAME", "Curls"));
        ViewGroup day = a.findViewById(R.id.completed_workouts_llot);
        // The new card is appended last and opens already expanded.
        ExerciseCard curls = (ExerciseCard) day.getChildAt(day.getChildCount() - 1);
        assertEquals(View.VISIBLE, curls.findViewById(R.id.workout_card_content).getVisibility());
        ListView sets = curls.findViewById(R.id.list_weight_reps);
        // Clicking the set button of the first row records it. The stored reps [10] match the 10
        // reps Curls was introduced with.
        sets.getAdapter().getView(0, null, sets).findViewById(R.id.set).performClick();
        curls.findViewById(R.id.save).performClick();

        SharedData.competedAdditionalWorkOuts.clear();
        db().getAdditionlWorkOuts(TODAY);
        // Two entries: dips from logToday at index 0, then Curls.
        assertEquals(2, SharedData.competedAdditionalWorkOuts.size());
        assertEquals("Curls", SharedData.competedAdditionalWorkOuts.get(1).getM_Name());
        assertEquals("[10]", java.util.Arrays.toString(SharedData.competedAdditionalWorkOuts.get(1).getM_Reps()));
    }
}
