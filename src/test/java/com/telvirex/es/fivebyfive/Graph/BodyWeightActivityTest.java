/*
 * Robolectric tests of BodyWeightActivity against the real database. A weigh-in is refused without
 * a weight and saved with one, listed when the screen is opened again, and removed through a
 * confirm dialog. A picked date is shown and stored, while a future date only raises a snackbar.
 * The enter and pick helpers drive the views as a user would, idling the main looper so that
 * posted work runs before anything is asserted.
 */
package com.telvirex.es.fivebyfive.Graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.TestViews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class BodyWeightActivityTest extends AppTestBase {

    private BodyWeightActivity start() {
        return Robolectric.buildActivity(BodyWeightActivity.class).setup().get();
    }

    private void enter(BodyWeightActivity a, String weight, String fat) {
        ((EditText) a.findViewById(R.id.body_weight)).setText(weight);
        ((EditText) a.findViewById(R.id.body_fat)).setText(fat);
        a.findViewById(R.id.btn_body_weight_save).performClick();
    }

    @Test
    public void weighInIsSavedListedAndDeleted() {
        BodyWeightActivity a = start();
        // An empty weight is refused: nothing is stored and the screen stays open.
        enter(a, "", "15");
        assertTrue(SQLAdapter.getsInstance(context()).GetBodyWeights().isEmpty());
        assertFalse(a.isFinishing());

        enter(a, "80.5", "15");
        // A valid save closes the screen with this result code for its caller.
        assertTrue(a.isFinishing());
        assertEquals(97, shadowOf(a).getResultCode());

        // A fresh activity reads its list from the database, so the row shows what was stored; a
        // body fat of 15 comes back as 15.0.
        a = start();
        ListView list = a.findViewById(R.id.previous_body_weights);
        assertEquals(1, list.getAdapter().getCount());
        TextView weight = list.getAdapter().getView(0, null, list).findViewById(R.id.weight);
        assertEquals("80.5 @ 15.0%", weight.getText().toString());

        // Tapping the row opens a confirm dialog. Its positive button deletes the entry, and
        // idling lets the list refresh before both the database and the adapter are checked for
        // emptiness.
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SQLAdapter.getsInstance(context()).GetBodyWeights().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void pickedDateIsSavedAndAFutureDateIsToldAndRefused() {
        BodyWeightActivity a = start();
        TextView dateButton = a.findViewById(R.id.btn_body_weight_date);
        pick(a, 2024, Calendar.MARCH, 9);
        assertEquals("2024-03-09", dateButton.getText().toString());

        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 2);
        // Two days ahead is in the future whatever today is, so the pick is refused and the button
        // keeps the earlier date.
        pick(a, next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        assertEquals(a.getString(R.string.date_in_future), TestViews.snackbarText(a));
        assertEquals("2024-03-09", dateButton.getText().toString());

        // The weight is stored under the picked date, not today, as the stored date text shows.
        enter(a, "80", "");
        assertEquals("2024-03-09", SQLAdapter.getsInstance(context()).GetBodyWeights().get(0).getmDate());
    }

    private void pick(BodyWeightActivity a, int year, int month, int day) {
        a.findViewById(R.id.btn_body_weight_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // The picker opens on today each time, even after an earlier pick, because this check also
        // runs on the second call.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
