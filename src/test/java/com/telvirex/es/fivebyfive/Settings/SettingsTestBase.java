/*
 * Base for the settings tests. start builds and resumes SettingsActivityWorkout and keeps its
 * controller so a test can pause it. tap finds an entry's list position and clicks it; open, ok,
 * cancel, text and type then work on the dialog that tap shows. Each helper that clicks drains the
 * main looper, so the dialog and stored values are in place before the next step.
 */
package com.telvirex.es.fivebyfive.Settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** Drives the workout settings screen as a user does: tap an entry, type into its dialog, OK. */
public abstract class SettingsTestBase extends AppTestBase {

    protected ActivityController<SettingsActivityWorkout> controller;
    protected SettingsActivityWorkout screen;
    /**
     * Snapshot of SharedData's static, non-final fields, taken before each test and written back
     * after it.
     */
    private final Map<Field, Object> sharedData = new HashMap<>();

    /** Leaving the screen changes SharedData's static state: it is put back after each test. */
    @Before
    public void keepSharedData() throws Exception {
        for (Field f : SharedData.class.getDeclaredFields()) {
            // Final fields are skipped because reflection cannot set static finals back; the rest
            // are made accessible so private ones are saved too.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                sharedData.put(f, f.get(null));
            }
        }
    }

    @After
    public void restoreSharedData() throws Exception {
        for (Map.Entry<Field, Object> e : sharedData.entrySet())
            e.getKey().set(null, e.getValue());
    }

    protected SettingsActivityWorkout start() {
        controller = Robolectric.buildActivity(SettingsActivityWorkout.class).setup();
        return screen = controller.get();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the key in the preference list. */
    protected void tap(String key) {
        ListAdapter adapter = screen.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches the entry by identity with findPreference's result, so the key must name a
            // preference in the root adapter; the index found is the list position that gets
            // clicked.
            if (adapter.getItem(i) == screen.findPreference(key)) {
                screen.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + key);
    }

    protected Dialog open(String key) {
        tap(key);
        // Only DialogPreference entries can be opened this way; any other type fails the cast.
        Dialog dialog = ((DialogPreference) screen.findPreference(key)).getDialog();
        if (dialog == null || !dialog.isShowing())
            throw new AssertionError("no dialog for " + key);
        return dialog;
    }

    protected static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the dialog's close handling and stored values have run before
        // the test reads prefs.
        idle();
    }

    protected static void cancel(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
