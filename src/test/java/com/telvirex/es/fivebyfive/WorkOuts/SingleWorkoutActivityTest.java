/*
 * Runs the main lift session screen end to end under Robolectric. Each test opens the launcher,
 * taps a start button and builds SingleWorkoutActivity from the very intent the launcher sent, so
 * extras and request code match a real start. Progress is entered through the three lift cards and
 * their five set buttons. Results are checked by querying the database file directly. Stored rows,
 * preferences and static SharedData fields decide which workout, weights and set count appear, so
 * @Before fixes the first-run flag, the training maxes and the last workout id. Saving takes two
 * taps on the completed button, and timers are advanced through the main looper's clock.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Graph.BodyWeightActivity;
import com.telvirex.es.fivebyfive.History.HistoryActivity;
import com.telvirex.es.fivebyfive.MainActivity;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Settings.SettingsActivityWorkout;
import com.telvirex.es.fivebyfive.TestViews;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

public class SingleWorkoutActivityTest extends AppTestBase {

    /**
     * Card ids in screen order, so index 0 is the first lift of the day.
     */
    private static final int[] CARDS = {R.id.work_out_card_1, R.id.work_out_card_2, R.id.work_out_card_3};
    /**
     * Set button ids for sets one to five. tapSets uses a count's position in its argument list to
     * pick the button.
     */
    private static final int[] SETS = {R.id.check_set_1, R.id.check_set_2, R.id.check_set_3, R.id.check_set_4, R.id.check_set_5};

    /**
     * The launcher and its outgoing request are kept so a test can feed the session's result back
     * or rebuild the screen from the same intent.
     */
    private MainActivity launcher;
    private ShadowActivity.IntentForResult started;

    @Before
    public void firstRunDone() {
        // training maxes of 90 lb start each lift at the 45 lb bar
        SharedPreferences.Editor e = prefs().edit().putBoolean("welcomeScreenShown", true);
        for (String lift : new String[]{"squat", "bench", "dead_lift", "military_press", "barbell_row"})
            e.putFloat("m_" + lift + "_max", 90);
        e.commit();
        // Called after the commit so SharedData sees the values just written.
        SharedData.UpdateSettings(context());
        // This is a static field, so it is reset by hand rather than through the preferences.
        SharedData.LastWorkOutId = 0;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    private SQLAdapter db() {
        return SQLAdapter.getsInstance(context());
    }

    /** Opens the launcher and taps one of its buttons; returns the screen built from the intent it sent. */
    private ActivityController<SingleWorkoutActivity> launch(int button) {
        // A fresh launcher is built each time, so its choice of workout reflects the rows stored
        // so far.
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(button).performClick();
        // Taking the intent for result also checks that the launcher used the new-workout request
        // code.
        started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(SharedData.REQUEST_CODE_NEW_WORKOUT, started.requestCode);
        // The controller is returned rather than the screen, so recreate and saved-state tests can
        // drive it further.
        return Robolectric.buildActivity(SingleWorkoutActivity.class, started.intent).setup();
    }

    private SingleWorkoutActivity start() {
        return launch(R.id.main_start_workout).get();
    }

    private static View card(SingleWorkoutActivity a, int n) {
        return a.findViewById(CARDS[n]);
    }

    /**
     * Every card reuses the same child ids, so the lookup is made inside card n.
     */
    private static String text(SingleWorkoutActivity a, int n, int id) {
        return ((TextView) card(a, n).findViewById(id)).getText().toString();
    }

    /** Taps set buttons of card n; taps[i] times for set i. */
    private static void tapSets(SingleWorkoutActivity a, int n, int... taps) {
        // One tap on a set logs five reps, and each further tap lowers the count by one, so two
        // taps give 4.
        for (int i = 0; i < taps.length; i++)
            for (int t = 0; t < taps[i]; t++)
                card(a, n).findViewById(SETS[i]).performClick();
    }

    private static void save(SingleWorkoutActivity a) {
        // The first tap leaves the screen open. Only the second saves and finishes, as
        // fiveSetsOfFiveAreSavedAndTheLauncherShowsB shows.
        a.findViewById(R.id.radio_button_completed).performClick();
        a.findViewById(R.id.radio_button_completed).performClick();
    }

    private void storeLift(String name, double weight, int sets, String state) {
        // Stored lifts become the previous session the screen continues from. Their state decides
        // whether the next weight rises, as workoutAContinuesFromTheLastSession shows.
        WorkOut w = new WorkOut(0, name, weight, sets);
        w.setM_State(state);
        db().AddWorkOut(w);
    }

    private String query(String sql) {
        // Reads the app's database file through a separate read-only connection, so results are
        // checked as written.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(context().getDatabasePath(SharedData.DatabaseName).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = d.rawQuery(sql, null);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            // Columns are joined with "|" and each row ends with "\n", so an empty table gives the
            // empty string.
            for (int i = 0; i < c.getColumnCount(); i++) s.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
        }
        c.close();
        d.close();
        return s.toString();
    }

    /** Returns the exercise picker's answer for the screen's add button and ticks the first set of the new card. */
    private void addAssistance(SingleWorkoutActivity a, String name) {
        // The add button must start the exercise picker for a result, with GET_EXERCISE_NAME set.
        a.findViewById(R.id.addfab).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectExerciseActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("GET_EXERCISE_NAME", false));
        // The picker's answer is delivered as code 500 with the name, the same result shape that
        // SelectExerciseActivity sends.
        shadowOf(a).receiveResult(pick.intent, 500, new Intent().putExtra("EXERCISE_NAME", name));
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout container = a.findViewById(R.id.assistance_exercises_container);
        // The new card is the container's last child.
        View c = container.getChildAt(container.getChildCount() - 1);
        ListView list = c.findViewById(R.id.list_weight_reps);
        // A ListView has no row views until it is measured and laid out. This creates its first
        // row before that row's set button is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).findViewById(R.id.set).performClick();
    }

    @Test
    public void workoutAContinuesFromTheLastSession() {
        // A completed Squat at 100 moves up to 110, while a stalled Bench Press at 60 stays at 60.
        storeLift("Squat", 100, 5, "Completed");
        storeLift("Bench Press", 60, 5, "Stalled");

        SingleWorkoutActivity a = start();

        // Lift rows alone store no session, so the screen opens as workout A.
        assertEquals("A", a.getTitle().toString());
        assertEquals("Squat", text(a, 0, R.id.workout_name_header_id));
        assertEquals("110", text(a, 0, R.id.main_weight_header));
        assertEquals("5 x 5 x 110 lb", text(a, 0, R.id.reps_sets));
        assertEquals("45", text(a, 0, R.id.warm_up_1));
        assertEquals("55", text(a, 0, R.id.warm_up_2));
        assertEquals("65", text(a, 0, R.id.warm_up_3));
        assertEquals("60", text(a, 1, R.id.main_weight_header));
        // No Barbell row history exists, so the third card starts at 45.
        assertEquals("Barbell row", text(a, 2, R.id.workout_name_header_id));
        assertEquals("45", text(a, 2, R.id.main_weight_header));
        assertEquals(View.VISIBLE, card(a, 0).findViewById(R.id.check_set_5).getVisibility());
    }

    @Test
    public void fiveSetsOfFiveAreSavedAndTheLauncherShowsB() {
        SingleWorkoutActivity a = start();
        // One tap per set logs 5 reps on every set of all three lifts.
        for (int n = 0; n < 3; n++) tapSets(a, n, 1, 1, 1, 1, 1);
        assertEquals("5", text(a, 0, R.id.check_set_1));

        // The first tap of the completed button does not yet finish the screen.
        a.findViewById(R.id.radio_button_completed).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.radio_button_completed).performClick();

        assertTrue(a.isFinishing());
        // All three lifts are stored at the 45 bar weight with five sets of 5 and state Completed.
        assertEquals("Squat|45|5;5;5;5;5;|Completed\nBench Press|45|5;5;5;5;5;|Completed\nBarbell row|45|5;5;5;5;5;|Completed\n",
                query("select Name, MainWeight, PerformedSetsReps, State from MAIN_LIFTS"));
        // Type 0 is workout A, and the overall row lists the three lift row ids.
        assertEquals("0|1;2;3;", query("select WorkOutType, MainExercises from OverallWorkOutTable").trim());
        assertTrue(prefs().getBoolean("WORKOUTSTARTED", false));

        // Feeding the session's result code to the launcher makes it move on to workout B.
        shadowOf(launcher).receiveResult(started.intent, shadowOf(a).getResultCode(), null);
        assertEquals("Next: Workout B", ((TextView) launcher.findViewById(R.id.main_next_workout)).getText().toString());
        assertEquals(1, SharedData.WorkOutType);
    }

    @Test
    public void anUnfinishedSetSavesTheLiftAsStalled() {
        SingleWorkoutActivity a = start();
        // Set one is tapped twice for 4 reps, and sets two to five get 5 each.
        tapSets(a, 0, 2, 1, 1, 1, 1);
        assertEquals("4", text(a, 0, R.id.check_set_1));
        save(a);

        // One short set marks Squat as Stalled. Lifts with no sets are stored with an empty set
        // list and Stalled too.
        assertEquals("Squat|4;5;5;5;5;|Stalled\nBench Press||Stalled\nBarbell row||Stalled\n",
                query("select Name, PerformedSetsReps, State from MAIN_LIFTS"));
    }

    @Test
    public void weightStepsAndPlatesToLoad() {
        // A stored type-0 session makes the next one workout B.
        db().SaveAllWorkouts(0, new Date(), new long[0], new ArrayList<>(), "", 0);
        SingleWorkoutActivity a = start();
        assertEquals("B", a.getTitle().toString());
        // Two taps raise Squat from 45 to 65, so its step is 10.
        card(a, 0).findViewById(R.id.inc_weight).performClick();
        card(a, 0).findViewById(R.id.inc_weight).performClick();
        assertEquals("65", text(a, 0, R.id.main_weight_header));
        assertEquals("5 x 5 x 65 lb", text(a, 0, R.id.reps_sets));
        // In workout B, card 2 is one set of five, unlike the five sets on the other cards.
        assertEquals("1 x 5 x 45 lb", text(a, 2, R.id.reps_sets));
        card(a, 0).findViewById(R.id.dec_weight).performClick();
        assertEquals("55", text(a, 0, R.id.main_weight_header));

        // Tapping the weight opens the plate calculator: 55 minus the 45 bar leaves 10, which is
        // one 5 plate a side.
        card(a, 0).findViewById(R.id.main_weight_header).performClick();
        Dialog plates = ShadowDialog.getLatestDialog();
        assertEquals("Selected weight  55\nBar weight 45.0", ((TextView) plates.findViewById(R.id.selected_weight)).getText().toString());
        assertEquals("1 x 5.0\n", ((TextView) plates.findViewById(R.id.plates_to_load)).getText().toString());

        // never below the bar
        card(a, 0).findViewById(R.id.dec_weight).performClick();
        // Two steps down from 55 would be 35, but the weight stops at 45.
        card(a, 0).findViewById(R.id.dec_weight).performClick();
        assertEquals("45", text(a, 0, R.id.main_weight_header));

        // One tap moves card 1 from 45 to 50, a step of 5.
        card(a, 1).findViewById(R.id.inc_weight).performClick();
        tapSets(a, 1, 1);
        save(a);
        // Rows are saved for all three cards in card order, including the two with no sets.
        assertEquals("45\n50\n45\n", query("select MainWeight from MAIN_LIFTS"));
    }

    @Test
    public void timerDialogStartsACountdownWithNotifications() {
        SingleWorkoutActivity a = start();
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        TextView timer = a.findViewById(R.id.timer_text);

        // Ticking the box and choosing 90 s closes the dialog and stores "1.5", so the default is
        // kept in minutes.
        shadowOf(a).clickMenuItem(R.id.action_timer);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.use_default_timer_check_box).performClick();
        d.findViewById(R.id.timer_90s).performClick();
        assertFalse(d.isShowing());
        assertEquals("1.5", prefs().getString("DefaultTimerValue", ""));

        // After 1.5 s of the 90 s the text starts with 01:2, and the notification with id 50001 is
        // posted while counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(timer.getText().toString().startsWith("01:2"));
        assertNotNull(shadowOf(nm).getNotification(50001));

        // Once the full 90 s has run, the text is cleared and the notification with id 50000
        // carries the end message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals("", timer.getText().toString());
        assertEquals("Rest time is over", shadowOf(shadowOf(nm).getNotification(50000)).getContentText());

        // the stored default starts the next one at once; a long press cancels it
        shadowOf(a).clickMenuItem(R.id.action_timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(timer.getText().toString().startsWith("01:2"));
        // A long press stops the countdown, clears its text and removes the 50001 notification.
        timer.performLongClick();
        assertEquals("", timer.getText().toString());
        assertNull(shadowOf(nm).getNotification(50001));
    }

    @Test
    public void theTimeUpOverlayComesWithTheElapsedNotification() {
        // A default of "0.5" minutes is 30 s, so 31 s of clock runs past the end.
        prefs().edit().putBoolean("VISUAL_INDICATION", true).putString("DefaultTimerValue", "0.5").commit();
        SingleWorkoutActivity a = start();
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(a).clickMenuItem(R.id.action_timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNotNull(shadowOf(nm).getNotification(50000));
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertNotNull(overlay.findViewById(R.id.text));
        assertTrue(overlay.isShowing());
        // a device refuses a window without the screen's token
        assertNotNull(overlay.getWindow().getAttributes().token);
    }

    @Test
    public void aSetStartsTheRestTimer() {
        SingleWorkoutActivity a = start();
        // A single logged set starts a rest countdown on its own, with no timer dialog.
        tapSets(a, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(((TextView) a.findViewById(R.id.timer_text)).getText().toString().startsWith("00:2"));
    }

    @Test
    public void theDaysAndAnAddedAssistanceExerciseAreSavedWithTheSession() {
        db().IntroduceNewAdditionalWorkOut("Dips", 10f, 8, 2.5f, 1, 0, 1f);
        db().IntroduceNewAdditionalWorkOut("Curl", 20f, 12, 2.5f, 0, 1, 1f);
        // One of the two exercises is already on the screen at the start. Curl is brought in
        // through the picker.
        SingleWorkoutActivity a = start();
        LinearLayout container = a.findViewById(R.id.assistance_exercises_container);
        assertEquals(1, container.getChildCount());

        // Only the added Curl gets a ticked set.
        addAssistance(a, "Curl");
        assertEquals(2, container.getChildCount());
        save(a);

        // Curl becomes row 1 with the weight and reps it was introduced with, and its id is listed
        // on the session row. The card shown at the start has no ticked set and is not stored.
        assertEquals("1|Curl|20.0|12\n", query("select _id, Name, Weights, Reps from ADDITIONAL_WORKOUTS"));
        assertEquals("1;", query("select AssistanceWorkouts from OverallWorkOutTable").trim());
    }

    @Test
    public void backAsksBeforeDiscardingEnteredSets() {
        // Nothing was entered, so back closes the screen without asking.
        SingleWorkoutActivity untouched = start();
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        SingleWorkoutActivity a = start();
        tapSets(a, 0, 1);
        a.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discard ongoing workout?", shadowOf(ask).getMessage().toString());
        assertFalse(a.isFinishing());
        // Confirming discards the session, so no lift row is written.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals("", query("select * from MAIN_LIFTS"));
    }

    @Test
    public void anAssistanceOnlySessionSavesOnlyItsExercises() {
        db().IntroduceNewAdditionalWorkOut("Dips", 10f, 8, 2.5f, 1, 0, 1f);
        // The assistance button opens the same screen with the lift cards hidden and no assistance
        // cards.
        SingleWorkoutActivity a = launch(R.id.main_start_assistance).get();
        assertEquals(View.GONE, card(a, 0).getVisibility());
        LinearLayout container = a.findViewById(R.id.assistance_exercises_container);
        assertEquals(0, container.getChildCount());

        addAssistance(a, "Dips");
        // Only the added exercise is stored. Neither lift rows nor a session row are written.
        save(a);

        assertTrue(a.isFinishing());
        assertEquals("Dips|10.0|8\n", query("select Name, Weights, Reps from ADDITIONAL_WORKOUTS"));
        assertEquals("", query("select * from MAIN_LIFTS"));
        assertEquals("", query("select * from OverallWorkOutTable"));
    }

    @Test
    public void recreationKeepsTheEnteredSets() {
        // An Overhead press completed at 50 rises to 55 in the next workout B.
        storeLift("Overhead press", 50, 5, "Completed");
        db().SaveAllWorkouts(0, new Date(), new long[0], new ArrayList<>(), "", 0);
        ActivityController<SingleWorkoutActivity> c = launch(R.id.main_start_workout);
        // Squat set one is tapped twice (4) and set two once (5). Overhead press set one is tapped
        // once.
        tapSets(c.get(), 0, 2, 1);
        tapSets(c.get(), 1, 1);
        db().IntroduceNewAdditionalWorkOut("Dips", 10f, 8, 2.5f, 0, 0, 1f);
        addAssistance(c.get(), "Dips");

        // A plain recreate keeps the instance state, so the tapped counts survive.
        c.recreate();
        assertEquals("4", text(c.get(), 0, R.id.check_set_1));
        assertEquals("5", text(c.get(), 0, R.id.check_set_2));
        assertEquals("0", text(c.get(), 0, R.id.check_set_3));

        // after the process died: the type comes back from the saved state
        Bundle state = new Bundle();
        // The state is saved, then the static type is set to A, so only the bundle can bring back
        // B.
        c.saveInstanceState(state);
        SharedData.WorkOutType = 0;
        // The screen is rebuilt from the same launcher intent with the saved bundle.
        SingleWorkoutActivity b = Robolectric.buildActivity(SingleWorkoutActivity.class, started.intent).setup(state).get();
        assertEquals("B", b.getTitle().toString());
        assertEquals("Overhead press", text(b, 1, R.id.workout_name_header_id));
        assertEquals("55", text(b, 1, R.id.main_weight_header));
        assertEquals("5", text(b, 1, R.id.check_set_1));
        assertEquals(1, ((LinearLayout) b.findViewById(R.id.assistance_exercises_container)).getChildCount());
        save(b);
        assertEquals("Dips|10.0|8", query("select Name, Weights, Reps from ADDITIONAL_WORKOUTS").trim());
        // The condition _id > 1 skips the Overhead press row stored by storeLift. Dead lift, third
        // in B, has no sets.
        assertEquals("Squat|4;5;|Stalled\nOverhead press|5;|Stalled\nDead lift||Stalled\n",
                query("select Name, PerformedSetsReps, State from MAIN_LIFTS where _id > 1"));
    }

    @Test
    public void notesRatingDateAndShare() {
        SingleWorkoutActivity a = start();
        tapSets(a, 0, 1);
        a.findViewById(R.id.tab1_workOut_change_date_iv).performClick();
        DatePickerDialog future = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A day in the future is refused with a snackbar message.
        future.updateDate(2100, 0, 1);
        future.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("The date is in the future", TestViews.snackbarText(a));
        a.findViewById(R.id.tab1_workOut_change_date_iv).performClick();
        DatePickerDialog past = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is stored as 05 below.
        past.updateDate(2024, 4, 17);
        past.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) a.findViewById(R.id.notes)).setText("Felt strong");
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);

        a.findViewById(R.id.share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text lists each set as reps x weight. Set two shows 0 because only set one was
        // tapped.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Squat\n5   x   45.0\n0   x   45.0\n"));

        save(a);
        assertEquals("2024-05-17|Felt strong|4", query("select Date, Notes, Rating from OverallWorkOutTable").trim());
        // The picked day goes to the session row and to each of the three lift rows.
        assertEquals("2024-05-17\n2024-05-17\n2024-05-17\n", query("select Date from MAIN_LIFTS"));
    }

    @Test
    public void menuOpensHistoryBodyWeightAndSettings() {
        SingleWorkoutActivity a = start();
        // History opens as a plain activity. Body weight and settings are started for a result,
        // settings with REQUEST_WORKOUT_SETTINGS.
        shadowOf(a).clickMenuItem(R.id.action_history);
        assertEquals(HistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_body_weight);
        assertEquals(BodyWeightActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_workout_settings);
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SettingsActivityWorkout.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(SharedData.REQUEST_WORKOUT_SETTINGS, settings.requestCode);
    }

    @Test
    public void progressionRules() {
        // free version: three stalls keep five sets at the same weight
        storeLift("Squat", 100, 5, "Stalled");
        storeLift("Squat", 100, 5, "Stalled");
        storeLift("Squat", 100, 5, "Stalled");
        // Auto switch is on, yet in the free version three stalls leave the weight at 100 and set
        // five visible.
        prefs().edit().putBoolean("KEY_PREFS_AUTO_SWITCH", true).commit();
        SingleWorkoutActivity a = start();
        assertEquals("100", text(a, 0, R.id.main_weight_header));
        assertEquals(View.VISIBLE, card(a, 0).findViewById(R.id.check_set_5).getVisibility());

        // full version with automatic deload: three sets
        SharedData.mIsFullFeature = true;
        // With the full version the weight still stays 100. Only the set count drops to three,
        // which hides sets four and five.
        a = start();
        assertEquals("100", text(a, 0, R.id.main_weight_header));
        assertEquals("3 x 5 x 100 lb", text(a, 0, R.id.reps_sets));
        assertEquals(View.VISIBLE, card(a, 0).findViewById(R.id.check_set_3).getVisibility());
        assertEquals(View.GONE, card(a, 0).findViewById(R.id.check_set_4).getVisibility());
        tapSets(a, 0, 1, 1, 1);
        save(a);
        // Rows 1 to 3 are the stored stalls, so the new Squat is row 4, saved with 3 sets and
        // Completed.
        assertEquals("Squat|3|5;5;5;|Completed", query("select Name, Sets, PerformedSetsReps, State from MAIN_LIFTS where _id = 4").trim());
    }

    @Test
    public void aSawToothSessionWarmsUpFromTheLoweredWeight() {
        // Five completed Squat sessions at 200, with the saw-tooth preference turned on below.
        for (int i = 0; i < 5; i++) storeLift("Squat", 200, 5, "Completed");
        prefs().edit().putBoolean("PREFS_SHOW_SAW_TOOTH", true).commit();
        SharedData.mIsFullFeature = true;
        SingleWorkoutActivity a = start();
        // The saw-tooth session lowers 200 to 170, and warm-up three, counted from 170, is 100.
        assertEquals("170", text(a, 0, R.id.main_weight_header));
        assertEquals("100", text(a, 0, R.id.warm_up_3));
    }
}
