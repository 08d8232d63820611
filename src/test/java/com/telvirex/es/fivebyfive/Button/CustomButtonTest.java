/*
 * Robolectric tests of CustomButton, using a set button taken from the inflated set-button row:
 * one walks the rep count through taps and SetComplete, the other flips the warm-up state.
 */
package com.telvirex.es.fivebyfive.Button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.R;

import org.junit.Test;

public class CustomButtonTest extends AppTestBase {

    private CustomButton setButton() {
        View row = LayoutInflater.from(context()).inflate(R.layout.main_lift_set_buttons, null);
        return row.findViewById(R.id.check_set_1);
    }

    @Test
    public void aTapStepsTheRepsFromNoneToFiveAndDownToNoneAgain() {
        CustomButton set = setButton();
        // The button is hidden in the layout, yet performClick still runs its listener, so the
        // taps below work.
        assertEquals(View.GONE, set.getVisibility());
        String shown = set.getText().toString();
        // Seven taps from 0 give 5, 4, 3, 2, 1 and 0, then wrap to 5, which leaves the button at
        // full reps and activated.
        for (int i = 0; i < 6; i++) {
            set.performClick();
            shown += "," + set.getText();
        }
        set.performClick();
        shown += "," + set.getText();
        assertEquals("0,5,4,3,2,1,0,5", shown);
        assertTrue(set.isActivated());

        // Three of five reps clears activated and sets selected; one tap then steps down to 2
        // rather than back to 5.
        set.SetComplete(3);
        assertEquals("3", set.getText().toString());
        assertFalse(set.isActivated());
        assertTrue(set.isSelected());
        set.performClick();
        assertEquals("2", set.getText().toString());
    }

    @Test
    public void warmUpClickTogglesTheDoneStateAndShowsIt() {
        CustomButton warmUp = setButton();
        warmUp.setState(true);
        assertTrue(warmUp.GetWarmUpState());
        assertTrue(warmUp.isActivated());
        warmUp.WarmupClick();
        assertFalse(warmUp.GetWarmUpState());
        assertFalse(warmUp.isActivated());
        warmUp.WarmupClick();
        assertTrue(warmUp.GetWarmUpState());
    }
}
