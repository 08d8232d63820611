/*
 * Runs the first-launch setup screen, which offers a fresh setup or a restore of the app's SQLite
 * database from either a local backup file or a file chosen through the system content picker.
 * Both restore paths share one sequence: open the candidate file read-only, require the last
 * SETTINGS row to carry SharedData.Signature, close the shared SQLAdapter connection, copy the
 * file byte for byte over the live database, and call RestoreSettings. A successful restore, or a
 * finished fresh setup in InitialSettingsFiveRM, ends the activity with
 * RESULT_CODE_INITIAL_SETUP_DONE. When the welcomeScreenShown preference is already true, the
 * activity finishes with RESULT_CANCELED instead.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.LocalizedActivity;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class InitialSettingsImportActivity extends LocalizedActivity {
    private TextView freshSetup;
    private TextView restoreBackup;
    private TextView restoreCloud;
    private SQLAdapter m_sqlAdapter;

    /**
     * Reveals the local-restore option when FiveFive.Backup exists in the external cache
     * directory; it never hides the view, so otherwise the view keeps the visibility it starts
     * with. It must run after restoreBackup is bound in onCreate.
     */
    private void HandleImport()
    {
        Context context= getApplicationContext();
        File externalCacheDir = new File( context.getExternalCacheDir().getAbsolutePath());

        /*
        * Show the local backup option only if a backup file exists in the external cache directory
        **/
        File extBackupDir = new File( externalCacheDir, "FiveFive.Backup");
        if(extBackupDir.exists())
        {
            restoreBackup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Any openable file type is accepted here; the choice comes back through onActivityResult
     * under PICKING_RESULT_CODE, which hands the stream to copyInputStreamToFile.
     */
    private void Restore() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, SharedData.PICKING_RESULT_CODE);
    }

    /**
     * Before the live database is overwritten, the backup file must open as SQLite and the last
     * row of SETTINGS must carry SharedData.Signature in column 1. Returns false when the backup
     * was rejected or could not be copied.
     */
    private boolean RestoreLocalBackup()
    {
        Context context= getApplicationContext();
        File extCacheDir = new File( context.getExternalCacheDir().getAbsolutePath());
        File currentDB = Environment.getDataDirectory();
        String backup = "//data//com.telvirex.es.fivebyfive//databases//" + SharedData.DatabaseName;

        // Check that this is a valid file
        int version =0;
        String sig=null;
        SQLiteDatabase db = null;
        try
        {
            File backupDB = new File(extCacheDir, "FiveFive.Backup");
            // Opening read-only keeps validation from altering the backup, and a file that is not
            // a database makes openDatabase or query throw into the catch below.
            db = SQLiteDatabase.openDatabase(backupDB.getPath(), null, SQLiteDatabase.OPEN_READONLY );
            Cursor cursor =db.query ("SETTINGS",null, null, null, null,null,null);

            if(cursor!= null)
            {
                if(cursor.getCount()>0) {
                    // Only the last row is consulted: with three SETTINGS rows, column 1 of the
                    // third row is the one compared.
                    cursor.moveToLast();
                    sig = cursor.getString(1);
                    version = cursor.getInt(2);
                }
                cursor.close();
                db.close();

                // An empty SETTINGS table leaves sig null, and Signature.equals(null) is false, so
                // such a file is rejected as well.
                if( !SharedData.Signature.equals( sig) )
                {
                    showSnackbar(getString(R.string.not_a_valid_file), R.color.message_alert );
                    return false;
                }
            }

        }
        catch (Exception ex)
        {
            // Reached when open succeeded but the query or a read failed, so the handle is
            // released before reporting.
            if (db != null)
                db.close();
            Log.e( SharedData.TAG, ex.getMessage() );
            showSnackbar(getString(R.string.not_a_valid_file), R.color.message_alert );
            return false;
        }

        try
        {
            File currentDBFile = getDatabasePath(SharedData.DatabaseName);
            // The shared adapter's connection is closed before the file underneath it is replaced.
            SQLAdapter.getsInstance(getApplicationContext()).CloseDb();
            File src = new File(extCacheDir, "FiveFive.Backup");
            // If the backup disappears between validation and this point, the copy is skipped but
            // RestoreSettings still runs and true is returned.
            if(src.exists()) {
                FileChannel backupDBchannel = new FileInputStream(src).getChannel();
                // FileOutputStream truncates the live database file, so transferFrom starting at
                // position 0 with the source size leaves an exact copy.
                FileChannel currentDBchannel = new FileOutputStream(currentDBFile).getChannel();
                // This overwrites the live database file byte for byte. A failure here returns
                // false, so the caller does not finish with 401.
                currentDBchannel.transferFrom(backupDBchannel, 0, backupDBchannel.size());
                backupDBchannel.close();
                currentDBchannel.close();
            }
            // Runs only after the copy, so it acts on the restored database contents.
            m_sqlAdapter.RestoreSettings();
            return true;
        }
        catch (Exception ex)
        {
            Log.e( SharedData.TAG, ex.getMessage() );
            showSnackbar(getString(R.string.error_saving), R.color.message_alert );
            return false;
        }
    }

    /**
     * Takes a stream from the content picker, writes it to FiveFiveRestored in the external cache,
     * checks its signature, then installs it over the live database. The caller closes the stream
     * only through this method. Returns false when the file could not be read, was rejected or
     * could not be copied.
     */
    private boolean copyInputStreamToFile(InputStream inputStream) {
        Context context= getApplicationContext();
        File extCacheDir = new File( context.getExternalCacheDir().getAbsolutePath());
        File currentDB = Environment.getDataDirectory();
        String backup = "//data//com.telvirex.es.fivebyfive//databases//" + SharedData.DatabaseName;

        // mkdirs returns false both on failure and when the directory already exists; processing
        // continues either way, and a real failure shows up when the output file is opened.
        if (!extCacheDir.mkdirs()) {
            Log.e( SharedData.TAG, "Unable to create temporary file for saving");
        }

        File restoredDB = new File(extCacheDir, "FiveFiveRestored");
        try {
            // Any earlier FiveFiveRestored is overwritten, so each pick starts from an empty file.
            OutputStream out = new FileOutputStream(restoredDB);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte file is written as
            // 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            inputStream.close();
        }
        catch (Exception ex)
        {
            Log.e( SharedData.TAG, ex.getMessage() );
            showSnackbar(getString(R.string.not_a_valid_backup), R.color.message_alert );
            return false;
        }

        // Check that this is a valid file
        int version =0;
        String sig=null;
        SQLiteDatabase db = null;
        try
        {
            // Same signature check as RestoreLocalBackup, applied to the copied file, but
            // reporting not_a_valid_backup.
            db = SQLiteDatabase.openDatabase(restoredDB.getPath(), null, SQLiteDatabase.OPEN_READONLY );
            Cursor cursor =db.query ("SETTINGS",null, null, null, null,null,null);

            if(cursor!= null)
            {
                if(cursor.getCount()>0) {
                    cursor.moveToLast();
                    sig = cursor.getString(1);
                    version = cursor.getInt(2);
                }
                cursor.close();
                db.close();

                if( !SharedData.Signature.equals( sig) )
                {
                    showSnackbar(getString(R.string.not_a_valid_backup), R.color.message_alert );
                    return false;
                }
            }

        }
        catch (Exception ex)
        {
            if (db != null)
                db.close();
            Log.e( SharedData.TAG, ex.getMessage() );
            showSnackbar(getString(R.string.not_a_valid_backup), R.color.message_alert );
            return false;
        }

        // Installs the validated copy exactly as RestoreLocalBackup installs FiveFive.Backup.
        try
        {
            File currentDBFile = getDatabasePath(SharedData.DatabaseName);
            SQLAdapter.getsInstance(getApplicationContext()).CloseDb();
            File src = new File(extCacheDir, "FiveFiveRestored");
            if(src.exists()) {
                FileChannel backupDBchannel = new FileInputStream(src).getChannel();
                FileChannel currentDBchannel = new FileOutputStream(currentDBFile).getChannel();
                currentDBchannel.transferFrom(backupDBchannel, 0, backupDBchannel.size());
                backupDBchannel.close();
                currentDBchannel.close();
            }
            m_sqlAdapter.RestoreSettings();
            return true;
        }
        catch (Exception ex)
        {
            Log.e( SharedData.TAG, ex.getMessage() );
            showSnackbar(getString(R.string.error_saving), R.color.message_alert );
            return false;
        }
    }

    /**
     * Returns text such as "Android SDK: 29 (10)", which onCreate writes to the log file.
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android SDK: " + sdkVersion + " (" + release +")";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_settings_import);

        Log.d( SharedData.TAG, "Enter Initial settings on create" );

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences( this);
        Boolean welcomeScreenShowValue = defaultSharedPreferences.getBoolean( "welcomeScreenShown", false);
        // finish() does not end onCreate, so the views and listeners below are still set up before
        // the activity closes.
        if( welcomeScreenShowValue)
        {
            // Jump out of this import activity
            Log.d( SharedData.TAG, "welcomeScreenShown" );
            this.setResult(RESULT_CANCELED);
            finish();
        }

        // The restore methods rely on this adapter for RestoreSettings after the copy.
        m_sqlAdapter = SQLAdapter.getsInstance(this);
        freshSetup = (TextView)findViewById( R.id.initial_setup_fresh_tv );
        restoreBackup = (TextView)findViewById( R.id.initial_setup_import_from_previous_tv );
        restoreCloud = (TextView)findViewById( R.id.initial_setup_import_from_cloud_tv );

        // Log setup entry and the OS version
        utils.LogToFile("Enter Initial setup");
        String androidVersion = getAndroidVersion();
        utils.LogToFile("Android version: " + androidVersion );

        // Called only after the three views are bound, because it changes restoreBackup.
        HandleImport();

        restoreCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Restore();
            }
        });

        restoreBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A rejected or failed restore keeps this screen open with its snackbar.
               if (RestoreLocalBackup()) {
                   setResult(SharedData.RESULT_CODE_INITIAL_SETUP_DONE);
                   finish();
               }
            }
        });

        // The child screen's outcome is handled in onActivityResult under
        // INITIAL_SETTINGS_REQUEST_CODE.
        freshSetup.setOnClickListener((view) -> {
                Intent intent = new Intent( getApplicationContext(), InitialSettingsFiveRM.class);
                startActivityForResult( intent, SharedData.INITIAL_SETTINGS_REQUEST_CODE);
             });

    }// on create

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d( SharedData.TAG, "On activity result initial import" );

        // A cancelled picker delivers null data, which leaves this screen open and unchanged.
        if (requestCode == SharedData.PICKING_RESULT_CODE && data != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                // Any exception from openInputStream or the copy is logged to file, and the screen
                // stays open.
                if (copyInputStreamToFile( inputStream)) {
                    this.setResult(SharedData.RESULT_CODE_INITIAL_SETUP_DONE);
                    finish();
                }
            }
            catch (Exception ex)
            {
                utils.LogToFile("OnResult: " + ex.getMessage());
            }
        }
        else if( requestCode == SharedData.INITIAL_SETTINGS_REQUEST_CODE && resultCode == SharedData.RESULT_CODE_INITIAL_SETUP_DONE)
        {
            this.setResult(resultCode);
            Log.d( SharedData.TAG, "Finish activity result initial import" );
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        this.setResult(RESULT_CANCELED);
    }
}
