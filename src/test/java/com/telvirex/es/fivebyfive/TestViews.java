package com.telvirex.es.fivebyfive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a screen shows: the snackbar's text. */
public final class TestViews {

    private TestViews() {
    }

    /** The text of the snackbar on screen, or null. */
    public static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View found = find(activity.getWindow().getDecorView(), R.id.snackbar_text);
        return found == null ? null : ((TextView) found).getText().toString();
    }

    private static View find(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
