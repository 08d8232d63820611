package com.telvirex.es.fivebyfive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/** Finds what a screen shows: the snackbar's text. */
public final class TestViews {

    private TestViews() {
    }

    /**
     * The text of the snackbar on screen, or null. The snackbar is then left to time out: one shown
     * while another is still up waits in Material's queue, which holds it only weakly, so a garbage
     * collection could drop it.
     */
    public static String snackbarText(Activity activity) {
        // Runs pending work first, so a snackbar that is just being shown is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up before timing out, because the view leaves the window once the snackbar is
        // dismissed.
        View found = find(activity.getWindow().getDecorView(), R.id.snackbar_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return found == null ? null : ((TextView) found).getText().toString();
    }

    private static View find(View view, int id) {
        // Depth-first; the first view with the id wins.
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
