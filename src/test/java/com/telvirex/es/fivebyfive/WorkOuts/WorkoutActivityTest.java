/*
 * Runs WorkoutActivity under Robolectric and checks what it shows, where it navigates and what it
 * writes to the database. Lift cards are found by walking the view tree with views/collect, since
 * each card repeats the same view ids. Saved data is read back with rows, which opens the app's
 * database file on a separate connection and returns each row as one string with its columns
 * joined by "|". Tests set their starting state before start() builds the activity: preferences,
 * SQLAdapter rows, SharedData.WorkOutType. save() presses the save menu item and then calls
 * AdditionalExerciseActivityTest.confirm() before the stored rows are checked.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Graph.BodyWeightActivity;
import com.telvirex.es.fivebyfive.History.HistoryActivity;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Settings.SettingsActivityWorkout;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.common.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class WorkoutActivityTest extends AppTestBase {

    private WorkoutActivity start() {
        return Robolectric.buildActivity(WorkoutActivity.class).setup().get();
    }

    /** The visible views of that id, in layout order (one per lift card). */
    private static List<TextView> views(View root, int id) {
        List<TextView> result = new ArrayList<>();
        collect(root, id, result);
        return result;
    }

    private static void collect(View v, int id, List<TextView> out) {
        // Only the view's own visibility is checked, so a VISIBLE view inside a hidden parent is
        // still collected; every match must be a TextView or the cast throws.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE)
            out.add((TextView) v);
        // Parents are added before their children and the children are visited in order, so the
        // list follows layout order: index 0 is the first card.
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
    }

    private List<String> rows(String sql) {
        // Flags 0 is SQLiteDatabase.OPEN_READWRITE; this opens the app's database file directly,
        // apart from SQLAdapter.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath(SharedData.DatabaseName).getPath(), null, 0);
        Cursor c = db.rawQuery(sql, null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++)
                row.append(i == 0 ? "" : "|").append(c.getString(i));
            rows.add(row.toString());
        }
        c.close();
        db.close();
        return rows;
    }

    private static void save(WorkoutActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_save);
        AdditionalExerciseActivityTest.confirm();
    }

    @Test
    public void workoutAShowsItsLiftsAndSavesTheEnteredRepsAndTheSession() {
        WorkoutActivity a = start();
        assertEquals("Workout A", a.getTitle().toString());
        View root = a.getWindow().getDecorView();
        List<TextView> names = views(root, R.id.workout_name_header_id);
        assertEquals("Squat", names.get(0).getText().toString());
        assertEquals("Bench Press", names.get(1).getText().toString());
        assertEquals("Barbell row", names.get(2).getText().toString());
        List<TextView> sets = views(root, R.id.check_set_1);
        assertEquals(3, views(root, R.id.check_set_5).size());
        sets.get(0).performClick();
        // The set text is read after the click, so the expected PerformedSetsReps value follows
        // whatever the click put there rather than a fixed number.
        String reps = sets.get(0).getText().toString();
        ((EditText) a.findViewById(R.id.notes)).setText("felt strong");
        save(a);
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        // The row shows PerformedSetsReps as the clicked set's text followed by ";" (the sets
        // nobody touched add nothing), and the state Stalled.
        assertEquals("Squat|" + reps + ";|Stalled", rows("select Name, PerformedSetsReps, State from MAIN_LIFTS").get(0));
        assertEquals(3, rows("select _id from MAIN_LIFTS").size());
        // Session row: type 0 for workout A, the ids of the three MAIN_LIFTS rows each followed by
        // ";", an empty assistance list, and the notes text.
        assertEquals("0|1;2;3;||felt strong", rows("select WorkOutType, MainExercises, AssistanceWorkouts, Notes from OverallWorkOutTable").get(0));
        assertEquals(3, SharedData.lastSavedId);
    }

    @Test
    public void anAssistanceExerciseLoggedThroughAdditionalExerciseActivityIsSavedWithTheSession() {
        // The test ties three of these arguments to later checks: 20f comes back as weight "20.0",
        // 8 as the stored reps, and 1.5f as the Timer extra.
        SQLAdapter.getsInstance(context()).IntroduceNewAdditionalWorkOut("Dips", 20f, 8, 2.5f, 1, 0, 1.5f);
        ActivityController<WorkoutActivity> session = Robolectric.buildActivity(WorkoutActivity.class).setup();
        WorkoutActivity a = session.get();
        a.findViewById(R.id.add_exercise).performClick();
        ShadowActivity shadow = shadowOf(a);
        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(SelectExerciseActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("GET_EXERCISE_NAME", false));
        shadow.receiveResult(pick, 500, new Intent().putExtra("EXERCISE_NAME", "Dips"));
        Intent log = shadow.getNextStartedActivity();
        assertEquals(AdditionalExerciseActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(1.5f, log.getFloatExtra("Timer", 0), 0.001);

        AdditionalExerciseActivity exercise = Robolectric.buildActivity(AdditionalExerciseActivity.class, log).setup().get();
        assertEquals("20.0", ((TextView) exercise.findViewById(R.id.value_weight)).getText().toString());
        exercise.findViewById(R.id.add_set).performClick();
        // The workout screen is sent to the background while the exercise screen saves, then
        // brought back; the "Dips (1 Sets)" row appears after that return.
        session.pause().stop();
        shadowOf(exercise).clickMenuItem(R.id.action_save);
        session.restart().resume();
        ListView list = a.findViewById(R.id.list_view);
        assertEquals("Dips (1 Sets)", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // assertSame checks identity: the clicked row makes the exact object held in
        // SharedData.additionalWorkOuts the current exercise.
        assertSame(SharedData.additionalWorkOuts.get(0), AppState.currentExercise);
        assertEquals("Dips", shadow.getNextStartedActivity().getStringExtra("WorkOut"));

        save(a);
        // One add_set press stored a row with id 1, weight 20.0 and reps 8, and the session lists
        // that id as "1;".
        assertEquals("1|Dips|20.0|8", rows("select _id, Name, Weights, Reps from ADDITIONAL_WORKOUTS").get(0));
        assertEquals("1;", rows("select AssistanceWorkouts from OverallWorkOutTable").get(0));
    }

    @Test
    public void liftsFollowTheTemplateAndProgressFromTheLastSession() {
        // Setting B's third lift to "-" leaves that slot empty: thirdLift is null and only two
        // cards are shown.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE3", "-").commit();
        SQLAdapter db = SQLAdapter.getsInstance(context());
        WorkOut squat = new WorkOut(0, "Squat", 100, 5);
        squat.setM_State("Completed");
        db.AddWorkOut(squat);
        WorkOut press = new WorkOut(0, "Overhead press", 50, 5);
        press.setM_State("Stalled");
        db.AddWorkOut(press);
        // Type 1 selects template B, which is read when the activity is built by start() below.
        SharedData.WorkOutType = 1;
        WorkoutActivity a = start();
        assertEquals("Workout B", a.getTitle().toString());
        // The squat last marked Completed at 100 comes back at 110, while the press marked Stalled
        // keeps its 50.
        assertEquals(110, AppState.firstLift.getM_MainWeight(), 0.001);
        assertEquals(50, AppState.secondLift.getM_MainWeight(), 0.001);
        assertNull(AppState.thirdLift);
        assertEquals(2, views(a.getWindow().getDecorView(), R.id.workout_name_header_id).size());
        save(a);
        // The two seeded rows took ids 1 and 2, so the saved lifts get 3 and 4; the empty third
        // slot is written as -1.
        assertEquals("1|3;4;-1;", rows("select WorkOutType, MainExercises from OverallWorkOutTable").get(0));
    }

    @Test
    public void aSetStartsTheRestTimerAndBackWithResultsAsksBeforeDiscarding() {
        // The timer preference is in minutes: "2" shows as "02:00" once a set is ticked.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("DefaultTimerValue", "2").commit();
        WorkoutActivity a = start();
        views(a.getWindow().getDecorView(), R.id.check_set_1).get(1).performClick();
        assertEquals("02:00", AdditionalExerciseActivityTest.text(a, R.id.timer_text));
        // With a set already logged, Back asks for confirmation; once it is confirmed the activity
        // finishes, the timer text is cleared and no session row is written.
        a.onBackPressed();
        AdditionalExerciseActivityTest.confirm();
        assertTrue(a.isFinishing());
        assertEquals("", ((TextView) a.findViewById(R.id.timer_text)).getText().toString());
        assertEquals(0, rows("select _id from OverallWorkOutTable").size());
    }

    @Test
    public void menuOpensHistoryBodyWeightAndSettings() {
        WorkoutActivity a = start();
        ShadowActivity shadow = shadowOf(a);
        shadow.clickMenuItem(R.id.action_history);
        assertEquals(HistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_body_weight);
        ShadowActivity.IntentForResult weighIn = shadow.getNextStartedActivityForResult();
        assertEquals(BodyWeightActivity.class.getName(), weighIn.intent.getComponent().getClassName());
        // Body weight and settings are started for a result, with request codes 98 and 201;
        // history is a plain start.
        assertEquals(98, weighIn.requestCode);
        shadow.clickMenuItem(R.id.action_workout_settings);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(SettingsActivityWorkout.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(201, settings.requestCode);
    }
}
