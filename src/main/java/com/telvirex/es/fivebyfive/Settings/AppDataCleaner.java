/*
 * Application subclass that stores itself as a static instance when the process starts. For every
 * activity created afterwards, it requests sensor-driven portrait orientation unless the default
 * preference PREFS_KEY_PORTRAIT_MODE is false. It also provides a recursive delete, which
 * clearApplicationData uses to wipe the app's private data directory while keeping the lib entry.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telvirex.es.fivebyfive.Utils.SharedData;

import java.io.File;

public class AppDataCleaner extends Application {

    /**
     * Cached pointer to the single application context.
     */
    private static AppDataCleaner mInstance;

    /**
     * Deletes depth-first: each child goes before its parent, because File.delete cannot remove a
     * non-empty directory. The first failing child aborts the walk and returns false, leaving
     * later siblings and the parent in place. A plain file skips the loop and is deleted directly;
     * null returns false.
     */
    public static boolean deleteDir (File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir != null && dir.delete();
    }

    /**
     * Returns the single instance of AppDataCleaner.
     * @return the current instance of AppDataCleaner.
     */
    public static AppDataCleaner getInstance() {
        // Null until onCreate has run for the application.
        return mInstance;
    }
    /**
     * remove all of the application's files (except for the lib directory)
     */
    public void clearApplicationData() {
        File cacheDir = getCacheDir();
        // The cache directory sits directly inside the app's data directory, so its parent is the
        // root whose entries are deleted.
        File appDir = new File(cacheDir.getParent());
        if(appDir.exists()){
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i(SharedData.TAG, "File /data/data/APP_PACKAGE/" + s + " DELETED");
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // A missing preference reads as true, so the portrait lock is on by default. A
                // failed orientation request is only logged, so creation of the activity carries
                // on.
                if(preferences.getBoolean("PREFS_KEY_PORTRAIT_MODE", true) ) {
                    try {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } catch (Exception ex){
                        Log.d(SharedData.TAG, "lockPortraitMode exception");
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
