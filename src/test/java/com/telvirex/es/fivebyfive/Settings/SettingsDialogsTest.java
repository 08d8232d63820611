/*
 * Opens each dialog of the workout settings screen, types into its fields and checks both the
 * stored preference keys and what the dialog shows when reopened. The cases cover Cancel leaving
 * storage untouched, fields that fail to parse, limits on sets and reps, warm-up rows being added,
 * removed and recycled, plate counts, the five-rep-max estimate, and how the kg or lb unit changes
 * the defaults and rounding.
 */
package com.telvirex.es.fivebyfive.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.R;

import org.junit.Test;

/** Each settings dialog stores what is typed on OK and shows it when opened again. */
public class SettingsDialogsTest extends SettingsTestBase {

    @Test
    public void unitsDialogStoresTheChosenUnitOnOkOnly() {
        start();
        Dialog d = open("PREFS_KEY_WEIGHT_UNIT");
        // With nothing stored, lb is the checked default; Cancel must leave the key absent even
        // though kg was clicked.
        assertTrue(((RadioButton) d.findViewById(R.id.prefs_inc_unit_lb_radio)).isChecked());
        d.findViewById(R.id.prefs_inc_unit_kg_radio).performClick();
        cancel(d);
        assertFalse(prefs().contains("PREFS_KEY_WEIGHT_UNIT"));

        d = open("PREFS_KEY_WEIGHT_UNIT");
        d.findViewById(R.id.prefs_inc_unit_kg_radio).performClick();
        ok(d);
        assertEquals("1", prefs().getString("PREFS_KEY_WEIGHT_UNIT", ""));
        assertTrue(((RadioButton) open("PREFS_KEY_WEIGHT_UNIT").findViewById(R.id.prefs_inc_unit_kg_radio)).isChecked());
    }

    @Test
    public void incrementsDialogKeepsTheOldValueOfAFieldThatIsNoNumber() {
        start();
        Dialog d = open("INCREMENTS_DIALOG");
        // With lb as the unit, the squat increment opens at 10.0.
        assertEquals("10.0", text(d, R.id.edit_box_squat_weight));
        type(d, R.id.edit_box_squat_weight, "7.5");
        // "x" fails to parse, so m_bench_weight_inc keeps its default of 5 while the squat field
        // stores 7.5.
        type(d, R.id.edit_box_bp_weight, "x");
        ok(d);
        assertEquals(7.5f, prefs().getFloat("m_sqaut_weight_inc", 0), 0);
        assertEquals(5f, prefs().getFloat("m_bench_weight_inc", 0), 0);
        d = open("INCREMENTS_DIALOG");
        assertEquals("7.5", text(d, R.id.edit_box_squat_weight));
        assertEquals("5.0", text(d, R.id.edit_box_bp_weight));
    }

    @Test
    public void setsDialogStoresOneToFiveAndFiveForAnythingElse() {
        start();
        Dialog d = open("SETS_DIALOG");
        // The deadlift field opens at 1 and is never typed, so DL_SETS is stored as 1 on OK.
        assertEquals("1", text(d, R.id.edit_box_dl_weight));
        type(d, R.id.edit_box_squat_weight, "3");
        // 9 lies outside one to five, so BP_SETS is stored as 5, while the squat's 3 is kept.
        type(d, R.id.edit_box_bp_weight, "9");
        ok(d);
        assertEquals(3, prefs().getInt("SQ_SETS", 0));
        assertEquals(5, prefs().getInt("BP_SETS", 0));
        assertEquals(1, prefs().getInt("DL_SETS", 0));
        assertEquals("3", text(open("SETS_DIALOG"), R.id.edit_box_squat_weight));
    }

    @Test
    public void timerDialogStoresTheMinutesOnOkOnly() {
        start();
        Dialog d = open("TIMER_PER_LIFT_DIALOG");
        // The barbell-row main-set timer opens at 1.5 minutes.
        assertEquals("1.5", text(d, R.id.edit_box_br_main_set_time));
        type(d, R.id.edit_box_squat_warm_up_time, "2");
        cancel(d);
        // Cancel discards the typed 2, so the squat warm-up timer key stays absent.
        assertFalse(prefs().contains("m_squat_warm_up_timer"));

        d = open("TIMER_PER_LIFT_DIALOG");
        type(d, R.id.edit_box_squat_warm_up_time, "2");
        type(d, R.id.edit_box_br_main_set_time, "3.5");
        ok(d);
        assertEquals(2f, prefs().getFloat("m_squat_warm_up_timer", 0), 0);
        assertEquals(3.5f, prefs().getFloat("m_barbell_row_main_set_timer", 0), 0);
        // The stored 2 reads back as "2.0" because it is kept as a float.
        assertEquals("2.0", text(open("TIMER_PER_LIFT_DIALOG"), R.id.edit_box_squat_warm_up_time));
    }

    @Test
    public void warmupDialogStoresItsRowsAndTheBarAsMinimumUnderTheKeyTheWorkoutReads() {
        start();
        Dialog d = open("WARMUP_DIALOG");
        CheckBox useBar = d.findViewById(R.id.useEmptyBar);
        assertTrue(useBar.isChecked());
        ListView rows = d.findViewById(R.id.list_weight_reps);
        // The default list has three rows; after add_set there are four, which is why the stored
        // reps end in 3;3.
        assertEquals(3, rows.getAdapter().getCount());
        d.findViewById(R.id.add_set).performClick();
        assertEquals(4, rows.getAdapter().getCount());
        // The new row copies the last one; its weight box is typed over.
        ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.weight)).setText("70");
        useBar.setChecked(false);
        ok(d);
        // Rows are stored in order as semicolon-joined strings: weights under
        // DYNAMIC_WARMUP_PERCENTAGES and reps under DYNAMIC_WARMUP_REPS.
        assertEquals("40;50;60;70", prefs().getString("DYNAMIC_WARMUP_PERCENTAGES", ""));
        assertEquals("5;5;3;3", prefs().getString("DYNAMIC_WARMUP_REPS", ""));
        assertFalse(prefs().getBoolean("PREFS_KEY_USE_BAR_AS_MINIMUM", true));

        d = open("WARMUP_DIALOG");
        assertFalse(((CheckBox) d.findViewById(R.id.useEmptyBar)).isChecked());
        // Four removals from four rows still leave the single row 40, so removal stops at one row.
        d.findViewById(R.id.remove_set).performClick();
        d.findViewById(R.id.remove_set).performClick();
        d.findViewById(R.id.remove_set).performClick();
        d.findViewById(R.id.remove_set).performClick();
        ok(d);
        assertEquals("40", prefs().getString("DYNAMIC_WARMUP_PERCENTAGES", ""));
    }

    @Test
    public void aRecycledWarmupRowEditsTheRowItNowShows() {
        start();
        Dialog d = open("WARMUP_DIALOG");
        ListView rows = d.findViewById(R.id.list_weight_reps);
        // The view built for row 0 is passed back as the view to reuse for row 2; it must then
        // show row 2's 60.0, and its edit must land in row 2, giving 40;50;65.
        View row = rows.getAdapter().getView(0, null, rows);
        row = rows.getAdapter().getView(2, row, rows);
        assertEquals("60.0", ((TextView) row.findViewById(R.id.weight)).getText().toString());
        ((TextView) row.findViewById(R.id.weight)).setText("65");
        ok(d);
        assertEquals("40;50;65", prefs().getString("DYNAMIC_WARMUP_PERCENTAGES", ""));
        assertEquals("5;5;3", prefs().getString("DYNAMIC_WARMUP_REPS", ""));
    }

    @Test
    public void platesDialogStoresEvenPlateCountsAndTheBars() {
        start();
        Dialog d = open("WEIGHT_PLATES_DIALOG");
        // With lb, the first plate's value opens at 55.0 and the bar at 45.
        assertEquals("55.0", text(d, R.id.value_plate_0));
        assertEquals("45", text(d, R.id.bar_weight_et));
        type(d, R.id.plate_0, "3");
        type(d, R.id.plate_1, "0");
        type(d, R.id.value_plate_2, "30");
        type(d, R.id.sq_bar_weight_et, "15");
        ((CheckBox) d.findViewById(R.id.check_plate_1)).setChecked(false);
        ok(d);
        // Plate counts are stored as even numbers: 3 typed becomes 4, and 0 becomes 2.
        assertEquals(4, prefs().getInt("m_weight_plate_0_plates", 0));
        assertEquals(2, prefs().getInt("m_weight_plate_1_plates", 0));
        assertEquals(30f, prefs().getFloat("m_weight_plate_2_value", 0), 0);
        // The squat bar weight is kept as the typed string "15", while plate values are floats.
        assertEquals("15", prefs().getString("m_bar_weight_sq", ""));
        assertFalse(prefs().getBoolean("m_weight_plate_1_checked", true));

        d = open("WEIGHT_PLATES_DIALOG");
        assertEquals("4", text(d, R.id.plate_0));
        assertEquals("15", text(d, R.id.sq_bar_weight_et));
        assertFalse(((CheckBox) d.findViewById(R.id.check_plate_1)).isChecked());
    }

    @Test
    public void fiveRepMaxDialogEstimatesAsTypedAndStoresUnderTheBackedUpKeys() {
        start();
        Dialog d = open("FIVE_REP_MAX_DIALOG");
        type(d, R.id.edit_box_squat_weight, "100");
        type(d, R.id.edit_box_squat_reps, "5");
        // The estimate updates as reps change: 100 at 5 reps shows 100.0, and at 10 reps 120.0.
        assertEquals("100.0", text(d, R.id.edit_box_squat_rpm));
        type(d, R.id.edit_box_squat_reps, "10");
        assertEquals("120.0", text(d, R.id.edit_box_squat_rpm));
        type(d, R.id.edit_box_squat_reps, "20");
        // Reps above the limit are replaced in the field: 20 becomes 15.
        assertEquals("15", text(d, R.id.edit_box_squat_reps));
        type(d, R.id.edit_box_br_weight, "60");
        type(d, R.id.edit_box_br_reps, "5");
        type(d, R.id.edit_box_br_weight, "");
        // Clearing the weight clears the estimate, and on OK the barbell row max is stored as 0.
        assertEquals("", text(d, R.id.edit_box_br_rpm));
        ok(d);
        // m_squat_weight / m_squat_reps are the keys of setup, the SETTINGS table and restore.
        assertEquals(100f, prefs().getFloat("m_squat_weight", 0), 0);
        assertEquals(15, prefs().getInt("m_squat_reps", 0));
        float max = prefs().getFloat("m_squat_max", 0);
        // At 15 reps the stored max must exceed the 120 seen at 10 reps; reopening shows this same
        // float through String.valueOf.
        assertTrue(max > 120);
        assertEquals(0f, prefs().getFloat("m_barbell_row_max", -1), 0);

        d = open("FIVE_REP_MAX_DIALOG");
        assertEquals("100.0", text(d, R.id.edit_box_squat_weight));
        assertEquals("15", text(d, R.id.edit_box_squat_reps));
        assertEquals(String.valueOf(max), text(d, R.id.edit_box_squat_rpm));
    }

    @Test
    public void theUnitDecidesTheDefaultsAndRoundingTheDialogsShow() {
        start();
        Dialog d = open("FIVE_REP_MAX_DIALOG");
        type(d, R.id.edit_box_squat_weight, "103");
        type(d, R.id.edit_box_squat_reps, "5");
        // In lb, 103 at 5 reps rounds to 105.0; after switching to kg the same entry gives 102.5,
        // and switching back gives 105.0 again.
        assertEquals("105.0", text(d, R.id.edit_box_squat_rpm));
        cancel(d);

        d = open("PREFS_KEY_WEIGHT_UNIT");
        d.findViewById(R.id.prefs_inc_unit_kg_radio).performClick();
        ok(d);
        // Switching to kg also changes the defaults: squat increment 5.0, first plate 25.0 and bar
        // 20.0.
        assertEquals("5.0", text(open("INCREMENTS_DIALOG"), R.id.edit_box_squat_weight));
        d = open("WEIGHT_PLATES_DIALOG");
        assertEquals("25.0", text(d, R.id.value_plate_0));
        assertEquals("20.0", text(d, R.id.bar_weight_et));
        d = open("FIVE_REP_MAX_DIALOG");
        type(d, R.id.edit_box_squat_weight, "103");
        type(d, R.id.edit_box_squat_reps, "5");
        assertEquals("102.5", text(d, R.id.edit_box_squat_rpm));
        cancel(d);

        d = open("PREFS_KEY_WEIGHT_UNIT");
        d.findViewById(R.id.prefs_inc_unit_lb_radio).performClick();
        ok(d);
        d = open("FIVE_REP_MAX_DIALOG");
        type(d, R.id.edit_box_squat_weight, "103");
        type(d, R.id.edit_box_squat_reps, "5");
        assertEquals("105.0", text(d, R.id.edit_box_squat_rpm));
    }
}
