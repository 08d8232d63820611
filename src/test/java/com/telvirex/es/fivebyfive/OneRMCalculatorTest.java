/*
 * Robolectric test of the one-rep-max calculator screen, which updates the max box as soon as the
 * weight or reps text changes.
 */
package com.telvirex.es.fivebyfive;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OneRMCalculatorTest extends AppTestBase {

    @Test
    public void estimatesTheOneRepMaxAsTypedWithRepsCappedAtFifteen() {
        OneRMCalculator activity = Robolectric.buildActivity(OneRMCalculator.class).setup().get();
        TextView weight = activity.findViewById(R.id.edit_box_squat_weight);
        TextView reps = activity.findViewById(R.id.edit_box_squat_reps);
        TextView max = activity.findViewById(R.id.edit_box_squat_rpm);
        weight.setText("100");
        reps.setText("10");
        // 100 at 10 reps gives 133.0, while one rep returns the weight itself.
        assertEquals("133.0", max.getText().toString());
        reps.setText("1");
        assertEquals("100.0", max.getText().toString());
        // 30 reps is rewritten to 15 in the box, and the max then becomes 150.0.
        reps.setText("30");
        assertEquals("15", reps.getText().toString());
        assertEquals("150.0", max.getText().toString());
        // An empty weight clears the result.
        weight.setText("");
        assertEquals("", max.getText().toString());
    }
}
