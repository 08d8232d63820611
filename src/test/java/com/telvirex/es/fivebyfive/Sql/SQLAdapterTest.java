package com.telvirex.es.fivebyfive.Sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvirex.es.fivebyfive.AppTestBase;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.Utils.utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;

public class SQLAdapterTest extends AppTestBase {

    @Test
    public void lastWorkOutTypeIsMinusOneThenTheStoredType() {
        SQLAdapter db = SQLAdapter.getsInstance(context());
        assertEquals(-1, db.GetLastWorkOutType());
        db.SaveAllWorkouts(1, new Date(), new long[]{1, 2, 3}, new ArrayList<Long>(), "", 0f);
        assertEquals(1, db.GetLastWorkOutType());
    }

    @Test
    public void dateTextRoundTrips() {
        assertEquals("2026-03-09", utils.getSimpleStringFromDate(utils.getDateFromString("2026-03-09")));
    }
}
