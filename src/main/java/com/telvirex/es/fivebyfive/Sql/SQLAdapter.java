/*
 * Keeps a workout log in an on-device SQLite database and copies app settings between that
 * database and the default SharedPreferences. SQLAdapter is a process-wide singleton over the
 * SQLHelper singleton, which owns the schema; most public methods open the database through the
 * helper, run one query or a short run of writes, and close it again. Main lifts, assistance
 * exercise sessions, the assistance exercise catalogue, per-day session summaries, body weight
 * entries and a settings snapshot live in separate tables. Dates are stored as text and matched by
 * string equality or parsed with "yyyy-MM-dd", and multi-value fields are ";"-joined text that the
 * private parsers turn back into arrays. Some readers fill lists in SharedData instead of
 * returning them.
 */
package com.telvirex.es.fivebyfive.Sql;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.BodyWeight;
import com.telvirex.es.fivebyfive.Model.NewAdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.Model.XYSet;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Suppresses the lint check that getColumnIndex may return -1; each column looked up by name in
 * this class is in its query's projection, or the query selects all columns.
 */
@SuppressLint("Range")
public class SQLAdapter {
    /**
     * Shared helper, created by the constructor on the first getsInstance call; every database
     * access below goes through it, so all methods work on one database file.
     */
    private static SQLHelper sqlHelper;
    /**
     * Static application context, set by the constructor; only AddSettings and RestoreSettings use
     * it, to reach the default SharedPreferences. Because getsInstance passes the application
     * context, no Activity is held here.
     */
    private static Context context;
    private boolean m_saw_progression = false;
    /**
     * The one adapter, created lazily by getsInstance and kept for the life of the process.
     */
    private static SQLAdapter sInstance;

    /**
     * Builds the adapter on the first call and returns the same object afterwards; synchronized so
     * that two threads calling at once cannot each build one. Only the application context is
     * passed on, so any Context may be given.
     */
    public static synchronized SQLAdapter getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SQLAdapter(context.getApplicationContext());
        }
        return sInstance;
    }

    private SQLAdapter(Context context) {
        // The field is static, so this sets the class-wide context used by the settings methods.
        this.context = context;
        sqlHelper = SQLHelper.getInstance(context);
    }

    /**
     * Parses a ";"-separated list of doubles written by the add methods. Null or an empty string
     * gives an empty array. A trailing ";" is tolerated because split drops trailing empty
     * strings. Any unparsable element throws NumberFormatException to the caller.
     */
    private double[] GetDoublesFromString(String weights) {
        if (weights == null || weights.isEmpty())
            return new double[0];
        String[] allweights = weights.split(";");
        double[] all = new double[allweights.length];
        for (int i = 0; i < allweights.length; i++) {
            all[i] = Double.parseDouble(allweights[i]);
        }
        return all;
    }

    /**
     * Parses a ";"-separated list of ints. Null or an empty string gives an empty array. On the
     * first bad element the error is logged and the partly filled array is returned, with 0 in
     * every remaining slot. For example, "5;x;5" gives [5, 0, 0].
     */
    private int[] GetIntsFromString(String ints) {
        if (ints == null || ints.isEmpty())
            return new int[0];
        String[] allints = ints.split(";");
        int[] all = new int[allints.length];
        try {
            for (int i = 0; i < allints.length; i++) {
                all[i] = Integer.parseInt(allints[i]);
            }
        } catch (Exception e) {
            Log.e(SharedData.TAG, e.getMessage());
        }
        return all;
    }

    /**
     * Owns the schema. SQLiteOpenHelper creates the database file on the first getReadableDatabase
     * or getWritableDatabase call and runs onCreate for that new file. Like SQLAdapter it is a
     * lazily built singleton on the application context. Its string constants serve as table and
     * column names, and the settings ones also serve as SharedPreferences keys.
     */
    static class SQLHelper extends SQLiteOpenHelper {


        private static SQLHelper sInstance;

        /**
         * Same lazy, synchronized pattern as SQLAdapter.getsInstance, so all callers in the
         * process share one helper.
         */
        public static synchronized SQLHelper getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new SQLHelper(context.getApplicationContext());
            }
            return sInstance;
        }

        private SQLHelper(Context context) {
            // A null cursor factory gives the default cursors; the file name comes from
            // SharedData.DatabaseName, so that value decides which database is opened.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            appContext = context;
        }


        private static final String DATABASE_NAME = SharedData.DatabaseName;
        /**
         * SQLiteOpenHelper compares this with the version stored in the file: onCreate runs only
         * for a new file, and a higher value here makes the helper call onUpgrade on an existing
         * one. At an unchanged version, edits to the CREATE strings reach only fresh installs.
         */
        private static int DATABASE_VERSION = 1;
        Context appContext;
        private static final String WORKOUT_TABLE_NAME = "MAIN_LIFTS";
        private static final String ADDITIONAL_WORKOUT_TABLE_NAME = "ADDITIONAL_WORKOUTS";
        private static final String ADDITIONAL_WORKOUT_LIST_NAME = "ADDITIONAL_WORKOUT_NAMES";
        private static final String SETTINGS_TABLE_NAME = "SETTINGS";
        private static final String WORKOUT_OVERALL_TABLE_NAME = "OverallWorkOutTable";
        private static final String BODY_WEIGHT_TABLE_NAME = "BODYWEIGHT";
        /**
         * Every table here uses "_id" as an autoincrementing primary key; several update and
         * delete methods select rows by it, and it is the key name Android's CursorAdapter
         * expects.
         */
        private static final String ID = "_id";
        private static final String NAME = "Name";

        /**
         * These strings are stored column names, misspellings included; changing a value here
         * would make queries miss the columns of databases already on devices.
         */
        private static final String MAINWEIGHT = "MainWeight";
        private static final String WARMPUPWEIGHTS = "WarmupWeights";
        private static final String WARMPUPREPS = "WarmupReps";
        private static final String PERFORMEDSETSREPS = "PerformedSetsReps";
        private static final String SETS = "Sets";
        private static final String REPS = "Reps";
        private static final String STATE = "State";
        private static final String DATE = "Date";
        private static final String DELOADTO = "DeloadTo";
        private static final String EDITED = "Edited";
        private static final String NOTES = "Notes";
        private static final String RESERVED = "Reserved";
        private static final String VERSION = "Version";
        private static final String WEIGHTS = "Weights";

        /**
         * Each type fragment starts with a space so that NAME + TEXT_TYPE yields "Name TEXT";
         * COMMA_SEP goes between column definitions.
         */
        private static final String TEXT_TYPE = " TEXT";
        private static final String REAL_TYPE = " REAL";
        private static final String INTEGER_TYPE = " INTEGER";
        private static final String DATE_TYPE = " DATETIME";
        private static final String COMMA_SEP = ",";

        /**
         * One MAIN_LIFTS row is one lift in one session. Warmup weights, warmup reps and performed
         * reps are ";"-joined text, State holds strings such as "Completed" or "Stalled" that the
         * progression checks compare, and Edited is the integer IsSawToothSession tests against 1.
         */
        private static final String CREATE_TABLE =
                "CREATE TABLE " + WORKOUT_TABLE_NAME +
                        " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        NAME + TEXT_TYPE + COMMA_SEP +
                        WARMPUPWEIGHTS + TEXT_TYPE + COMMA_SEP +
                        WARMPUPREPS + TEXT_TYPE + COMMA_SEP +
                        MAINWEIGHT + REAL_TYPE + COMMA_SEP +
                        PERFORMEDSETSREPS + TEXT_TYPE + COMMA_SEP +
                        SETS + INTEGER_TYPE + COMMA_SEP +
                        REPS + INTEGER_TYPE + COMMA_SEP +
                        STATE + TEXT_TYPE + COMMA_SEP +
                        DATE + DATE_TYPE + COMMA_SEP +
                        DELOADTO + INTEGER_TYPE + COMMA_SEP +
                        EDITED + INTEGER_TYPE + COMMA_SEP +
                        NOTES + TEXT_TYPE + COMMA_SEP +
                        RESERVED + TEXT_TYPE + ")";


        private static final String MAINEXERCISES = "MainExercises";
        private static final String WORKOUTTYPE = "WorkOutType";
        private static final String ASSISTANCEEXERCISES = "AssistanceWorkouts";
        private static final String RATING = "Rating";
        private static final String BODYFAT = "BODYFAT";
        private static final String BMI = "BMI";

        /**
         * One row per session day. MainExercises and AssistanceWorkouts hold ";"-joined ids,
         * WorkOutType holds the value GetCompletedWorkoutType maps 0 to "A" and 1 to "B", and
         * notes, rating and type are later found by the Date text.
         */
        private static final String CREATE_OVERALL_TABLE =
                "CREATE TABLE " + WORKOUT_OVERALL_TABLE_NAME +
                        " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        WORKOUTTYPE + INTEGER_TYPE + COMMA_SEP +
                        DATE + DATE_TYPE + COMMA_SEP +
                        MAINEXERCISES + TEXT_TYPE + COMMA_SEP +
                        ASSISTANCEEXERCISES + TEXT_TYPE + COMMA_SEP +
                        NOTES + TEXT_TYPE + COMMA_SEP +
                        RATING + REAL_TYPE + COMMA_SEP +
                        RESERVED + TEXT_TYPE + ")";

        /**
         * Each of these strings is both a SharedPreferences key, read by AddSettings and written
         * by RestoreSettings, and a column of SETTINGS, so changing one changes the preference key
         * and the column together.
         */
        private static final String KEY_PREFS_TRAINING_MAX_PRECENTAGE = "KEY_PREFS_TRAINING_MAX_PRECENTAGE";
        private static final String PREFS_KEY_SHOW_WARMUP_SETS = "PREFS_KEY_SHOW_WARMUP_SETS";
        private static final String welcomeScreenShown = "welcomeScreenShown";
        private static final String WORKOUT_STARTED = "WORKOUTSTARTED";
        private static final String KEY_PREFS_AUTO_SWITCH = "KEY_PREFS_AUTO_SWITCH";
        private static final String m_squat_max = "m_squat_max";
        private static final String m_bench_max = "m_bench_max";
        private static final String m_dead_lift_max = "m_dead_lift_max";
        private static final String m_military_press_max = "m_military_press_max";
        private static final String m_barbell_row_max = "m_barbell_row_max";
        private static final String m_squat_weight = "m_squat_weight";
        private static final String m_bench_weight = "m_bench_weight";
        private static final String m_dead_lift_weight = "m_dead_lift_weight";
        private static final String m_military_press_weight = "m_military_press_weight";
        private static final String m_barbell_row_weight = "m_barbell_row_weight";
        private static final String m_squat_reps = "m_squat_reps";
        private static final String m_bench_reps = "m_bench_reps";
        private static final String m_dead_lift_reps = "m_dead_lift_reps";
        private static final String m_military_press_reps = "m_military_press_reps";
        private static final String m_barbell_row_reps = "m_barbell_row_reps";
        private static final String PREFS_KEY_WEIGHT_UNIT = "PREFS_KEY_WEIGHT_UNIT";


        /**
         * Holds the snapshot AddSettings takes: booleans land in INTEGER columns as 1 or 0, the
         * unit and the training max percentage stay text, and each of the five lifts has weight,
         * reps and max columns.
         */
        private static final String CREATE_TABLE_SETTINGS =
                "CREATE TABLE " + SETTINGS_TABLE_NAME +
                        " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        NAME + TEXT_TYPE + COMMA_SEP +
                        VERSION + INTEGER_TYPE + COMMA_SEP +
                        PREFS_KEY_WEIGHT_UNIT + TEXT_TYPE + COMMA_SEP +
                        PREFS_KEY_SHOW_WARMUP_SETS + INTEGER_TYPE + COMMA_SEP +
                        KEY_PREFS_AUTO_SWITCH + INTEGER_TYPE + COMMA_SEP +
                        welcomeScreenShown + INTEGER_TYPE + COMMA_SEP +
                        WORKOUT_STARTED + INTEGER_TYPE + COMMA_SEP +
                        KEY_PREFS_TRAINING_MAX_PRECENTAGE + TEXT_TYPE + COMMA_SEP +
                        m_bench_weight + REAL_TYPE + COMMA_SEP +
                        m_bench_reps + INTEGER_TYPE + COMMA_SEP +
                        m_bench_max + REAL_TYPE + COMMA_SEP +
                        m_barbell_row_weight + REAL_TYPE + COMMA_SEP +
                        m_barbell_row_reps + INTEGER_TYPE + COMMA_SEP +
                        m_barbell_row_max + REAL_TYPE + COMMA_SEP +
                        m_dead_lift_weight + REAL_TYPE + COMMA_SEP +
                        m_dead_lift_reps + INTEGER_TYPE + COMMA_SEP +
                        m_dead_lift_max + REAL_TYPE + COMMA_SEP +
                        m_military_press_weight + REAL_TYPE + COMMA_SEP +
                        m_military_press_reps + INTEGER_TYPE + COMMA_SEP +
                        m_military_press_max + REAL_TYPE + COMMA_SEP +
                        m_squat_weight + REAL_TYPE + COMMA_SEP +
                        m_squat_reps + INTEGER_TYPE + COMMA_SEP +
                        m_squat_max + REAL_TYPE + ")";


        /**
         * One row per assistance exercise session. Weights and Reps are ";"-joined text without a
         * trailing separator, and Name ties the row to the catalogue in ADDITIONAL_WORKOUT_NAMES
         * by value, not by a key.
         */
        private static final String CREATE_ADDITIONAL_WORKOUT_TABLE =
                "CREATE TABLE " + ADDITIONAL_WORKOUT_TABLE_NAME +
                        " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DATE + DATE_TYPE + COMMA_SEP +
                        NAME + TEXT_TYPE + COMMA_SEP +
                        SETS + INTEGER_TYPE + COMMA_SEP +
                        WEIGHTS + TEXT_TYPE + COMMA_SEP +
                        REPS + TEXT_TYPE + COMMA_SEP +
                        NOTES + TEXT_TYPE + COMMA_SEP +
                        RESERVED + TEXT_TYPE + ")";

        /**
         * 0 leaves the exercise off that day; a positive value is its position, written as 1..n by
         * UpdateAdditionalWorkoutOrder and sorted ascending by the day queries.
         */
        public static final String INCLUDE_A = "INCLUDE_A"; // <0,1,2,3,...> # For WorkOutA
        public static final String INCLUDE_B = "INCLUDE_B"; // <0,1,2,3,...> # For WorkOutB
        /**
         * Stored per catalogue entry and handed to NewAdditionalWorkOut as read; no method here
         * computes with it.
         */
        public static final String STEPSIZE = "STEPSIZE";

        /**
         * Name is not null and unique, so the catalogue holds one entry per exercise name:
         * inserting an existing name fails, and updates that match on Name touch at most one row.
         * RESERVED carries a float as text, read back by getAdditionlWorkOutInfo.
         */
        private static final String CREATE_ADDITIONAL_WORKOUT_LIST_TABLE =
                "CREATE TABLE " + ADDITIONAL_WORKOUT_LIST_NAME +
                        " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        NAME + TEXT_TYPE + " not null unique " + COMMA_SEP +
                        MAINWEIGHT + REAL_TYPE + COMMA_SEP +
                        REPS + INTEGER_TYPE + COMMA_SEP +
                        STEPSIZE + REAL_TYPE + COMMA_SEP +
                        INCLUDE_A + INTEGER_TYPE + COMMA_SEP +
                        INCLUDE_B + INTEGER_TYPE + COMMA_SEP +
                        RESERVED + TEXT_TYPE + ")";

        /**
         * One row per weigh-in; several entries on the same date are allowed, as Date has no
         * uniqueness constraint.
         */
        private static final String CREATE_BODY_WEIGHT_TABLE =
                "CREATE TABLE " + BODY_WEIGHT_TABLE_NAME +
                        " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DATE + DATE_TYPE + COMMA_SEP +
                        MAINWEIGHT + REAL_TYPE + COMMA_SEP +
                        BODYFAT + REAL_TYPE + COMMA_SEP +
                        BMI + REAL_TYPE + COMMA_SEP +
                        NOTES + TEXT_TYPE + ")";


        private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + WORKOUT_TABLE_NAME;


        /**
         * Creates all six tables on the first open of a new database file.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
            db.execSQL(CREATE_OVERALL_TABLE);
            db.execSQL(CREATE_ADDITIONAL_WORKOUT_TABLE);
            db.execSQL(CREATE_ADDITIONAL_WORKOUT_LIST_TABLE);
            db.execSQL(CREATE_TABLE_SETTINGS);
            db.execSQL(CREATE_BODY_WEIGHT_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }


    }


    /**
     * Opens the writable database and closes it at once; if no file exists yet, the open creates
     * it first. Errors are logged, not thrown.
     */
    public void CloseDb() {
        try {
            SQLiteDatabase db = sqlHelper.getWritableDatabase();
            db.close();
        } catch (Exception e) {
            Log.e(SharedData.TAG, "AddSettings: " + e.toString());
        }
    }

    /**
     * Copies the current SharedPreferences into SETTINGS. It reads every value first, each with a
     * default for a missing key, then empties the table and inserts one row, so the table holds
     * only the latest snapshot. Returns the new row id, or -1 if the insert fails or throws.
     * RestoreSettings is the inverse.
     */
    public long AddSettings() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults when a key was never set: unit "0", training max percentage "50", warmup sets
        // shown, the auto switch, started and welcome flags off, and every weight, max and rep
        // count 0.
        String weightUnit = prefs.getString(SQLHelper.PREFS_KEY_WEIGHT_UNIT, "0");
        boolean workOutStarted = prefs.getBoolean(SQLHelper.WORKOUT_STARTED, false);
        String trainingMaxPercentage = prefs.getString(SQLHelper.KEY_PREFS_TRAINING_MAX_PRECENTAGE, "50");
        boolean showWarmup = prefs.getBoolean(SQLHelper.PREFS_KEY_SHOW_WARMUP_SETS, true);
        boolean autoSwitch = prefs.getBoolean(SQLHelper.KEY_PREFS_AUTO_SWITCH, false);
        boolean welcomeScreenShown = prefs.getBoolean(SQLHelper.welcomeScreenShown, false);

        float m_squat_max = prefs.getFloat(SQLHelper.m_squat_max, 0);
        float m_bench_max = prefs.getFloat(SQLHelper.m_bench_max, 0);
        float m_dead_lift_max = prefs.getFloat(SQLHelper.m_dead_lift_max, 0);
        float m_military_press_max = prefs.getFloat(SQLHelper.m_military_press_max, 0);
        float m_barbell_row_max = prefs.getFloat(SQLHelper.m_barbell_row_max, 0);
        float m_squat_weight = prefs.getFloat(SQLHelper.m_squat_weight, 0);
        float m_bench_weight = prefs.getFloat(SQLHelper.m_bench_weight, 0);
        float m_dead_lift_weight = prefs.getFloat(SQLHelper.m_dead_lift_weight, 0);
        float m_military_press_weight = prefs.getFloat(SQLHelper.m_military_press_weight, 0);
        float m_barbell_row_weight = prefs.getFloat(SQLHelper.m_barbell_row_weight, 0);
        // Reps are read as int but held in float variables; INTEGER affinity turns a whole-number
        // REAL back into an integer on insert, so 5 goes in as 5.0f and is stored as 5.
        float m_squat_reps = prefs.getInt(SQLHelper.m_squat_reps, 0);
        float m_bench_reps = prefs.getInt(SQLHelper.m_bench_reps, 0);
        float m_dead_lift_reps = prefs.getInt(SQLHelper.m_dead_lift_reps, 0);
        float m_military_press_reps = prefs.getInt(SQLHelper.m_military_press_reps, 0);
        float m_barbell_row_reps = prefs.getInt(SQLHelper.m_barbell_row_reps, 0);


        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        try {
            // Emptying the table first leaves RestoreSettings' moveToLast on the only row; a
            // failure here is logged and the insert still runs.
            db.execSQL("delete from " + sqlHelper.SETTINGS_TABLE_NAME);

        } catch (Exception e) {
            Log.e("com.telvirex.es", "Nothing to delete");
        }
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            // The SharedData signature and version are written with each snapshot; RestoreSettings
            // does not read them back.
            values.put(sqlHelper.NAME, SharedData.Signature);
            values.put(sqlHelper.VERSION, SharedData.Version);
            // Boolean values are stored as 1 or 0, which RestoreSettings turns back into booleans
            // by comparing with 0.
            values.put(sqlHelper.PREFS_KEY_SHOW_WARMUP_SETS, showWarmup);
            values.put(sqlHelper.KEY_PREFS_AUTO_SWITCH, autoSwitch);
            values.put(sqlHelper.welcomeScreenShown, welcomeScreenShown);
            values.put(sqlHelper.PREFS_KEY_WEIGHT_UNIT, weightUnit);
            values.put(sqlHelper.WORKOUT_STARTED, workOutStarted);
            values.put(sqlHelper.KEY_PREFS_TRAINING_MAX_PRECENTAGE, trainingMaxPercentage);

            values.put(sqlHelper.m_bench_weight, m_bench_weight);
            values.put(sqlHelper.m_bench_reps, m_bench_reps);
            values.put(sqlHelper.m_bench_max, m_bench_max);


            values.put(sqlHelper.m_barbell_row_weight, m_barbell_row_weight);
            values.put(sqlHelper.m_barbell_row_reps, m_barbell_row_reps);
            values.put(sqlHelper.m_barbell_row_max, m_barbell_row_max);

            values.put(sqlHelper.m_dead_lift_weight, m_dead_lift_weight);
            values.put(sqlHelper.m_dead_lift_reps, m_dead_lift_reps);
            values.put(sqlHelper.m_dead_lift_max, m_dead_lift_max);

            values.put(sqlHelper.m_military_press_weight, m_military_press_weight);
            values.put(sqlHelper.m_military_press_reps, m_military_press_reps);
            values.put(sqlHelper.m_military_press_max, m_military_press_max);

            values.put(sqlHelper.m_squat_weight, m_squat_weight);
            values.put(sqlHelper.m_squat_reps, m_squat_reps);
            values.put(sqlHelper.m_squat_max, m_squat_max);


            id = db.insert(sqlHelper.SETTINGS_TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return id;

    }

    /**
     * Turns a WorkOut into one MAIN_LIFTS row and returns its row id, or -1 on failure. Array
     * fields get a ";" after every element, so [20.0, 40.0] becomes "20.0;40.0;"; the parsers
     * accept the trailing separator. UpdateMainWorkout and DeleteMainLift select rows by the
     * returned id.
     */
    public long AddWorkOut(WorkOut workOut) {
        long id = -1;
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(sqlHelper.NAME, workOut.getM_Name());

            String warmupWeights = "";
            for (int i = 0; i < workOut.getM_WarmupWeights().length; i++) {
                warmupWeights = warmupWeights + workOut.getM_WarmupWeights()[i] + ";";
            }
            values.put(sqlHelper.WARMPUPWEIGHTS, warmupWeights);

            String warmupReps = "";
            for (int i = 0; i < workOut.getM_WarmupReps().length; i++) {
                warmupReps = warmupReps + workOut.getM_WarmupReps()[i] + ";";
            }
            values.put(sqlHelper.WARMPUPREPS, warmupReps);

            String performedSetReps = "";
            // Only positive rep counts are kept, so [5, 5, 0, 0, 0] is stored as "5;5;" and reads
            // back as [5, 5]; positions of skipped sets are lost, and a session with no performed
            // set stores "", which GetMaxValue excludes.
            for (int i = 0; i < workOut.getM_PerformedSets().length; i++) {
                if (workOut.getM_PerformedSets()[i] > 0)
                    performedSetReps = performedSetReps + workOut.getM_PerformedSets()[i] + ";";
            }
            values.put(sqlHelper.PERFORMEDSETSREPS, performedSetReps);
            // Numbers go in as text; INTEGER and REAL column affinity converts numeric text, so
            // "5" is stored as the integer 5.
            values.put(sqlHelper.SETS, Integer.toString(workOut.getM_Sets()));
            values.put(sqlHelper.MAINWEIGHT, Double.toString(workOut.getM_MainWeight()));
            values.put(sqlHelper.REPS, Integer.toString(workOut.getM_Reps()));
            values.put(sqlHelper.STATE, workOut.getM_State());
            // Readers parse this column with "yyyy-MM-dd" and the date filters compare text for
            // equality, so both rely on utils.getSimpleStringFromDate producing that form.
            values.put(sqlHelper.DATE, utils.getSimpleStringFromDate(workOut.getM_Date()));
            values.put(sqlHelper.DELOADTO, Integer.toString(workOut.getM_DeloadTo()));
            values.put(sqlHelper.EDITED, Integer.toString(workOut.getM_Edited()));

            id = db.insert(sqlHelper.WORKOUT_TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return id;

    }

    /**
     * Collects the distinct days that have a session summary or an assistance session, sorted
     * ascending; TreeSet drops a date already present, so several rows on one day give one entry.
     * Rows whose text does not parse are printed and skipped. MAIN_LIFTS is not read; main lift
     * days count through OverallWorkOutTable.
     */
    public SortedSet<Date> GetWorkedOutDates() {


        SortedSet<Date> dates = new TreeSet<Date>();
        // Parsing uses the default time zone and ignores text after the date, so each value maps
        // to local midnight of its day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String[] columns = new String[]{sqlHelper.DATE};
        String selectClause = null;
        String[] selectArgs = null;

        Cursor cursor = db.query(sqlHelper.WORKOUT_OVERALL_TABLE_NAME, columns, selectClause,
                selectArgs, null, null, null);


        String dateS;
        // The do-while reads the first row before testing, so the count check is what keeps an
        // empty result from reading a row that is not there.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Date d;
            do {
                dateS = cursor.getString(cursor.getColumnIndex(sqlHelper.DATE));
                try {
                    d = format.parse(dateS);
                    dates.add(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            while (cursor.moveToNext());
        }

        // Reuses the one-column projection, as ADDITIONAL_WORKOUTS also has a Date column.
        Cursor addCursor = db.query(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME,
                columns, selectClause,
                selectArgs, null, null, null);

        if (addCursor != null && addCursor.getCount() > 0) {
            addCursor.moveToFirst();
            Date d;
            do {
                dateS = addCursor.getString(addCursor.getColumnIndex(sqlHelper.DATE));
                try {
                    d = format.parse(dateS);
                    dates.add(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            while (addCursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        if (addCursor != null)
            addCursor.close();
        db.close();
        return dates;

    }

    /**
     * Returns one date per row of MAIN_LIFTS, ADDITIONAL_WORKOUTS and BODYWEIGHT with duplicates
     * kept, so a day with three lifts and one weigh-in appears four times. Unparsable dates are
     * printed and skipped.
     */
    @SuppressLint("Range")
    public ArrayList<Date> GetWorkedOutDatesMainLiftAndBodyWeight() {

        ArrayList<Date> dates = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String[] columns = new String[]{sqlHelper.DATE};
        String selectClause = null;
        String[] selectArgs = null;

        Cursor cursor = db.query(sqlHelper.WORKOUT_TABLE_NAME, columns, selectClause,
                selectArgs, null, null, null);


        String dateS;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Date d;
            do {
                dateS = cursor.getString(cursor.getColumnIndex(sqlHelper.DATE));
                try {
                    d = format.parse(dateS);
                    dates.add(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            while (cursor.moveToNext());
        }

        Cursor addCursor = db.query(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME,
                columns, selectClause,
                selectArgs, null, null, null);

        if (addCursor != null && addCursor.getCount() > 0) {
            addCursor.moveToFirst();
            Date d;
            do {
                dateS = addCursor.getString(addCursor.getColumnIndex(sqlHelper.DATE));
                try {
                    d = format.parse(dateS);
                    dates.add(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            while (addCursor.moveToNext());
        }

        Cursor bodyWeightCursor = db.query(sqlHelper.BODY_WEIGHT_TABLE_NAME,
                columns, selectClause,
                selectArgs, null, null, null);

        if (bodyWeightCursor != null && bodyWeightCursor.getCount() > 0) {
            bodyWeightCursor.moveToFirst();
            Date d;
            do {
                dateS = bodyWeightCursor.getString(bodyWeightCursor.getColumnIndex(sqlHelper.DATE));
                try {
                    d = format.parse(dateS);
                    dates.add(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            while (bodyWeightCursor.moveToNext());
        }

        db.close();


        // List.sort needs API level 24; on older devices the list stays in query order, grouped as
        // main lifts, then assistance sessions, then weigh-ins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dates.sort(Date::compareTo);
        }

        return dates;

    }

    /**
     * Writes an assistance exercise session. With edit false it inserts a row with the date and
     * returns the new row id. With edit true and a non-negative id it updates that row, keeps its
     * stored date and returns the number of rows changed; with edit true and a negative id it
     * inserts like a new session. Any exception gives -1.
     */
    public long AddAdditionalWorkout(AdditionalWorkOut workOut, boolean edit) {
        long id = -1;
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(sqlHelper.NAME, workOut.getM_Name());
            values.put(sqlHelper.SETS, workOut.getM_Sets());

            if (!edit)
                values.put(sqlHelper.DATE, utils.getSimpleStringFromDate(workOut.getM_Date()));

            String weights = "";
            for (int i = 0; i < workOut.getM_Weights().length; i++) {
                weights = weights + workOut.getM_Weights()[i]
                        + ";";
            }
            // Cuts the final ";" so Weights is stored as "20.0;22.5" rather than "20.0;22.5;".
            // Each element adds at least two characters, so only an empty array fails the check;
            // the column is then left out, which is NULL on insert and keeps the old value on
            // update. GetDoublesFromString reads NULL as an empty array.
            if (weights.length() > 1)
                values.put(sqlHelper.WEIGHTS, weights.substring(0, weights.length() - 1));


            String reps = "";
            for (int i = 0; i < workOut.getM_Reps().length; i++) {
                reps = reps + workOut.getM_Reps()[i] + ";";
            }
            if (reps.length() > 1)
                values.put(sqlHelper.REPS, reps.substring(0, reps.length() - 1));

            values.put(sqlHelper.NOTES, workOut.getM_Notes());
            values.put(sqlHelper.RESERVED, "");

            if (edit) {
                // A negative id marks a session that has no row yet, so it is inserted with its
                // date instead of updated.
                if (workOut.getM_Id() >= 0)
                    id = db.update(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME, values, sqlHelper.ID +
                            " = " + workOut.getM_Id(), null);
                else {
                    values.put(sqlHelper.DATE, utils.getSimpleStringFromDate(workOut.getM_Date()));
                    id = db.insert(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME, null, values);
                }
            } else
                id = db.insert(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME, null, values);


            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return id;

    }


    /**
     * Inserts one weigh-in and returns its row id, or -1 on failure; the date is stored in the
     * same text form the date filters compare.
     */
    public long AddBodyWeight(Date date, double mainWeight, double bodyFat, float bmi, String notes) {
        long id = -1;
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(sqlHelper.DATE, utils.getSimpleStringFromDate(date));
            values.put(sqlHelper.MAINWEIGHT, mainWeight);
            values.put(sqlHelper.BMI, bmi);
            values.put(sqlHelper.BODYFAT, bodyFat);
            values.put(sqlHelper.NOTES, notes);
            id = db.insert(sqlHelper.BODY_WEIGHT_TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return id;

    }

    /**
     * Writes the summary row for one session day: type, date, notes, rating and the ids of its
     * main lifts and assistance sessions, each list joined with a trailing ";", so ids {12, 13,
     * 14} become "12;13;14;". Returns the new row id, or -1 on failure; later notes, rating and
     * type changes find this row by its date.
     */
    public long SaveAllWorkouts(int workoutType, Date date,
                                long[] mainExerciseIds, ArrayList<Long> assistanceExersiseIds,
                                String notes, float rating) {

        long id = -1;
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(sqlHelper.WORKOUTTYPE, workoutType);
            values.put(sqlHelper.DATE, utils.getSimpleStringFromDate(date));

            String mainExercises = "";
            for (int i = 0; i < mainExerciseIds.length; i++) {
                mainExercises = mainExercises + mainExerciseIds[i]
                        + ";";
            }

            values.put(sqlHelper.MAINEXERCISES, mainExercises);

            String assistance = "";
            for (int i = 0; i < assistanceExersiseIds.size(); i++) {
                assistance = assistance + assistanceExersiseIds.get(i)
                        + ";";
            }
            values.put(sqlHelper.ASSISTANCEEXERCISES, assistance);


            values.put(sqlHelper.NOTES, notes);
            values.put(sqlHelper.RATING, rating);
            values.put(sqlHelper.RESERVED, "");


            id = db.insert(sqlHelper.WORKOUT_OVERALL_TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return id;

    }


    /**
     * Returns every catalogue name in the order SQLite yields them, as no ORDER BY is given; the
     * list is empty when the catalogue is.
     */
    public ArrayList<String> GetAllAdditionalWorkoutNames() {
        ArrayList<String> result = new ArrayList<String>();

        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String[] columns = new String[]{sqlHelper.NAME};


        Cursor cursor = db.query(sqlHelper.ADDITIONAL_WORKOUT_LIST_NAME, columns, null,
                null, null, null, null);


        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                result.add(cursor.getString(cursor.getColumnIndex(sqlHelper.NAME)));
            }
            while (cursor.moveToNext());
        }
        db.close();

        return result;

    }


    /**
     * Returns names of catalogue exercises included in day "A" or "B", ordered by their position
     * in that day's INCLUDE column. With INCLUDE_A values Dips 2, Rows 0, Curls 1, day "A" gives
     * [Curls, Dips].
     */
    public List<String> GetAllAdditionalWorkoutsForWorkoutDay(String workoutDay) {
        ArrayList<String> result = new ArrayList<String>();

        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String[] columns = new String[]{sqlHelper.NAME};

        String whereColumn = "";
        if (workoutDay.equals("A"))
            whereColumn = sqlHelper.INCLUDE_A;
        else if (workoutDay.equals("B"))
            whereColumn = sqlHelper.INCLUDE_B;
        // Rows holding 0 are left out; equal positions come back in no set order.
        String selection = whereColumn + "> 0";
        Cursor cursor = db.query(sqlHelper.ADDITIONAL_WORKOUT_LIST_NAME, columns, selection,
                null, null, null, whereColumn + " ASC");


        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                result.add(cursor.getString(cursor.getColumnIndex(sqlHelper.NAME)));
            }
            while (cursor.moveToNext());
        }
        db.close();

        return result;

    }

    /**
     * Same selection and order as GetAllAdditionalWorkoutsForWorkoutDay, but returns an array, and
     * null rather than an empty array when no exercise matches, so callers must check for null.
     */
    public String[] GetAllAdditionalWorkoutsForWorkoutDayAsArray(String workoutDay) {

        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String[] columns = new String[]{sqlHelper.NAME};

        String whereColumn = "";
        if (workoutDay.equals("A"))
            whereColumn = sqlHelper.INCLUDE_A;
        else if (workoutDay.equals("B"))
            whereColumn = sqlHelper.INCLUDE_B;
        String selection = whereColumn + "> 0";
        Cursor cursor = db.query(sqlHelper.ADDITIONAL_WORKOUT_LIST_NAME, columns, selection,
                null, null, null, whereColumn + " ASC");


        if (cursor != null && cursor.getCount() > 0) {
            // The row count sizes the array exactly, one slot per matching name.
            int cnt = cursor.getCount();
            String[] result = new String[cnt];
            cursor.moveToFirst();
            int i = 0;
            do {
                result[i] = cursor.getString(cursor.getColumnIndex(sqlHelper.NAME));
                i++;
            }
            while (cursor.moveToNext());

            db.close();
            return result;
        }
        db.close();

        return null;

    }


    /**
     * Stores an order for day "A" or "B": the name at index i gets position i + 1 in that day's
     * INCLUDE column, so ["Dips", "Curls"] on day "A" gives Dips 1 and Curls 2. Names not in the
     * array keep their old values. Each update runs on its own, so an exception stops the loop
     * with the earlier updates kept.
     */
    public void UpdateAdditionalWorkoutOrder(String workoutDay, String[] all) {

        String column = "";
        if (workoutDay.equals("A"))
            column = sqlHelper.INCLUDE_A;
        else if (workoutDay.equals("B"))
            column = sqlHelper.INCLUDE_B;

        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = null;
            String name = "";
            for (int i = 0; i < all.length; i++) {
                name = all[i];
                values = new ContentValues();
                // Starting at 1 keeps every listed exercise above 0, the value that leaves an
                // exercise off the day.
                values.put(column, i + 1);
                db.update(sqlHelper.ADDITIONAL_WORKOUT_LIST_NAME,
                        values, sqlHelper.NAME + " = ?", new String[]{name});
            }


            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

    }


    /**
     * Sets the named exercise's INCLUDE value for day "A" or "B" to val; 0 takes it off that day's
     * lists and a positive value sets its position. Matching is by exact name, and an unknown name
     * changes nothing.
     */
    public void UnlinkAssitanceExercise(String workoutDay, String exerciseName, int val) {

        String column = "";
        if (workoutDay.equals("A"))
            column = sqlHelper.INCLUDE_A;
        else if (workoutDay.equals("B"))
            column = sqlHelper.INCLUDE_B;

        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(column, val);
            db.update(sqlHelper.ADDITIONAL_WORKOUT_LIST_NAME,
                    values, sqlHelper.NAME + " = ?", new String[]{exerciseName});
        } catch (Exception e) {
            if (db != null)
                db.close();
        }
    }


    /**
     * Adds a catalogue entry and returns its row id; SQLiteDatabase.insert returns -1 when the
     * unique Name already exists, and an exception also gives -1. reserved is stored as text, so
     * 2.5f goes in as "2.5" and getAdditionlWorkOutInfo parses it back.
     */
    public long IntroduceNewAdditionalWorkOut(String name, float mainWeight,
                                              int reps, float stepSize, int include_a,
                                              int include_b, float reserved) {
        long id = -1;
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(sqlHelper.NAME, name);
            values.put(sqlHelper.MAINWEIGHT, mainWeight);
            values.put(sqlHelper.REPS, reps);
            values.put(sqlHelper.STEPSIZE, stepSize);
            values.put(sqlHelper.INCLUDE_A, include_a);
            values.put(sqlHelper.INCLUDE_B, include_b);
            values.put(sqlHelper.RESERVED, String.valueOf(reserved));


            id = db.insert(sqlHelper.ADDITIONAL_WORKOUT_LIST_NAME, null, values);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return id;

    }

    /**
     * Rewrites every field of the catalogue entry with this id and returns the number of rows
     * changed: 1 if the id exists, 0 if not. Renaming to a name another entry already has breaks
     * the unique constraint, and the exception path returns -1.
     */
    public long UpdateAdditionalWorkOut(int id, String name, float mainWeight,
                                        int reps, float stepSize, int include_a,
                                        int include_b, float reserved) {

        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(sqlHelper.NAME, name);
            values.put(sqlHelper.MAINWEIGHT, mainWeight);
            values.put(sqlHelper.REPS, reps);
            values.put(sqlHelper.STEPSIZE, stepSize);
            values.put(sqlHelper.INCLUDE_A, include_a);
            values.put(sqlHelper.INCLUDE_B, include_b);
            values.put(sqlHelper.RESERVED, String.valueOf(reserved));


            result = db.update(sqlHelper.ADDITIONAL_WORKOUT_LIST_NAME, values, sqlHelper.ID + "=" + id, null);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return result;

    }


    /**
     * Rewrites state, main weight and performed reps of one MAIN_LIFTS row and returns the number
     * of rows changed, or -1 on an exception. Performed sets are joined as in AddWorkOut, dropping
     * counts of 0 or less, so GetMaxValue treats a row with no positive count as not performed.
     */
    public long UpdateMainWorkout(long id, int[] performedSets, String state, double newMainWeight) {

        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            String performedSetReps = "";
            for (int i = 0; i < performedSets.length; i++) {
                if (performedSets[i] > 0)
                    performedSetReps = performedSetReps + performedSets[i] + ";";
            }
            values.put(sqlHelper.STATE, state);
            values.put(sqlHelper.MAINWEIGHT, newMainWeight);
            values.put(sqlHelper.PERFORMEDSETSREPS, performedSetReps);

            result = db.update(sqlHelper.WORKOUT_TABLE_NAME, values, sqlHelper.ID + "=" + id, null);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

        return result;

    }


    /**
     * Returns all weigh-ins ordered by Date text; "yyyy-MM-dd" text sorts in calendar order, so
     * the list runs oldest first. BMI and notes are not read. An exception while reading is logged
     * and the entries read so far are returned.
     */
    public ArrayList<BodyWeight> GetBodyWeights() {


        ArrayList<BodyWeight> bodyWeights = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getReadableDatabase();
            String[] columns = new String[]{sqlHelper.ID,
                    sqlHelper.DATE,
                    sqlHelper.MAINWEIGHT,
                    sqlHelper.BODYFAT};

            String SqlOrder = sqlHelper.DATE + " ASC";
            Cursor cursor = db.query(sqlHelper.BODY_WEIGHT_TABLE_NAME,
                    columns, null, null, null, null, SqlOrder);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    BodyWeight bw = new BodyWeight(cursor.getInt(cursor.getColumnIndex(sqlHelper.ID)),
                            cursor.getString(cursor.getColumnIndex(sqlHelper.DATE)),
                            cursor.getFloat(cursor.getColumnIndex(sqlHelper.MAINWEIGHT)),
                            cursor.getFloat(cursor.getColumnIndex(sqlHelper.BODYFAT)));
                    bodyWeights.add(bw);
                }
                while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e(SharedData.TAG, e.getMessage());
        }
        db.close();
        return bodyWeights;
    }


    /**
     * Deletes the weigh-in with this id; an id with no row deletes nothing.
     */
    public void DeleteWeighIn(int id) {
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            db.delete(sqlHelper.BODY_WEIGHT_TABLE_NAME, sqlHelper.ID + "= " + id, null);

        } catch (Exception e) {
            Log.e(SharedData.TAG, e.getMessage());
        }
        db.close();

    }


    /**
     * Removes one MAIN_LIFTS row; the id stays in any OverallWorkOutTable MainExercises text that
     * lists it.
     */
    public void DeleteMainLift(long workoutId) {
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            db.delete(sqlHelper.WORKOUT_TABLE_NAME, sqlHelper.ID + "= " + workoutId, null);

        } catch (Exception e) {
            Log.e(SharedData.TAG, e.getMessage());
        }
        db.close();

    }


    /**
     * Deletes one session row from ADDITIONAL_WORKOUTS; the exercise's catalogue entry stays.
     */
    public void DeleteAdditionalExercise(long exerciseId) {
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            db.delete(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME, sqlHelper.ID + "= " + exerciseId, null);
        } catch (Exception e) {
            Log.e(SharedData.TAG, e.getMessage());
        }
        db.close();

    }

    /**
     * Deletes every summary, main lift and assistance session row whose Date text equals the
     * date's text form; weigh-ins on that day are kept. The deletes run in that order without a
     * transaction, so an exception skips the later ones and keeps the earlier deletions.
     */
    public void DeleteAllWorkoutsFromDate(Date date) {
        String dateString = utils.getSimpleStringFromDate(date);
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            db.delete(sqlHelper.WORKOUT_OVERALL_TABLE_NAME, sqlHelper.DATE + "='" + dateString + "'", null);
            db.delete(sqlHelper.WORKOUT_TABLE_NAME, sqlHelper.DATE + "='" + dateString + "'", null);
            db.delete(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME, sqlHelper.DATE + "='" + dateString + "'", null);
        } catch (Exception e) {
            Log.e(SharedData.TAG, e.getMessage());
        }
        db.close();

    }

    /**
     * Returns the heaviest MainWeight logged for a lift over rows with at least one performed set;
     * a NULL PerformedSetsReps also fails the test, since NULL compared with '' is not true. MAX
     * over no rows still yields one row holding NULL, which getFloat reads as 0, so a lift never
     * performed gives 0.
     */
    public float GetMaxValue(String workOutName) {

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // The literal MainWeight equals the MAINWEIGHT constant; the lift name is bound as an
        // argument.
        Cursor cursor = db.rawQuery("SELECT MAX(MainWeight) FROM " +
                sqlHelper.WORKOUT_TABLE_NAME + " WHERE Name = ?" +
                " AND " + sqlHelper.PERFORMEDSETSREPS + " <> ''", new String[]{workOutName});

        float maxWeight = 0.0f;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            maxWeight = cursor.getFloat(0);
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return maxWeight;

    }

    /**
     * Returns (date text, main weight) points for every row of the named lift whose State is
     * exactly "Completed", in the order SQLite yields them.
     */
    public ArrayList<XYSet> GetWorkOutRecords(String workOutName) {
        ArrayList<XYSet> records = new ArrayList<>();

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.MAINWEIGHT, sqlHelper.DATE};

        String SqlSelect = sqlHelper.NAME + "=? and " + sqlHelper.STATE + "= 'Completed'";
        Cursor cursor = db.query(sqlHelper.WORKOUT_TABLE_NAME,
                columns, SqlSelect, new String[]{workOutName}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                records.add(new XYSet(cursor.getString(cursor.getColumnIndex(sqlHelper.DATE)),
                        cursor.getFloat(cursor.getColumnIndex(sqlHelper.MAINWEIGHT))));
            }
            while (cursor.moveToNext());
        }
        db.close();

        return records;

    }


    /**
     * Returns the last row SQLite yields for the named assistance exercise, with weights and reps
     * parsed, or null if it was never logged. No ORDER BY is given, so this is the final row of an
     * unordered scan, and the row id is not read, unlike getAdditionlWorkOutHistory.
     */
    public AdditionalWorkOut GetLastRepsAndSets(String additionalWorkOutName) {


        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.NAME,
                sqlHelper.SETS,
                sqlHelper.WEIGHTS,
                sqlHelper.REPS, sqlHelper.NOTES};

        String SqlSelect = sqlHelper.NAME + "=?";
        Cursor cursor = db.query(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME,
                columns, SqlSelect, new String[]{additionalWorkOutName}, null, null, null);


        AdditionalWorkOut workOut = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            workOut = new AdditionalWorkOut(
                    cursor.getString(cursor.getColumnIndex(sqlHelper.NAME)),
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.SETS)),
                    GetDoublesFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.WEIGHTS))),
                    GetIntsFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.REPS))),
                    cursor.getString(cursor.getColumnIndex(sqlHelper.NOTES)));
        }
        db.close();

        return workOut;

    }


    /**
     * Returns the newest session of the named assistance exercise: ordering by _id ascending and
     * moving to the last row picks the highest id, and AUTOINCREMENT makes that the most recent
     * insert. The row id is passed to the constructor too, and null comes back when the exercise
     * has no session.
     */
    public AdditionalWorkOut getAdditionlWorkOutHistory(String additionalWorkOutName) {

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.ID,
                sqlHelper.NAME,
                sqlHelper.SETS,
                sqlHelper.WEIGHTS,
                sqlHelper.REPS,
                sqlHelper.NOTES,
                sqlHelper.DATE};


        String SqlSelect = sqlHelper.NAME + "=?";
        String SqlOrder = sqlHelper.ID + " ASC ";
        Cursor cursor = db.query(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME,
                columns, SqlSelect, new String[]{additionalWorkOutName}, null, null, SqlOrder);


        AdditionalWorkOut workOut = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            workOut = new AdditionalWorkOut(
                    cursor.getString(cursor.getColumnIndex(sqlHelper.NAME)),
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.SETS)),
                    GetDoublesFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.WEIGHTS))),
                    GetIntsFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.REPS))),
                    cursor.getString(cursor.getColumnIndex(sqlHelper.NOTES)),
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.ID)));
        }
        db.close();

        return workOut;

    }

    /**
     * Returns the catalogue entry for a name, built from all its columns, or null when the name is
     * not in the catalogue; the unique Name means at most one row matches.
     */
    public NewAdditionalWorkOut getAdditionlWorkOutInfo(String additionalWorkOutName) {

        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String SqlSelect = sqlHelper.NAME + "=?";

        Cursor cursor = db.query(sqlHelper.ADDITIONAL_WORKOUT_LIST_NAME,
                null, SqlSelect, new String[]{additionalWorkOutName}, null, null, null);


        NewAdditionalWorkOut workOut = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // RESERVED holds the float written as text by IntroduceNewAdditionalWorkOut and
            // UpdateAdditionalWorkOut; when it is null or not a number, such as the empty string,
            // the percentage stays 1.0f and the parse error is ignored.
            String res = cursor.getString(cursor.getColumnIndex(sqlHelper.RESERVED));
            float weightJumpPercentage = 1.0f;
            try {
                if (res != null)
                    weightJumpPercentage = Float.parseFloat(cursor.getString(cursor.getColumnIndex(sqlHelper.RESERVED)));
            } catch (Exception e) {
            }

            workOut = new NewAdditionalWorkOut(cursor.getInt(cursor.getColumnIndex(sqlHelper.ID)),
                    cursor.getString(cursor.getColumnIndex(sqlHelper.NAME)),
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.MAINWEIGHT)),
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.REPS)),
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.STEPSIZE)),
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.INCLUDE_A)),
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.INCLUDE_B)),
                    weightJumpPercentage);
        }
        db.close();

        return workOut;

    }

    /**
     * Appends every assistance session on the given date text to
     * SharedData.competedAdditionalWorkOuts and returns whether any row matched. The list is not
     * cleared here, so calling twice for one date adds each session twice.
     */
    public boolean getAdditionlWorkOuts(String date) {

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.ID,
                sqlHelper.NAME,
                sqlHelper.SETS,
                sqlHelper.WEIGHTS,
                sqlHelper.REPS,
                sqlHelper.NOTES,
                sqlHelper.DATE};


        // Matching is exact text equality, so the argument must be in the stored form that
        // utils.getSimpleStringFromDate gives.
        String SqlSelect = sqlHelper.DATE + "='" + date + "'";
        Cursor cursor = db.query(sqlHelper.ADDITIONAL_WORKOUT_TABLE_NAME,
                columns, SqlSelect, null,
                null, null, null);


        AdditionalWorkOut workOut = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                workOut = new AdditionalWorkOut(cursor.getString(cursor.getColumnIndex(sqlHelper.NAME)),
                        cursor.getInt(cursor.getColumnIndex(sqlHelper.SETS)),
                        GetDoublesFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.WEIGHTS))),
                        GetIntsFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.REPS))),

                        cursor.getString(cursor.getColumnIndex(sqlHelper.NOTES)),
                        cursor.getInt(cursor.getColumnIndex(sqlHelper.ID))

                );
                SharedData.competedAdditionalWorkOuts.add(workOut);
            }
            while (cursor.moveToNext());

        }
        db.close();

        return cursor.getCount() > 0;

    }

    /**
     * Appends every main lift row of the given date to SharedData.completedMainWorkouts, with
     * performed reps, warmups, notes and state, and returns whether any matched; like
     * getAdditionlWorkOuts it does not clear the list first.
     */
    public boolean getMainWorkOuts(String date) {

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // The numbered remarks give positions in the projection, but values are read by column
        // name, so reordering the array changes nothing.
        String[] columns = new String[]{sqlHelper.ID,
                sqlHelper.NAME,//1
                sqlHelper.MAINWEIGHT,//2
                sqlHelper.PERFORMEDSETSREPS,//3
                sqlHelper.REPS,//4
                sqlHelper.SETS,//5
                sqlHelper.WARMPUPWEIGHTS,//6
                sqlHelper.WARMPUPREPS,//7
                sqlHelper.NOTES,//8
                sqlHelper.STATE
        };

        String SqlSelect = sqlHelper.DATE + "='" + date + "'";
        Cursor cursor = db.query(sqlHelper.WORKOUT_TABLE_NAME,
                columns, SqlSelect, null, null, null, null);


        WorkOut workOut;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                workOut = new WorkOut(cursor.getInt(cursor.getColumnIndex(sqlHelper.ID)),
                        cursor.getString(cursor.getColumnIndex(sqlHelper.NAME)),
                        cursor.getDouble(cursor.getColumnIndex(sqlHelper.MAINWEIGHT)),
                        GetIntsFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.PERFORMEDSETSREPS))),
                        cursor.getInt(cursor.getColumnIndex(sqlHelper.REPS)),
                        cursor.getInt(cursor.getColumnIndex(sqlHelper.SETS)),
                        GetDoublesFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.WARMPUPWEIGHTS))),
                        GetIntsFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.WARMPUPREPS))),
                        cursor.getString(cursor.getColumnIndex(sqlHelper.NOTES)),
                        cursor.getString(cursor.getColumnIndex(sqlHelper.STATE)));

                SharedData.completedMainWorkouts.add(workOut);
            }
            while (cursor.moveToNext());

        }
        db.close();

        return cursor.getCount() > 0;

    }

    /**
     * Rebuilds SharedData.AllMainWorkouts from every MAIN_LIFTS row; clearing it first keeps
     * repeated calls from piling up entries. Each WorkOut gets its date text and starts with empty
     * notes.
     */
    public void GetAllMainWorkouts() {

        SharedData.AllMainWorkouts.clear();

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.ID,
                sqlHelper.NAME,//1
                sqlHelper.MAINWEIGHT,//2
                sqlHelper.PERFORMEDSETSREPS,//3
                sqlHelper.REPS,//4
                sqlHelper.SETS,//5
                sqlHelper.WARMPUPWEIGHTS,//6
                sqlHelper.WARMPUPREPS,//7
                sqlHelper.STATE,
                sqlHelper.DATE
        };


        Cursor cursor = db.query(sqlHelper.WORKOUT_TABLE_NAME,
                columns, null, null, null, null, null);

        WorkOut workOut;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = 0;
            do {
                workOut = new WorkOut(cursor.getInt(cursor.getColumnIndex(sqlHelper.ID)),
                        cursor.getString(cursor.getColumnIndex(sqlHelper.NAME)),
                        cursor.getDouble(cursor.getColumnIndex(sqlHelper.MAINWEIGHT)),
                        GetIntsFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.PERFORMEDSETSREPS))),
                        cursor.getInt(cursor.getColumnIndex(sqlHelper.REPS)),
                        cursor.getInt(cursor.getColumnIndex(sqlHelper.SETS)),
                        GetDoublesFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.WARMPUPWEIGHTS))),
                        GetIntsFromString(cursor.getString(cursor.getColumnIndex(sqlHelper.WARMPUPREPS))),
                        "",
                        cursor.getString(cursor.getColumnIndex(sqlHelper.STATE)));
                workOut.setM_DateString(cursor.getString(cursor.getColumnIndex(sqlHelper.DATE)));
                // index cycles 0, 1, 2, so notes are looked up for the first, fourth, seventh row
                // and so on: rows r0 to r5 get notes on r0 and r3. This lines up with sessions
                // only when each session stored exactly three consecutive rows.
                if (index == 0)
                    workOut.setM_Notes(getNotes(workOut.getM_DateString()));

                if (++index == 3)
                    index = 0;

                SharedData.AllMainWorkouts.add(workOut);
            }
            while (cursor.moveToNext());

        }
        db.close();
    }

    /**
     * Returns the notes of the last summary row with this date text, "" when none matches, and
     * null when that row's notes are NULL.
     */
    public String getNotes(String date) {


        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.NOTES};

        String SqlSelect = sqlHelper.DATE + "='" + date + "'";
        Cursor cursor = db.query(sqlHelper.WORKOUT_OVERALL_TABLE_NAME,
                columns, SqlSelect, null, null, null, null);
        String notes = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            notes = cursor.getString(cursor.getColumnIndex(sqlHelper.NOTES));
        }
        db.close();

        return notes;

    }

    /**
     * Returns the rating of the last summary row with this date text, or 0 when none matches; a
     * NULL rating also reads as 0.
     */
    public float getRating(String date) {


        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.RATING};

        String SqlSelect = sqlHelper.DATE + "='" + date + "'";
        Cursor cursor = db.query(sqlHelper.WORKOUT_OVERALL_TABLE_NAME,
                columns, SqlSelect, null, null, null, null);
        float rating = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            rating = cursor.getFloat(cursor.getColumnIndex(sqlHelper.RATING));
        }
        db.close();

        return rating;

    }

    /**
     * Sets WorkOutType on every summary row with this date text; GetCompletedWorkoutType maps 0 to
     * "A" and 1 to "B". Errors are swallowed.
     */
    public void SetCompletedWorkoutType(String date, int workoutID) {

        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(sqlHelper.WORKOUTTYPE, workoutID);
            db.update(sqlHelper.WORKOUT_OVERALL_TABLE_NAME, values, sqlHelper.DATE + "='" + date + "'", null);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

    }


    /**
     * Replaces the notes of every summary row with this date text; with no matching row nothing is
     * written, as no row is inserted.
     */
    public void UpdateNotes(String date, String note) {

        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(sqlHelper.NOTES, note);
            db.update(sqlHelper.WORKOUT_OVERALL_TABLE_NAME, values, sqlHelper.DATE + "='" + date + "'", null);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

    }

    /**
     * Replaces the rating of every summary row with this date text, inserting nothing when no row
     * matches, as UpdateNotes does.
     */
    public void UpdateRating(String date, float rating) {

        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(sqlHelper.RATING, rating);
            db.update(sqlHelper.WORKOUT_OVERALL_TABLE_NAME, values, sqlHelper.DATE + "='" + date + "'", null);
            db.close();
        } catch (Exception e) {
            if (db != null)
                db.close();
        }

    }

    /**
     * Returns the last row SQLite yields for the named lift, with no ORDER BY, as a WorkOut
     * carrying only id, name, main weight, sets and state, or null if the lift was never logged.
     */
    public WorkOut GetLastWorkOut(String workOutName) {


        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.ID, sqlHelper.NAME, sqlHelper.MAINWEIGHT, sqlHelper.SETS, sqlHelper.STATE};
        String SqlSelect = sqlHelper.NAME + "=?";
        Cursor cursor = db.query(sqlHelper.WORKOUT_TABLE_NAME,
                columns, // columns to return
                SqlSelect, //columns for the WHERE clause
                new String[]{workOutName},      //values for the WHERE clause
                null,      //columns for the GROUP BY
                null,       // columns for the HAVING
                null);   //sort order
        WorkOut workOut = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            workOut = new WorkOut(cursor.getInt(cursor.getColumnIndex(sqlHelper.ID)),
                    cursor.getString(cursor.getColumnIndex(sqlHelper.NAME)),
                    cursor.getDouble(cursor.getColumnIndex(sqlHelper.MAINWEIGHT)),
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.SETS)));
            workOut.setM_State(cursor.getString(cursor.getColumnIndex(sqlHelper.STATE)));

        }
        db.close();

        return workOut;

    }


    /**
     * Returns WorkOutType of the last summary row SQLite yields, or -1 when the table is empty. It
     * also sets SharedData.LastWorkOutDate to that row's parsed date; with no rows, or an
     * unparsable date, that field keeps its old value.
     */
    public int GetLastWorkOutType() {

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.WORKOUTTYPE, sqlHelper.DATE};

        Cursor cursor = db.query(sqlHelper.WORKOUT_OVERALL_TABLE_NAME,
                columns, // columns to return
                null, //columns for the WHERE clause
                null,      //values for the WHERE clause
                null,      //columns for the GROUP BY
                null,       // columns for the HAVING
                null);   //sort order

        int workOutType = -1;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            workOutType = cursor.getInt(cursor.getColumnIndex(sqlHelper.WORKOUTTYPE));
            String dateS = cursor.getString(cursor.getColumnIndex(sqlHelper.DATE));

            try {
                SharedData.LastWorkOutDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateS);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        db.close();
        return workOutType;
    }


    /**
     * Returns "A" for type 0, "B" for type 1 and "-" for any other value or when no summary row
     * has this date text. Unlike getNotes, it reads the first matching row.
     */
    public String GetCompletedWorkoutType(String dateString) {



        String workOutType = "-";

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.WORKOUTTYPE};


        Cursor cursor = db.query(sqlHelper.WORKOUT_OVERALL_TABLE_NAME, columns, sqlHelper.DATE + "='" + dateString + "'",
                null, null, null, null);

        int workoutTypeInt;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            workoutTypeInt = cursor.getInt(cursor.getColumnIndex(sqlHelper.WORKOUTTYPE));
            if (workoutTypeInt == 0)
                workOutType = "A";
            else if (workoutTypeInt == 1)
                workOutType = "B";
        }
        db.close();
        return workOutType;
    }


    /**
     * Reports a deload when the named lift's three newest MAIN_LIFTS rows, by descending id, are
     * all "Stalled". Fewer than nr rows gives false, and nr must be at least 3, as state[0] to
     * state[2] are compared. Newest-first states Stalled, Stalled, Completed give false.
     */
    public boolean IsDeload(String workOutName, int nr) {


        String[] state = new String[nr];

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.SETS, sqlHelper.MAINWEIGHT, sqlHelper.STATE};


        Cursor cursor = db.query(sqlHelper.WORKOUT_TABLE_NAME, columns, sqlHelper.NAME + "=?",
                new String[]{workOutName}, null, null, sqlHelper.ID + " DESC");

        if (cursor != null) {
            // Returning here means the loop never steps past the end when fewer than nr rows
            // exist.
            if (cursor.getCount() < nr) {
                db.close();
                return false;
            }
            cursor.moveToFirst();
            for (int i = 0; i < nr; i++) {
                state[i] = cursor.getString(cursor.getColumnIndex(sqlHelper.STATE));
                cursor.moveToNext();
            }
        }
        db.close();
        if (state[0].equals("Stalled") && state[1].equals("Stalled") &&
                state[2].equals("Stalled"))
            return true;

        return false;

    }


    /**
     * Walks the named lift's rows backwards from the last one SQLite yields, collecting nr Edited
     * values and states, newest first. Only the newest nr - 1 are checked: false if any has Edited
     * 1 or State "Stalled", true otherwise. With nr 3 and newest rows (Completed, 0), (Completed,
     * 0), (Stalled, 1) the answer is true, as the third row is read but not checked. Fewer than nr
     * rows gives false.
     */
    public boolean IsSawToothSession(String workOutName, int nr) {

        int[] edited = new int[nr];
        String[] state = new String[nr];

        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] columns = new String[]{sqlHelper.STATE, sqlHelper.EDITED};


        Cursor cursor = db.query(sqlHelper.WORKOUT_TABLE_NAME, columns, sqlHelper.NAME + "=?",
                new String[]{workOutName}, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() < nr) {
                db.close();
                return false;
            }
            cursor.moveToLast();

            for (int i = 0; i < nr; i++) {
                edited[i] = cursor.getInt(cursor.getColumnIndex(sqlHelper.EDITED));
                state[i] = cursor.getString(cursor.getColumnIndex(sqlHelper.STATE));
                cursor.moveToPrevious();
            }
        }
        db.close();

        boolean completed = true;
        boolean saw_done = true;

        for (int i = 0; i < nr - 1; i++) {
            // The flags are tested at the start of the next pass, so the loop stops one pass after
            // the first edited or stalled row, and a flag set on the last checked row still
            // counts.
            if (completed == false || saw_done == false)
                break;

            if (1 == edited[i])
                completed = false;
            if (state[i].equals("Stalled"))
                saw_done = false;
        }

        if (completed && saw_done)
            return true;
        else
            return false;

    }


    /**
     * Renames two older spellings in MAIN_LIFTS to 'Bench Press' and 'Dead lift', so name lookups
     * such as GetMaxValue and IsDeload see one name per lift. A second call finds nothing left to
     * change.
     */
    public void Rename() {
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        db.execSQL("UPDATE " + sqlHelper.WORKOUT_TABLE_NAME + " SET Name='Bench Press' " +
                "WHERE Name='Bench press'");
        db.execSQL("UPDATE " + sqlHelper.WORKOUT_TABLE_NAME + " SET Name='Dead lift' " +
                "WHERE Name='Deadlift'");

    }


    /**
     * Copies the last SETTINGS row back into the default SharedPreferences, the inverse of
     * AddSettings. Integer flags become booleans by comparing with 0, so any non-zero value gives
     * true. With no stored row nothing is written.
     */
    public void RestoreSettings() {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();


        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        Cursor cursor = db.query(sqlHelper.SETTINGS_TABLE_NAME,
                null, null, null, null, null, null);


        if (cursor != null && cursor.getCount() > 0) {
            // AddSettings empties the table before each insert, so the last row is the latest
            // snapshot.
            cursor.moveToLast();

            editor.putString(sqlHelper.PREFS_KEY_WEIGHT_UNIT,
                    cursor.getString(cursor.getColumnIndex(sqlHelper.PREFS_KEY_WEIGHT_UNIT)));

            int storedValue = cursor.getInt(cursor.getColumnIndex(sqlHelper.WORKOUT_STARTED));
            if (storedValue == 0)
                editor.putBoolean(sqlHelper.WORKOUT_STARTED, false);
            else
                editor.putBoolean(sqlHelper.WORKOUT_STARTED, true);

            storedValue = cursor.getInt(cursor.getColumnIndex(sqlHelper.PREFS_KEY_SHOW_WARMUP_SETS));
            if (storedValue == 0)
                editor.putBoolean(sqlHelper.PREFS_KEY_SHOW_WARMUP_SETS, false);
            else
                editor.putBoolean(sqlHelper.PREFS_KEY_SHOW_WARMUP_SETS, true);

            storedValue = cursor.getInt(cursor.getColumnIndex(sqlHelper.KEY_PREFS_AUTO_SWITCH));
            if (storedValue == 0)
                editor.putBoolean(sqlHelper.KEY_PREFS_AUTO_SWITCH, false);
            else
                editor.putBoolean(sqlHelper.KEY_PREFS_AUTO_SWITCH, true);

            storedValue = cursor.getInt(cursor.getColumnIndex(sqlHelper.welcomeScreenShown));
            if (storedValue == 0)
                editor.putBoolean(sqlHelper.welcomeScreenShown, false);
            else
                editor.putBoolean(sqlHelper.welcomeScreenShown, true);

            editor.putString(sqlHelper.KEY_PREFS_TRAINING_MAX_PRECENTAGE,
                    cursor.getString(cursor.getColumnIndex(sqlHelper.KEY_PREFS_TRAINING_MAX_PRECENTAGE)));


            editor.putFloat(sqlHelper.m_squat_max,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_squat_max)));

            editor.putFloat(sqlHelper.m_bench_max,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_bench_max)));

            editor.putFloat(sqlHelper.m_dead_lift_max,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_dead_lift_max)));

            editor.putFloat(sqlHelper.m_military_press_max,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_military_press_max)));

            editor.putFloat(sqlHelper.m_barbell_row_max,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_barbell_row_max)));


            editor.putFloat(sqlHelper.m_squat_weight,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_squat_weight)));

            editor.putFloat(sqlHelper.m_bench_weight,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_bench_weight)));

            editor.putFloat(sqlHelper.m_dead_lift_weight,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_dead_lift_weight)));

            editor.putFloat(sqlHelper.m_military_press_weight,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_military_press_weight)));

            editor.putFloat(sqlHelper.m_barbell_row_weight,
                    cursor.getFloat(cursor.getColumnIndex(sqlHelper.m_barbell_row_weight)));

            // Reps were inserted from float variables; getInt reads the stored integer back, so 5
            // returns as 5.
            editor.putInt(sqlHelper.m_squat_reps,
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.m_squat_reps)));

            editor.putInt(sqlHelper.m_bench_reps,
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.m_bench_reps)));

            editor.putInt(sqlHelper.m_dead_lift_reps,
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.m_dead_lift_reps)));

            editor.putInt(sqlHelper.m_military_press_reps,
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.m_military_press_reps)));

            editor.putInt(sqlHelper.m_barbell_row_reps,
                    cursor.getInt(cursor.getColumnIndex(sqlHelper.m_barbell_row_reps)));

            // commit writes all the edits at once and synchronously, unlike apply; its success
            // result is not checked.
            editor.commit();


        }
        db.close();

    }


}
