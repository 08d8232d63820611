/*
 * Drives the workout settings screen end to end through the tap, open, type and OK helpers of its
 * base class. It checks the defaults stored on opening, the activity each link entry starts, what
 * reaches SharedData when the screen pauses, the CSV export, a backup restored by the import
 * screen and the delete-all confirmation. Lifts go into the database through SQLAdapter before the
 * screen starts, so the export, backup and delete all see stored rows.
 */
package com.telvirex.es.fivebyfive.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.OneRMCalculator;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.Consts;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import com.telvirex.es.fivebyfive.WorkOuts.EditDays;
import com.telvirex.es.fivebyfive.WorkOuts.ManageAdditionalExerciseActivity;

import java.nio.file.Files;
import java.util.List;

public class SettingsActivityWorkoutTest extends SettingsTestBase {

    /**
     * Keys of the entries the screen must list; the first test fails on the first key that
     * findPreference cannot find, with that key as the assertion message.
     */
    private static final String[] ENTRIES = {"PREFS_KEY_WEIGHT_UNIT", "FIVE_REP_MAX_DIALOG",
            "KEY_PREFS_TRAINING_MAX_PRECENTAGE", "INCREMENTS_DIALOG", "PREFS_ROUND_WEIGHTS_TO",
            "WEIGHT_PLATES_DIALOG", "CUSTOM_MAIN_LIFTS", "ONE_RM_CALCULATOR", "SETS_DIALOG", "WARMUP_DIALOG",
            "PREFS_KEY_SHOW_WARMUP_SETS", "KEY_STRICT_MODE", "KEY_PREFS_AUTO_SWITCH", "PREFS_SHOW_SAW_TOOTH",
            "PREFS_SHOW_SAW_TOOTH_AFTER_SESSIONS", "PREFS_SAW_TOOTH_DECREMENT", "DefaultTimerValue",
            "PREFS_KEY_USE_LIFT_SPECIFIC_TIMERS", "TIMER_PER_LIFT_DIALOG", "PREFS_KEY_TIMER_SOUND_URI",
            "ANDROID_NOTIFICATION", "PREFS_VIBRATE", "VISUAL_INDICATION", "PREFS_KEY_KEEP_SCREEN_ON",
            "PREFS_KEY_PORTRAIT_MODE", "SHOW_TOTALS_FIRST", "LOGGING_ON", "EXPORT_CSV", "BACKUP", "DELETE_ALL_DATA"};

    /**
     * Builds a lift with five sets of five and three warm-up rows of 45, 65 and 85 at 5, 5 and 3
     * reps; the export test expects row id 1 for the first lift added, not the 0 given here.
     */
    private static WorkOut workOut(String name, double weight) {
        return new WorkOut(0, name, weight, new int[]{5, 5, 5, 5, 5}, 5, 5,
                new double[]{45, 65, 85}, new int[]{5, 5, 3}, "", "Completed");
    }

    @Test
    public void opensWithEveryEntryTheReadersDefaultsAndTheToolbar() {
        start();
        LinearLayout root = (LinearLayout) screen.findViewById(android.R.id.list).getParent().getParent().getParent();
        assertTrue(root.getChildAt(0) instanceof Toolbar);
        for (String key : ENTRIES)
            assertNotNull(key, screen.findPreference(key));
        // Opening the screen stores the defaults the code reads when nothing is stored.
        for (String key : new String[]{"PREFS_KEY_SHOW_WARMUP_SETS", "PREFS_KEY_USE_LIFT_SPECIFIC_TIMERS",
                "ANDROID_NOTIFICATION", "PREFS_VIBRATE", "PREFS_KEY_KEEP_SCREEN_ON", "PREFS_KEY_PORTRAIT_MODE"})
            assertTrue(key, prefs().getBoolean(key, false));
        // Reading these with a default of true proves false was really written rather than the key
        // being absent, just as the loop above reads with a default of false.
        for (String key : new String[]{"KEY_STRICT_MODE", "KEY_PREFS_AUTO_SWITCH", "PREFS_SHOW_SAW_TOOTH",
                "VISUAL_INDICATION", "SHOW_TOTALS_FIRST", "LOGGING_ON"})
            assertFalse(key, prefs().getBoolean(key, true));
        assertEquals("50", prefs().getString("KEY_PREFS_TRAINING_MAX_PRECENTAGE", ""));
        assertEquals("content://settings/system/notification_sound", prefs().getString("PREFS_KEY_TIMER_SOUND_URI", ""));
        // The rounding default depends on the unit, so nothing is stored for it.
        assertFalse(prefs().contains("PREFS_ROUND_WEIGHTS_TO"));

        // getNextStartedActivity pops the started intent, so each assertion sees only the tap just
        // before it; MANAGE_AB and MANAGE_ADDITIONAL are not in ENTRIES, yet tap throws if either
        // is missing.
        tap("CUSTOM_MAIN_LIFTS");
        assertEquals(CustomMainLifts.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap("ONE_RM_CALCULATOR");
        assertEquals(OneRMCalculator.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap("MANAGE_AB");
        assertEquals(EditDays.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap("MANAGE_ADDITIONAL");
        assertEquals(ManageAdditionalExerciseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingHandsTheChangedSettingsOnToSharedData() {
        // SharedData is brought up to date before the screen opens, so the strict mode checked
        // before the pause is the stored value, not the one the tap sets.
        SharedData.UpdateSettings(context());
        start();
        tap("KEY_STRICT_MODE");
        android.app.Dialog d = open("PREFS_KEY_WEIGHT_UNIT");
        d.findViewById(R.id.prefs_inc_unit_kg_radio).performClick();
        ok(d);
        d = open("WEIGHT_PLATES_DIALOG");
        ((CheckBox) d.findViewById(R.id.check_plate_1)).setChecked(false);
        ok(d);
        // The strict-mode switch and the dialog changes are not yet seen by SharedData while the
        // screen is still in front.
        assertFalse(SharedData.getStrictMode());

        // Pausing the screen copies the changed settings into SharedData: strict mode, the kg unit
        // and the plate list without plate 1.
        controller.pause();
        assertTrue(SharedData.getStrictMode());
        assertEquals("kg", SharedData.getUnit());
        // Plate 1 (20 kg) is no longer among the plates the calculator uses.
        for (double plate : SharedData.getWeightPlates_weights(context()))
            assertTrue(plate != 20);
    }

    @Test
    public void exportWritesTheStoredLiftsToTheCsvFile() throws Exception {
        SQLAdapter db = SQLAdapter.getsInstance(context());
        db.AddWorkOut(workOut("Squat", 100));
        db.AddWorkOut(workOut("Bench Press", 62.5));
        start();
        tap("EXPORT_CSV");
        // Reads the export from the external cache directory; its first line must carry the app
        // title string.
        List<String> lines = Files.readAllLines(new File(context().getExternalCacheDir(), Consts.csvExportFile).toPath());
        assertTrue(lines.get(0).contains(context().getString(R.string.title_activity_main)));
        // The Squat row holds id, name, the warm-up weights 45.0, 65.0 and 85.0, the main weight
        // 100.0 and then 5, each value quoted.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("\"1\",\"Squat\",\"45.0\",\"65.0\",\"85.0\",\"100.0\",\"5\"")));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("\"2\",\"Bench Press\"") && l.contains("\"62.5\"")));
    }

    @Test
    public void backUpThenRestoreThroughTheImportScreenBringsTheDataBack() {
        SQLAdapter.getsInstance(context()).AddWorkOut(workOut("Squat", 100));
        start();
        android.app.Dialog d = open("FIVE_REP_MAX_DIALOG");
        type(d, R.id.edit_box_squat_weight, "100");
        type(d, R.id.edit_box_squat_reps, "5");
        ok(d);
        // The kg unit and welcome flag are set after the dialog so the backup carries both, which
        // the restore checks below.
        prefs().edit().putString("PREFS_KEY_WEIGHT_UNIT", "1").putBoolean("welcomeScreenShown", true).commit();
        tap("BACKUP");
        assertTrue(new File(context().getExternalCacheDir(), Consts.backupFilename).exists());

        // A new phone: no database and no settings, only the backup file.
        assertTrue(context().getDatabasePath(SharedData.DatabaseName).delete());
        // With the database file deleted and every preference cleared, only the backup in the
        // external cache is left for the import screen to read.
        prefs().edit().clear().commit();
        InitialSettingsImportActivity restore = Robolectric.buildActivity(InitialSettingsImportActivity.class).setup().get();
        restore.findViewById(R.id.initial_setup_import_from_previous_tv).performClick();
        assertEquals(SharedData.RESULT_CODE_INITIAL_SETUP_DONE, shadowOf(restore).getResultCode());

        assertEquals("1", prefs().getString("PREFS_KEY_WEIGHT_UNIT", ""));
        assertTrue(prefs().getBoolean("welcomeScreenShown", false));
        assertEquals(100f, prefs().getFloat("m_squat_weight", 0), 0);
        assertEquals(5, prefs().getInt("m_squat_reps", 0));
        assertEquals(100f, prefs().getFloat("m_squat_max", 0), 0);
        // Reloads SharedData.AllMainWorkouts from the restored database; exactly the one Squat
        // lift of weight 100 must come back.
        SQLAdapter.getsInstance(context()).GetAllMainWorkouts();
        assertEquals(1, SharedData.AllMainWorkouts.size());
        assertEquals(100, SharedData.AllMainWorkouts.get(0).getM_MainWeight(), 0);
    }

    @Test
    public void deleteAllDataAsksThenRemovesTheDatabaseAndSettingsAndClosesTheApp() {
        SQLAdapter.getsInstance(context()).AddWorkOut(workOut("Squat", 100));
        prefs().edit().putBoolean("welcomeScreenShown", true).commit();
        File database = context().getDatabasePath(SharedData.DatabaseName);
        assertTrue(database.exists());
        start();

        tap("DELETE_ALL_DATA");
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button declines: the database file stays and the screen keeps running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(database.exists());
        assertFalse(screen.isFinishing());

        // This time the positive button confirms, which deletes the database file, clears the
        // welcome flag and finishes the screen.
        tap("DELETE_ALL_DATA");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(database.exists());
        assertFalse(prefs().getBoolean("welcomeScreenShown", false));
        assertTrue(screen.isFinishing());
    }
}
