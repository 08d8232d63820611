/*
 * Writes lifts through SQLAdapter and reads them back. It covers the last lift and workout type,
 * the notes and completed type of a saved day, and lifts with empty warm-ups. It also covers the
 * deload and saw-tooth checks, which look at a lift's latest sessions, and the date and list
 * conversions in utils.
 */
package com.telvirex.es.fivebyfive.Sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;

public class SQLAdapterTest extends AppTestBase {

    /**
     * Stores a five-by-five lift dated now with the given state and edited flag, and returns the
     * id AddWorkOut gives back.
     */
    private long addLift(SQLAdapter db, String name, double weight, String state, int edited) {
        WorkOut lift = new WorkOut(0, name, weight, new int[]{5, 5, 5, 5, 5}, 5, 5,
                new double[]{20, 30, 40}, new int[]{5, 5, 3}, "", state);
        lift.setM_Date(new Date());
        lift.setM_Edited(edited);
        return db.AddWorkOut(lift);
    }

    @Test
    public void storedLiftAndWorkoutReadBack() {
        SQLAdapter db = SQLAdapter.getsInstance(context());
        // An empty database reports the last workout type as -1.
        assertEquals(-1, db.GetLastWorkOutType());
        long id = addLift(db, "Squat", 100, "Completed", 0);
        WorkOut last = db.GetLastWorkOut("Squat");
        assertEquals(id, last.getM_Id());
        assertEquals(100, last.getM_MainWeight(), 0.001);
        assertEquals("Completed", last.getM_State());

        Date day = utils.getDateFromString("2026-03-09");
        // A day saved as type 1 is read back as workout "B", with its notes kept.
        db.SaveAllWorkouts(1, day, new long[]{id, id, id}, new ArrayList<Long>(), "felt good", 4f);
        assertEquals(1, db.GetLastWorkOutType());
        assertEquals("B", db.GetCompletedWorkoutType("2026-03-09"));
        assertEquals("felt good", db.getNotes("2026-03-09"));
    }

    @Test
    public void liftWithoutWarmupsOrSetsReadsBackEmpty() {
        SQLAdapter db = SQLAdapter.getsInstance(context());
        WorkOut lift = new WorkOut(0, "Squat", 100, new int[0], 5, 5, new double[0], new int[0], "", "Completed");
        lift.setM_Date(utils.getDateFromString("2026-03-09"));
        db.AddWorkOut(lift);
        assertTrue(db.getMainWorkOuts("2026-03-09"));
        // Empty warm-up and set arrays are stored and read back as zero-length arrays.
        assertEquals(0, SharedData.completedMainWorkouts.get(0).getM_WarmupWeights().length);
    }

    @Test
    public void deloadNeedsThreeStalledSessionsInARow() {
        SQLAdapter db = SQLAdapter.getsInstance(context());
        addLift(db, "Squat", 100, "Stalled", 0);
        addLift(db, "Squat", 100, "Stalled", 0);
        // Two stalled sessions are not enough for a threshold of 3; the third makes it a deload,
        // and a later completed session ends the run.
        assertFalse(db.IsDeload("Squat", 3));
        addLift(db, "Squat", 100, "Stalled", 0);
        assertTrue(db.IsDeload("Squat", 3));
        addLift(db, "Squat", 100, "Completed", 0);
        assertFalse(db.IsDeload("Squat", 3));
    }

    @Test
    public void sawToothNeedsRecentSessionsDoneAndUnedited() {
        SQLAdapter db = SQLAdapter.getsInstance(context());
        addLift(db, "Squat", 100, "Completed", 0);
        addLift(db, "Squat", 105, "Completed", 0);
        assertFalse(db.IsSawToothSession("Squat", 3));
        addLift(db, "Squat", 110, "Completed", 0);
        // Three completed, unedited Squat sessions make a saw-tooth session; a newer stalled one
        // takes it away.
        assertTrue(db.IsSawToothSession("Squat", 3));
        addLift(db, "Squat", 110, "Stalled", 0);
        assertFalse(db.IsSawToothSession("Squat", 3));
        addLift(db, "Bench Press", 60, "Completed", 0);
        addLift(db, "Bench Press", 60, "Completed", 0);
        addLift(db, "Bench Press", 65, "Completed", 1);
        // Bench Press has three completed sessions, but the newest is marked edited, so it does
        // not count.
        assertFalse(db.IsSawToothSession("Bench Press", 3));
    }

    @Test
    public void utilsDatesAndListsRoundTrip() {
        assertEquals("2026-03-09", utils.getSimpleStringFromDate(utils.getDateFromString("2026-03-09")));
        assertEquals("40;50;60", utils.GetStringFromInts(utils.GetIntsFromString("40;50;60")));
        assertEquals(0, utils.GetIntsFromString("").length);
        // 117.5 must survive format_double unchanged when parsed back.
        assertEquals(117.5, Double.parseDouble(utils.format_double(117.5)), 0.0);
    }
}
