/*
 * Drives the set-logging screen for one assistance exercise under Robolectric and reads the
 * outcome back from its views, from SharedData.additionalWorkOuts and from the default
 * preferences. AppState.currentExercise decides whether the screen edits an existing entry rather
 * than creating one. It is therefore cleared before every test, and only the edit test sets it.
 * Views are read through text(), which idles the main looper first so that posted updates such as
 * the countdown's first tick have landed. Dialogs are answered through confirm(), which clicks the
 * positive button and then lets the posted work run.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.common.AppState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AdditionalExerciseActivityTest extends AppTestBase {

    @Before
    public void noExerciseInEdit() {
        // AppState.currentExercise is a static field, so an entry left by an earlier test would
        // otherwise put this screen into edit mode.
        AppState.currentExercise = null;
    }

    /** Starts the screen as WorkoutActivity does: name, weight, reps and rest time in the extras. */
    static Intent intent(android.content.Context context, String name, float weight, int reps, float timer) {
        return new Intent(context, AdditionalExerciseActivity.class).putExtra("WorkOut", name)
                .putExtra("Weight", weight).putExtra("Reps", reps).putExtra("Timer", timer);
    }

    private AdditionalExerciseActivity start(float timer) {
        // Every test starts from 20 weight and 8 reps with the given rest time. A timer of 0 lets
        // the stored default apply, as the rest-timer test shows.
        return Robolectric.buildActivity(AdditionalExerciseActivity.class, intent(context(), "Dips", 20f, 8, timer)).setup().get();
    }

    /** The text of a view once the queued work (the countdown's first tick) has run. */
    static String text(android.app.Activity a, int id) {
        // Idling first flushes queued main-thread work, so the returned text reflects the latest
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers yes to the dialog on screen. */
    static void confirm() {
        // A null here means the screen did not ask before acting.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets work posted by the button's handler, such as finishing the screen,
        // complete before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void steppersChangeWeightAndRepsAndResetRestoresThem() {
        AdditionalExerciseActivity a = start(0f);
        assertEquals("20.0", text(a, R.id.value_weight));
        a.findViewById(R.id.inc_weight).performClick();
        // The weight step is 2.5, so one tap moves 20.0 to 22.5.
        assertEquals("22.5", text(a, R.id.value_weight));
        for (int i = 0; i < 10; i++)
            a.findViewById(R.id.dec_weight).performClick();
        // Ten decrements from 22.5 would reach -2.5, so the 0.0 shown proves the weight stops at
        // zero.
        assertEquals("0.0", text(a, R.id.value_weight));
        a.findViewById(R.id.inc_Reps).performClick();
        assertEquals("9", text(a, R.id.value_reps));
        for (int i = 0; i < 10; i++)
            a.findViewById(R.id.dec_reps).performClick();
        // Reps likewise go from 9 toward -1 but stay at 0.
        assertEquals("0", text(a, R.id.value_reps));
        // Reset returns to the intent's 20.0 and 8, not to the zeros on screen.
        a.findViewById(R.id.reset).performClick();
        assertEquals("20.0", text(a, R.id.value_weight));
        assertEquals("8", text(a, R.id.value_reps));
    }

    @Test
    public void setsAddedAndRemovedAreSavedIntoTheSessionList() {
        AdditionalExerciseActivity a = start(0f);
        // The first set takes the intent's 20 x 8. The typed 25 x 6 is then logged twice.
        a.findViewById(R.id.add_set).performClick();
        ((EditText) a.findViewById(R.id.value_weight)).setText("25");
        ((EditText) a.findViewById(R.id.value_reps)).setText("6");
        a.findViewById(R.id.add_set).performClick();
        a.findViewById(R.id.add_set).performClick();
        // Remove drops the most recent set, leaving 20 x 8 and 25 x 6, as the saved arrays
        // confirm.
        a.findViewById(R.id.Remove).performClick();
        assertEquals(2, ((ListView) a.findViewById(R.id.list_weight_reps)).getAdapter().getCount());
        // Saving closes the screen and appends a new entry, which is index 0 because the list
        // starts empty.
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(a.isFinishing());
        AdditionalWorkOut e = SharedData.additionalWorkOuts.get(0);
        assertEquals("Dips", e.getM_Name());
        assertEquals(2, e.getM_Sets());
        assertArrayEquals(new double[]{20, 25}, e.getM_Weights(), 0.001);
        assertArrayEquals(new int[]{8, 6}, e.getM_Reps());
    }

    @Test
    public void savingWithoutSetsStoresNothing() {
        AdditionalExerciseActivity a = start(0f);
        // With no sets logged, the save still closes the screen but adds no entry.
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(a.isFinishing());
        assertEquals(0, SharedData.additionalWorkOuts.size());
    }

    @Test
    public void editingAnEntryShowsItsSetsAndChangesItInPlace() {
        // This is an entry with one set of 30 x 10, already in the session list and marked as the
        // one being edited.
        AdditionalWorkOut entry = new AdditionalWorkOut("Dips", 1, new double[]{30}, new int[]{10}, null);
        SharedData.additionalWorkOuts.add(entry);
        AppState.currentExercise = entry;
        AdditionalExerciseActivity a = start(0f);
        assertEquals(1, ((ListView) a.findViewById(R.id.list_weight_reps)).getAdapter().getCount());
        // The added set uses the intent's 8 reps and is appended after the existing 10.
        a.findViewById(R.id.add_set).performClick();
        shadowOf(a).clickMenuItem(R.id.action_save);
        // The entry is changed in place rather than added a second time, and the edit marker is
        // cleared on save.
        assertEquals(1, SharedData.additionalWorkOuts.size());
        assertArrayEquals(new int[]{10, 8}, entry.getM_Reps());
        assertNull(AppState.currentExercise);
    }

    @Test
    public void historyShowsTheLastLoggedSetsAndIsHiddenWithoutAny() {
        // No logged Dips workout exists yet, so the history button is hidden.
        assertEquals(View.GONE, start(0f).findViewById(R.id.History).getVisibility());
        SQLAdapter.getsInstance(context()).AddAdditionalWorkout(
                new AdditionalWorkOut("Dips", 2, new double[]{20, 22.5}, new int[]{8, 7}, ""), false);
        AdditionalExerciseActivity a = start(0f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.History).getVisibility());
        a.findViewById(R.id.History).performClick();
        View card = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.main_table_workout);
        // Two stored sets yield three table rows, one more than the set count.
        assertEquals(3, ((android.widget.TableLayout) card).getChildCount());
    }

    @Test
    public void addingASetStartsTheRestTimerFromTheIntentBeforeTheDefault() {
        // The preference holds minutes as a string: "3" shows as 03:00, and the intent's 1.5 shows
        // as 01:30.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("DefaultTimerValue", "3").commit();
        AdditionalExerciseActivity a = start(1.5f);
        a.findViewById(R.id.add_set).performClick();
        // A non-zero rest time from the intent wins over the stored default.
        assertEquals("01:30", text(a, R.id.timer_text));
        a = start(0f);
        a.findViewById(R.id.add_set).performClick();
        // With 0 in the intent, the stored default of three minutes is used.
        assertEquals("03:00", text(a, R.id.timer_text));
    }

    @Test
    public void timerDialogStartsTheCountdownAndStoresTheDefault() {
        AdditionalExerciseActivity a = start(0f);
        shadowOf(a).clickMenuItem(R.id.action_timer);
        Dialog d = ShadowDialog.getLatestDialog();
        // Ticking the box makes the chosen time the stored default, so the 90 s button stores
        // "1.5".
        d.findViewById(R.id.use_default_timer_check_box).performClick();
        d.findViewById(R.id.timer_90s).performClick();
        assertEquals("01:30", text(a, R.id.timer_text));
        assertEquals("1.5", PreferenceManager.getDefaultSharedPreferences(context()).getString("DefaultTimerValue", ""));
        // Once a default is stored, the menu item starts the countdown directly instead of opening
        // a new dialog, so the latest dialog is still the old one.
        shadowOf(a).clickMenuItem(R.id.action_timer);
        assertEquals(d, ShadowDialog.getLatestDialog());
        assertEquals("01:30", text(a, R.id.timer_text));
    }

    @Test
    public void backWithSetsAsksAndDiscards() {
        AdditionalExerciseActivity a = start(0f);
        a.findViewById(R.id.add_set).performClick();
        // With a set logged, back asks first. Confirming discards the set, so nothing reaches the
        // session list.
        a.onBackPressed();
        confirm();
        assertTrue(a.isFinishing());
        assertEquals(0, SharedData.additionalWorkOuts.size());
    }
}
