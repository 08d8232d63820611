/*
 * Robolectric tests for first-run setup. The five-rep-max form turns each lift's weight and reps
 * into a max and saves them to default preferences. The import screen restores a database from a
 * local backup or a picked file only when it carries what AddSettings writes. databaseCopy makes
 * such files by storing an exercise, copying the database file to the external cache and deleting
 * the live database. The import therefore starts from an empty state, and Curl can only reappear
 * through a restore.
 */
package com.telvirex.es.fivebyfive.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class InitialSetupTest extends AppTestBase {

    /**
     * Each row pairs a lift's weight box with its reps box, in the order the fill loop uses.
     */
    private static final int[][] FIELDS = {
            {R.id.edit_box_squat_weight, R.id.edit_box_squat_reps},
            {R.id.edit_box_bp_weight, R.id.edit_box_bp_reps},
            {R.id.edit_box_dl_weight, R.id.edit_box_dl_reps},
            {R.id.edit_box_mp_weight, R.id.edit_box_mp_reps},
            {R.id.edit_box_br_weight, R.id.edit_box_br_reps}};

    @Test
    public void freshSetupSavesMaxesAndDefaultExercises() {
        InitialSettingsFiveRM activity = Robolectric.buildActivity(InitialSettingsFiveRM.class).setup().get();
        for (int[] lift : FIELDS) {
            ((EditText) activity.findViewById(lift[0])).setText("100");
            ((EditText) activity.findViewById(lift[1])).setText("5");
        }
        ((EditText) activity.findViewById(R.id.initial_setup_training_percentage_tv)).setText("80");
        activity.findViewById(R.id.initial_setup_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(SharedData.RESULT_CODE_INITIAL_SETUP_DONE, shadowOf(activity).getResultCode());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        // This flag is what makes MainActivity skip the setup chooser.
        assertTrue(prefs.getBoolean("welcomeScreenShown", false));
        assertEquals(100f, prefs.getFloat("m_squat_weight", 0), 0);
        assertEquals(5, prefs.getInt("m_barbell_row_reps", 0));
        // The max is derived, so only its being positive is checked.
        assertTrue(prefs.getFloat("m_squat_max", 0) > 0);
        // Setup seeds 16 assistance exercises.
        assertEquals(16, SQLAdapter.getsInstance(context()).GetAllAdditionalWorkoutNames().size());

        // the form shows what was saved when it is opened again
        activity = Robolectric.buildActivity(InitialSettingsFiveRM.class).setup().get();
        assertEquals("5", ((EditText) activity.findViewById(R.id.edit_box_br_reps)).getText().toString());
        // Reopening the form shows the saved values, including the percentage of 80.
        assertEquals("5", ((EditText) activity.findViewById(R.id.edit_box_squat_reps)).getText().toString());
        assertEquals("80", ((EditText) activity.findViewById(R.id.initial_setup_training_percentage_tv)).getText().toString());
    }

    @Test
    public void maxIsRoundedToTheChosenStep() {
        InitialSettingsFiveRM activity = Robolectric.buildActivity(InitialSettingsFiveRM.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.prefs_inc_values_rg)).check(R.id.prefs_inc_radio_25);
        ((EditText) activity.findViewById(R.id.edit_box_squat_weight)).setText("100");
        ((EditText) activity.findViewById(R.id.edit_box_squat_reps)).setText("10");
        // 100 x 10 estimates 118, which the 2.5 step makes 117.5
        assertEquals("117.5", ((TextView) activity.findViewById(R.id.edit_box_squat_rpm)).getText().toString());
    }

    @Test
    public void emptyTrainingPercentageKeepsTheFormOpen() {
        InitialSettingsFiveRM activity = Robolectric.buildActivity(InitialSettingsFiveRM.class).setup().get();
        ((EditText) activity.findViewById(R.id.initial_setup_training_percentage_tv)).setText("");
        // With an empty percentage, nothing is saved and the welcome flag stays false.
        activity.findViewById(R.id.initial_setup_btn).performClick();
        assertFalse(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("welcomeScreenShown", false));
    }

    /** A database with one stored exercise, copied to a file; signed when AddSettings ran. */
    private File databaseCopy(String name, boolean signed) throws Exception {
        SQLAdapter db = SQLAdapter.getsInstance(context());
        // The stored Curl is what a successful import must bring back.
        db.IntroduceNewAdditionalWorkOut("Curl", 20f, 10, 2.5f, 1, 0, 0.5f);
        // AddSettings is what makes the import accept the file.
        if (signed)
            db.AddSettings();
        // Closed first, so the copy and delete act on a file that no connection holds open.
        db.CloseDb();
        File copy = new File(context().getExternalCacheDir(), name);
        Files.copy(context().getDatabasePath(SharedData.DatabaseName).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Deleting the live database and calling resetSingletons means a later getsInstance starts
        // without Curl.
        context().deleteDatabase(SharedData.DatabaseName);
        resetSingletons();
        return copy;
    }

    @Test
    public void restoresTheLocalBackupAndRefusesOneWithoutSignature() throws Exception {
        // Named FiveFive.Backup in the external cache, the file the local import option restores.
        databaseCopy("FiveFive.Backup", false);
        InitialSettingsImportActivity activity = Robolectric.buildActivity(InitialSettingsImportActivity.class).setup().get();
        activity.findViewById(R.id.initial_setup_import_from_previous_tv).performClick();
        // The unsigned file is refused, so the screen stays open.
        assertFalse(activity.isFinishing());

        // REPLACE_EXISTING overwrites the unsigned copy with the signed one.
        databaseCopy("FiveFive.Backup", true);
        activity = Robolectric.buildActivity(InitialSettingsImportActivity.class).setup().get();
        activity.findViewById(R.id.initial_setup_import_from_previous_tv).performClick();
        assertEquals(SharedData.RESULT_CODE_INITIAL_SETUP_DONE, shadowOf(activity).getResultCode());
        assertTrue(SQLAdapter.getsInstance(context()).GetAllAdditionalWorkoutNames().contains("Curl"));
    }

    @Test
    public void restoresAPickedFileAndRefusesOneWithoutSignature() throws Exception {
        File unsigned = databaseCopy("unsigned", false);
        InitialSettingsImportActivity activity = Robolectric.buildActivity(InitialSettingsImportActivity.class).setup().get();
        activity.findViewById(R.id.initial_setup_import_from_cloud_tv).performClick();
        // The cloud option starts a GET_CONTENT picker for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file is handed back as a file URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(unsigned)));
        // The unsigned pick restores nothing and leaves the screen open.
        assertFalse(SQLAdapter.getsInstance(context()).GetAllAdditionalWorkoutNames().contains("Curl"));
        assertFalse(activity.isFinishing());

        File signed = databaseCopy("signed", true);
        activity = Robolectric.buildActivity(InitialSettingsImportActivity.class).setup().get();
        activity.findViewById(R.id.initial_setup_import_from_cloud_tv).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(signed)));
        // The signed pick completes setup and brings Curl back.
        assertEquals(SharedData.RESULT_CODE_INITIAL_SETUP_DONE, shadowOf(activity).getResultCode());
        assertTrue(SQLAdapter.getsInstance(context()).GetAllAdditionalWorkoutNames().contains("Curl"));
    }
}
