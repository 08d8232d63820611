/*
 * First-run settings screen. After the platform has built the preference list, a toolbar is
 * inserted above it, and the weight-unit preferences are loaded into a single-pane list. Pressing
 * the "InitialSetupDone" preference records the welcome screen as shown and returns a result code
 * to the caller, while the toolbar's back arrow just closes the screen. Because isLegacyLayout
 * returns true, the header-based layout is never used.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import java.util.List;

public class OneTimeSettingsActivity extends PreferenceActivity {
    /**
     * It keeps no state, so one shared instance serves every preference bound to it.
     */
    private static Preference.OnPreferenceChangeListener weightUnitListener = new WeightUnitChangeListener();
    SharedPreferences preferences;

    private void showInitialSettings() {
        if (isLegacyLayout(this)) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            PreferenceCategory category = new PreferenceCategory(this);
            category.setTitle(R.string.prefs_initial_settings);
            // Adds the preferences declared in prefs_advanced_weights, after which they can be
            // found by key.
            addPreferencesFromResource(R.xml.prefs_advanced_weights);
            bindSummary(findPreference("PREFS_KEY_WEIGHT_UNIT"));
            Preference preference = findPreference("InitialSetupDone");
            // findPreference returns null for an unknown key, so prefs_advanced_weights must
            // define "InitialSetupDone".
            preference.setOnPreferenceClickListener(new InitialSetupClickListener(this));
        }
    }

    private static void bindSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(weightUnitListener);
        // The listener is called once by hand with the stored value so the summary shows before
        // any change; an unset key passes "", and if no entry value matches, the summary is
        // cleared.
        weightUnitListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    private static boolean isXLargeScreen(Context context) {
        // Only the size bits of screenLayout are kept and compared with SCREENLAYOUT_SIZE_XLARGE,
        // so smaller size classes give false.
        return (Configuration.SCREENLAYOUT_SIZE_MASK & context.getResources().getConfiguration().screenLayout) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private static boolean isLegacyLayout(Context context) {
        // Returns true for every context, so onBuildHeaders loads no headers, onIsMultiPane
        // returns false and showInitialSettings always adds the preferences.
        return true;
    }

    @TargetApi(11)
    public void onBuildHeaders(List<Header> target) {
        if (!isLegacyLayout(this))
            loadHeadersFromResource(R.xml.pref_headers, target);
    }

    public boolean onIsMultiPane() {
        return isXLargeScreen(this) && !isLegacyLayout(this);
    }


    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Insert the toolbar at the top of the layout that holds the preference list
        LinearLayout viewgroup = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, viewgroup, false);
        // Index 0 puts the toolbar above the list's containers; inflating with the parent but
        // attachToRoot false gives it that parent's layout params without adding it twice.
        viewgroup.addView(toolbar, 0);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        if (SharedData.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showInitialSettings();
    }

    /**
     * Shows the chosen unit's label as the summary (e.g. "kg" for "1").
     */
    static class WeightUnitChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            ListPreference unit = (ListPreference) preference;
            int index = unit.findIndexOfValue(value.toString());
            // findIndexOfValue gives -1 for an unknown value, which clears the summary; returning
            // true lets the new value be stored.
            preference.setSummary(index >= 0 ? unit.getEntries()[index] : null);
            return true;
        }
    }

    /**
     * Ends the first-run settings: marks the welcome screen as shown and returns
     * RESULT_CODE_INITIAL_SETUP_DONE to the caller.
     */
    static class InitialSetupClickListener implements Preference.OnPreferenceClickListener {
        private final OneTimeSettingsActivity activity;

        InitialSetupClickListener(OneTimeSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // apply writes to disk in the background, but the flag is visible at once to later
            // reads of the same preferences.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("welcomeScreenShown", true).apply();
            // The result is set before finish so the caller receives it.
            activity.setResult(SharedData.RESULT_CODE_INITIAL_SETUP_DONE);
            activity.finish();
            return true;
        }
    }

    /** The toolbar's back arrow closes the screen. */
    static class ToolbarBackListener implements View.OnClickListener {
        private final OneTimeSettingsActivity activity;

        ToolbarBackListener(OneTimeSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
