package com.telvirex.es.fivebyfive.Settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.telvirex.es.fivebyfive.Export.ExportToCsv;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.Consts;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * The workout settings screen, started from the workout menu: the settings dialogs, the plain
 * preferences, and the entries that export, back up and delete the data. SharedData is brought up
 * to date whenever the screen is left.
 */
public class SettingsActivityWorkout extends PreferenceActivity {

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // The toolbar goes on top of the layout that holds the preference list, as in
        // OneTimeSettingsActivity.
        LinearLayout viewgroup = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        // It is inflated with attachToRoot false so that addView can place it at index 0, above
        // the list.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, viewgroup, false);
        viewgroup.addView(toolbar, 0);
        toolbar.setNavigationOnClickListener(v -> finish());

        addPreferencesFromResource(R.xml.prefs_workout);
        findPreference("EXPORT_CSV").setOnPreferenceClickListener(p -> {
            // This runs before the export, and its return value is not used.
            SQLAdapter.getsInstance(this).GetAllMainWorkouts();
            boolean done = ExportToCsv.generateCsvFile(this);
            Toast.makeText(this, done ? getString(R.string.export_done, getExternalCacheDir() + "/" + Consts.csvExportFile)
                    : getString(R.string.error_saving), Toast.LENGTH_LONG).show();
            return true;
        });
        findPreference("BACKUP").setOnPreferenceClickListener(p -> {
            Toast.makeText(this, Backup() ? R.string.backup_done : R.string.error_saving, Toast.LENGTH_LONG).show();
            return true;
        });
        findPreference("DELETE_ALL_DATA").setOnPreferenceClickListener(p -> {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.delete_all_data_confirm)
                    .setPositiveButton(R.string.yes, (dialog, which) -> DeleteAllData())
                    .setNegativeButton(R.string.no, null)
                    .show();
            return true;
        });
    }

    /**
     * Stores the settings in the database, then copies the database file to the external cache
     * under the name InitialSettingsImportActivity restores from.
     */
    private boolean Backup() {
        // The settings are written into the database first so the copied file carries them too.
        SQLAdapter.getsInstance(this).AddSettings();
        File src = getDatabasePath(SharedData.DatabaseName);
        File backup = new File(getExternalCacheDir(), Consts.backupFilename);
        // Try-with-resources closes both channels, also on failure; any exception, a missing
        // database file included, gives false.
        try (FileChannel in = new FileInputStream(src).getChannel();
             FileChannel out = new FileOutputStream(backup).getChannel()) {
            // Copies the whole source from position 0; FileOutputStream truncates an existing
            // backup, so it is overwritten.
            out.transferFrom(in, 0, in.size());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Deletes the database and the preferences, also from memory, so nothing is written back, and
     * closes the app: its next start begins with the first-run setup.
     */
    private void DeleteAllData() {
        // commit, not apply, so the preferences are cleared before the app data goes and the
        // activities close.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        AppDataCleaner.getInstance().clearApplicationData();
        // Closes this activity and every one below it in the task.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on each pause, so SharedData holds the new values before the next screen
        // resumes.
        SharedData.UpdateSettings(this);
        SharedData.UpdateWeightPlates(this);
    }
}
