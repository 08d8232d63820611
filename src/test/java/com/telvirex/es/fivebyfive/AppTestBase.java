package com.telvirex.es.fivebyfive;

import org.robolectric.RuntimeEnvironment;

import com.telvirex.es.fivebyfive.Utils.SharedData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Every Robolectric test gets a new application and data folder, while the database adapter
 * and its helper (and Material's snackbar manager) are process-wide singletons: they are dropped
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSingletons() throws Exception {
        // The fields are private and looked up by name, so renaming one fails here with
        // NoSuchFieldException.
        clearStatic(Class.forName("com.telvirex.es.fivebyfive.Sql.SQLAdapter"), "sInstance");
        clearStatic(Class.forName("com.telvirex.es.fivebyfive.Sql.SQLAdapter$SQLHelper"), "sInstance");
        // a snackbar still showing from an earlier test would hold back the next one
        clearStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        // SharedData is static too and keeps its lists and flags across tests in one process, so
        // they are reset here.
        SharedData.completedMainWorkouts.clear();
        SharedData.competedAdditionalWorkOuts.clear();
        SharedData.additionalWorkOuts.clear();
        SharedData.WorkOutType = 0;
        SharedData.mIsFullFeature = false;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets a static field.
        field.set(null, null);
    }

    protected android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
