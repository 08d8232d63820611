/*
 * Holds app-wide static state and reads user settings from the default SharedPreferences.
 * UpdateSettings sets isKilo and caches rounded training maxes for the five main lifts. It has to
 * run before getMax, getRoundTo, getUnit, getBarWeight or the plate methods; until then isKilo is
 * false and the cached maxes are 0. getWeightPlates_numbers rereads the shared plate flags,
 * UpdateWeightPlates replaces them, and getWeightPlates_weights only reads them. Counts and
 * weights therefore line up index for index only when both see the same flags. The class also
 * carries request/result codes, intent keys and in-memory workout lists.
 */
package com.telvirex.es.fivebyfive.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.WorkOut;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class SharedData {

    public static final int GOOGLE_FIT_REQUEST_CODE = 8001;
    public static final int WEIGH_IN_RESULT_REQUST_CODE = 98;
    public static final int WEIGH_IN_RESULT_SUCCESS = 97;

    public static final int RESTORE_RESULT_REQUST_CODE = 99;
    public static final int RESTORE_RESULT_SUCCESS = 99;
    public static final int REQUEST_WORKOUT_SETTINGS = 201;
    public static final int INITIAL_SETTINGS_REQUEST_CODE = 6;
    public static final int PICKING_RESULT_CODE = 7;
    public static final int GET_EXERCISE_NAME = 500;
    public static final int RESULT_CODE_INITIAL_SETUP_DONE = 401;
    public static final int REQUEST_CODE_NEW_WORKOUT = 2;

    /**
     * Mutable static lists shared by every caller in the process; nothing here clears or
     * synchronises them.
     */
    public static ArrayList<AdditionalWorkOut> additionalWorkOuts = new ArrayList<>();
    public static final int RESULT_CODE_ADDITONAL_SAVED = 11;
    public static boolean resultsAvailable = false;
    public static int WorkOutType = 0;
    public static ArrayList<WorkOut> completedMainWorkouts = new ArrayList<WorkOut>();
    public static ArrayList<AdditionalWorkOut> competedAdditionalWorkOuts = new ArrayList<AdditionalWorkOut>();
    public static String Notes = "";
    public static float Rating = 0f;
    public static Date LastWorkOutDate;
    /**
     * Set by UpdateSettings from the "DefaultTimerValue" string; an unparsable value leaves the
     * previous value in place.
     */
    public static float default_timer = 0f;
    public static boolean keepScreenOn = true;
    public static String DatabaseName = "WORKOUTSITTAPPA5x5.db";

    public static String Signature = "SaruguPuliNethayapulam";
    public static int Version = 1;
    public static String TAG = "telvirex.fivebyfive";
    public static int LastWorkOutId = 0;
    public static long lastSavedId = -1;
    public static ArrayList<WorkOut> AllMainWorkouts = new ArrayList<WorkOut>();
    public static Date CompletedDate = new Date();
    /**
     * Captured once, when the class is first loaded.
     */
    public static File data = Environment.getDataDirectory();
    /**
     * Gates isAutomaticDeload and isSawTooth; defaults to false.
     */
    public static boolean mIsFullFeature;
    /**
     * One flag per plate slot 0-11, matching the indexes of the weight tables in the plate
     * methods. Slots 1, 3, 4, 5 and 6 start enabled, the same defaults UpdateWeightPlates uses.
     */
    private static boolean[] m_weightPlates = new boolean[]{false, true, false, true, true, true, true, false, false, false, false, false};
    private static boolean strictMode = true;
    private static boolean show_warm_up_sets = true;
    private static boolean AutomaticDeload = false;
    private static float m_bar_weight = 45;
    /**
     * Cached training maxes written by UpdateSettings and returned by getMax; they stay 0 until a
     * positive stored max is seen.
     */
    private static double sqMax, bpMax, dlMax, ohpMax, brMax;
    private static boolean SawToothProgression = false;
    /**
     * Set by UpdateSettings; it selects the rounding step, unit label, default bar weight and
     * plate tables.
     */
    public static boolean isKilo;

    public static final int REQUEST_CODE_ADDITIONAL_WORKOUT = 12;
    public static final int INTENT_KEY_EDIT_ASSISTANCE_DETAILS = 12000;

    public static final String INTENT_KEY_ASSISTANCE = "INTENT_KEY_ASSISTANCE";
    public static final String INTENT_KEY_WORKOUT_TYPE = "INTENT_KEY_WORKOUT_TYPE";
    public static final String INTENT_KEY_ALLOW_REMOVE = "INTENT_KEY_ALLOW_REMOVE";
    public static final String INTENT_KEY_ASSISTANCE_COUNT = "INTENT_KEY_ASSISTANCE_COUNT";
    public static String mainLiftNameSquat = "Squat";
    public static String mainLiftNameBenchPress = "Bench Press";
    public static String mainLiftNameBarbellRow = "Barbell row";
    public static String mainLiftNameOverheadPress = "Overhead press";
    public static String mainLiftNameDeadLift = "Dead lift";

    /**
     * Maps one of the five main lift names to its own bar-weight key; any other name uses the
     * generic "m_bar_weight" key. The value is stored as a string. A missing key yields the
     * sentinel "bla", and an unparsable value is swallowed. Both fall back to getBarWeight, which
     * gives 20 in kg or 45 in lb. Example: Squat stored as "35" returns 35.0.
     */
    public static float GetBarWeight(Context context, String liftName) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String key = "m_bar_weight";

        // Switching on a String throws NullPointerException when liftName is null.
        switch (liftName) {
            case "Squat":
                key = "m_bar_weight_sq";
                break;
            case "Bench Press":
                key = "m_bar_weight_bp";
                break;
            case "Dead lift":
                key = "m_bar_weight_dl";
                break;
            case "Overhead press":
                key = "m_bar_weight_op";
                break;
            case "Barbell row":
                key = "m_bar_weight_br";
                break;
        }

        String bar_weight = prefs.getString(key, "bla");
        if (!bar_weight.equals("bla")) {
            try {
                return Float.parseFloat(bar_weight);
            } catch (Exception ignored) {

            }
        }

        return getBarWeight();

    }

    /**
     * Reads the unit, each main lift's max and the training-max percentage, then caches each max
     * scaled by that percentage and rounded to the nearest plate step. Example in lb with 50 %:
     * squat 225 gives 225 * 0.5 = 112.5, divided by 5 is 22.5, Math.round gives 23, and 23 * 5 =
     * 115. In kg, 100 at 85 % gives 85 / 2.5 = 34, so 85.
     */
    public static void UpdateSettings(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        float roundTo, squatMax, benchMax, deadLiftMax, pressMax, barbellRowMax;
        int trainingMax_percentage;

        String unit = prefs.getString("PREFS_KEY_WEIGHT_UNIT", "0");
        // Only "1" selects kilograms; any other value, including the default "0", means pounds.
        if (unit.equals("1")) {
            roundTo = 2.5f;
            isKilo = true;
        } else {
            roundTo = 5f;
            isKilo = false;

        }

        squatMax = prefs.getFloat("m_squat_max", 0f);
        benchMax = prefs.getFloat("m_bench_max", 0f);
        deadLiftMax = prefs.getFloat("m_dead_lift_max", 0f);
        pressMax = prefs.getFloat("m_military_press_max", 0f);
        barbellRowMax = prefs.getFloat("m_barbell_row_max", 0f);

        // Stored as a string; anything that is not an integer falls back to 50.
        String trainingMaxPercentage = prefs.getString("KEY_PREFS_TRAINING_MAX_PRECENTAGE", "50");

        try {
            trainingMax_percentage = Integer.parseInt(trainingMaxPercentage);
        } catch (Exception ignored) {
            trainingMax_percentage = 50;
        }

        strictMode = prefs.getBoolean("KEY_STRICT_MODE", false);

        show_warm_up_sets = prefs.getBoolean(Consts.PREFS_KEY_SHOW_WARMUP_SETS, true);

        String defaultTimer = prefs.getString("DefaultTimerValue", "0");
        try {
            default_timer = Float.parseFloat(defaultTimer);
        } catch (Exception ignored) {

        }
        keepScreenOn = prefs.getBoolean("PREFS_KEY_KEEP_SCREEN_ON", true);

        AutomaticDeload = prefs.getBoolean("KEY_PREFS_AUTO_SWITCH", false);

        SawToothProgression = prefs.getBoolean("PREFS_SHOW_SAW_TOOTH", false);

        // Only positive maxes overwrite the cache, so a zero or missing max keeps the previous
        // value. The cast to float avoids integer division, where 50 / 100 would be 0.
        if (squatMax > 0)
            sqMax = (Math.round(squatMax * ((float) trainingMax_percentage / 100) / roundTo)) * roundTo;

        if (benchMax > 0)
            bpMax = (Math.round(benchMax * ((float) trainingMax_percentage / 100) / roundTo)) * roundTo;

        if (deadLiftMax > 0)
            dlMax = (Math.round(deadLiftMax * ((float) trainingMax_percentage / 100) / roundTo)) * roundTo;

        if (pressMax > 0)
            ohpMax = (Math.round(pressMax * ((float) trainingMax_percentage / 100) / roundTo)) * roundTo;

        if (barbellRowMax > 0)
            brMax = (Math.round(barbellRowMax * ((float) trainingMax_percentage / 100) / roundTo)) * roundTo;

    }


    /**
     * Replaces the shared flag array with twelve flags read from preferences, using the same
     * defaults as the field initializer.
     */
    public static void UpdateWeightPlates(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        setM_weightPlates(new boolean[]{prefs.getBoolean("m_weight_plate_0_checked", false),
                prefs.getBoolean("m_weight_plate_1_checked", true),
                prefs.getBoolean("m_weight_plate_2_checked", false),
                prefs.getBoolean("m_weight_plate_3_checked", true),
                prefs.getBoolean("m_weight_plate_4_checked", true),
                prefs.getBoolean("m_weight_plate_5_checked", true),
                prefs.getBoolean("m_weight_plate_6_checked", true),

                prefs.getBoolean("m_weight_plate_7_checked", false),
                prefs.getBoolean("m_weight_plate_8_checked", false),
                prefs.getBoolean("m_weight_plate_9_checked", false),
                prefs.getBoolean("m_weight_plate_10_checked", false),
                prefs.getBoolean("m_weight_plate_11_checked", false)
        });

        // Tries an integer parse first, and on failure retries as a float, so "47.5" is accepted.
        // A non-numeric string makes the second parse throw out of this method.
        try {
            setM_bar_weight(Integer.parseInt(prefs.getString("m_bar_weight", "45")));
        } catch (Exception ignored) {
            setM_bar_weight(Float.parseFloat(prefs.getString("m_bar_weight", "45")));
        }

    }

    public static int getBarWeight() {
        // Default bar weight for the current unit: 20 kg or 45 lb.
        return isKilo ? 20 : 45;
    }

    /**
     * Only the five main lifts are configurable. Any other name returns 1 without reading
     * preferences. Warm-up sets default to 0.5 and main sets to 1.5 when no value is stored.
     */
    public static float getLiftTimer(boolean isWarmUp, String lift, Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        float timer = 1;

        String key;

        if (isWarmUp) {
            if (lift.equals("Bench Press")) {
                key = "m_bench_warm_up_timer";
                timer = 0.5f;
            } else if (lift.equals("Overhead press")) {
                key = "m_military_press_warm_up_timer";
                timer = 0.5f;
            } else if (lift.equals("Squat")) {
                key = "m_squat_warm_up_timer";
                timer = 0.5f;
            } else if (lift.equals("Dead lift")) {
                key = "m_dead_lift_warm_up_timer";
                timer = 0.5f;
            } else if (lift.equals("Barbell row")) {
                key = "m_barbell_row_warm_up_timer";
                timer = 0.5f;
            } else {
                return 1;
            }
        } else {

            if (lift.equals("Bench Press")) {
                key = "m_bench_main_set_timer";
                timer = 1.5f;
            } else if (lift.equals("Overhead press")) {
                key = "m_military_press_main_set_timer";
                timer = 1.5f;
            } else if (lift.equals("Squat")) {
                key = "m_squat_main_set_timer";
                timer = 1.5f;
            } else if (lift.equals("Dead lift")) {
                key = "m_dead_lift_main_set_timer";
                timer = 1.5f;
            } else if (lift.equals("Barbell row")) {
                key = "m_barbell_row_main_set_timer";
                timer = 1.5f;
            } else {
                return 1;
            }

        }

        // key is assigned here on every path, because unmatched names already returned.
        return prefs.getFloat(key, timer);

    }

    /**
     * Main lifts return the values cached by UpdateSettings, where the percentage is already
     * applied and rounded, so the percentage parsed here only matters for custom lifts.
     */
    public static double getMax(String liftName, Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int trainingMax_percentage;

        String trainingMaxPercentage = prefs.getString("KEY_PREFS_TRAINING_MAX_PRECENTAGE", "50");

        try {
            trainingMax_percentage = Integer.parseInt(trainingMaxPercentage);
        } catch (Exception ex) {
            // Logs the parse failure before defaulting to 50 %.
            utils.LogToFile("m_trainingMax, m_nr_of_cycles exception " + ex.getMessage());
            trainingMax_percentage = 50;
        }

        switch (liftName) {
            case "Squat":
                return sqMax;
            case "Bench Press":
                return bpMax;
            case "Dead lift":
                return dlMax;
            case "Overhead press":
                return ohpMax;
            case "Barbell row":
                return brMax;
        }

        // Somebody customised a lift.
        return prefs.getFloat(Consts.PREFS_KEY_CUSTOM_LIFT_TM + liftName, 5) * ((float) trainingMax_percentage / 100);

    }

    /**
     * Matches the roundTo step used in UpdateSettings.
     */
    public static float getRoundTo() {
        return isKilo ? 2.5f : 5f;
    }

    public static boolean getStrictMode() {
        return strictMode;
    }

    public static String getUnit() {
        return isKilo ? "kg" : "lb";
    }

    /**
     * Returns the per-side plate count of each enabled slot, in slot order. It also reloads the
     * shared enable flags as a side effect, which getWeightPlates_weights then uses.
     */
    public static int[] getWeightPlates_numbers(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        double[] w = new double[]{55f, 45f, 35f, 25f, 10f, 5f, 2.5f, 1.25f, 1, 0.75f, 0.5f, 0.25f};

        if (SharedData.isKilo) {
            w = new double[]{25f, 20f, 15f, 10f, 5f, 2.5f, 1.25f, 0.5f, 0.25f, 0f, 0f, 0f};
        }

        int[] n = new int[]{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20};

        // Stored totals default to 20 and are halved with integer division, so 20 becomes 10 and
        // an odd 7 becomes 3.
        n[0] = prefs.getInt("m_weight_plate_0_plates", n[0]) / 2;
        n[1] = prefs.getInt("m_weight_plate_1_plates", n[1]) / 2;
        n[2] = prefs.getInt("m_weight_plate_2_plates", n[2]) / 2;
        n[3] = prefs.getInt("m_weight_plate_3_plates", n[3]) / 2;
        n[4] = prefs.getInt("m_weight_plate_4_plates", n[4]) / 2;
        n[5] = prefs.getInt("m_weight_plate_5_plates", n[5]) / 2;
        n[6] = prefs.getInt("m_weight_plate_6_plates", n[6]) / 2;

        n[7] = prefs.getInt("m_weight_plate_7_plates", n[7]) / 2;
        n[8] = prefs.getInt("m_weight_plate_8_plates", n[8]) / 2;
        n[9] = prefs.getInt("m_weight_plate_9_plates", n[9]) / 2;
        n[10] = prefs.getInt("m_weight_plate_10_plates", n[10]) / 2;
        n[11] = prefs.getInt("m_weight_plate_11_plates", n[11]) / 2;

        w[0] = prefs.getFloat("m_weight_plate_0_value", (float) w[0]);
        w[1] = prefs.getFloat("m_weight_plate_1_value", (float) w[1]);
        w[2] = prefs.getFloat("m_weight_plate_2_value", (float) w[2]);
        w[3] = prefs.getFloat("m_weight_plate_3_value", (float) w[3]);
        w[4] = prefs.getFloat("m_weight_plate_4_value", (float) w[4]);
        w[5] = prefs.getFloat("m_weight_plate_5_value", (float) w[5]);
        w[6] = prefs.getFloat("m_weight_plate_6_value", (float) w[6]);
        w[7] = prefs.getFloat("m_weight_plate_7_value", (float) w[7]);
        w[8] = prefs.getFloat("m_weight_plate_8_value", (float) w[8]);
        w[9] = prefs.getFloat("m_weight_plate_9_value", (float) w[9]);
        w[10] = prefs.getFloat("m_weight_plate_10_value", (float) w[10]);
        w[11] = prefs.getFloat("m_weight_plate_11_value", (float) w[11]);

        // Each flag defaults to its current in-memory value. This updates the shared array in
        // place, so it also changes what getWeightPlates_weights filters on.
        m_weightPlates[0] = prefs.getBoolean("m_weight_plate_0_checked", m_weightPlates[0]);
        m_weightPlates[1] = prefs.getBoolean("m_weight_plate_1_checked", m_weightPlates[1]);
        m_weightPlates[2] = prefs.getBoolean("m_weight_plate_2_checked", m_weightPlates[2]);
        m_weightPlates[3] = prefs.getBoolean("m_weight_plate_3_checked", m_weightPlates[3]);
        m_weightPlates[4] = prefs.getBoolean("m_weight_plate_4_checked", m_weightPlates[4]);
        m_weightPlates[5] = prefs.getBoolean("m_weight_plate_5_checked", m_weightPlates[5]);
        m_weightPlates[6] = prefs.getBoolean("m_weight_plate_6_checked", m_weightPlates[6]);
        m_weightPlates[7] = prefs.getBoolean("m_weight_plate_7_checked", m_weightPlates[7]);
        m_weightPlates[8] = prefs.getBoolean("m_weight_plate_8_checked", m_weightPlates[8]);
        m_weightPlates[9] = prefs.getBoolean("m_weight_plate_9_checked", m_weightPlates[9]);
        m_weightPlates[10] = prefs.getBoolean("m_weight_plate_10_checked", m_weightPlates[10]);
        m_weightPlates[11] = prefs.getBoolean("m_weight_plate_11_checked", m_weightPlates[11]);

        int numChecked = 0;

        // Two passes: the first counts enabled slots to size the result, the second copies them.
        // Example: only slots 1 and 3 enabled with stored counts 8 and 6 gives {4, 3}. The flag
        // array must hold at least twelve entries.
        for (int p = 0; p < w.length; p++) {
            if (m_weightPlates[p]) {
                numChecked++;
            }
        }

        int c = 0;
        int[] av_w = new int[numChecked];


        for (int p = 0; p < w.length; p++) {
            if (m_weightPlates[p]) {
                av_w[c++] = n[p];
            }
        }

        return av_w;

    }

    /**
     * Returns the weight of each enabled slot, in the same order as getWeightPlates_numbers. It
     * uses the flags as last set by UpdateWeightPlates or getWeightPlates_numbers and does not
     * reread them. Example with the default flags: lb gives {45, 25, 10, 5, 2.5} and kg gives {20,
     * 10, 5, 2.5, 1.25}.
     */
    public static double[] getWeightPlates_weights(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        double[] w = new double[]{55d, 45d, 35d, 25d, 10d, 5d, 2.5d, 1.25d, 1, 0.75d, 0.5d, 0.25d};

        if (SharedData.isKilo) {
            // The kilogram table fills slots 9-11 with 0, so enabling those slots without a stored
            // value yields zero-weight plates.
            w = new double[]{25d, 20d, 15d, 10d, 5d, 2.5d, 1.25d, 0.5d, 0.25d, 0d, 0d, 0d};
        }

        // A stored value per slot overrides the unit's table entry.
        w[0] = prefs.getFloat("m_weight_plate_0_value", (float) w[0]);
        w[1] = prefs.getFloat("m_weight_plate_1_value", (float) w[1]);
        w[2] = prefs.getFloat("m_weight_plate_2_value", (float) w[2]);
        w[3] = prefs.getFloat("m_weight_plate_3_value", (float) w[3]);
        w[4] = prefs.getFloat("m_weight_plate_4_value", (float) w[4]);
        w[5] = prefs.getFloat("m_weight_plate_5_value", (float) w[5]);
        w[6] = prefs.getFloat("m_weight_plate_6_value", (float) w[6]);
        w[7] = prefs.getFloat("m_weight_plate_7_value", (float) w[7]);
        w[8] = prefs.getFloat("m_weight_plate_8_value", (float) w[8]);
        w[9] = prefs.getFloat("m_weight_plate_9_value", (float) w[9]);
        w[10] = prefs.getFloat("m_weight_plate_10_value", (float) w[10]);
        w[11] = prefs.getFloat("m_weight_plate_11_value", (float) w[11]);

        int numChecked = 0;

        for (int p = 0; p < w.length; p++) {
            if (m_weightPlates[p]) {
                numChecked++;
            }
        }

        int c = 0;
        double[] av_w = new double[numChecked];

        for (int p = 0; p < w.length; p++) {
            if (m_weightPlates[p]) {
                av_w[c++] = w[p];
            }
        }

        return av_w;

    }

    public static boolean isAutomaticDeload() {
        // Both features also need their own preference, loaded by UpdateSettings.
        return mIsFullFeature && AutomaticDeload; // requires the full feature set.
    }

    public static boolean isSawTooth() {
        return mIsFullFeature && SawToothProgression; // requires the full feature set.
    }

    public static boolean isShow_warm_up_sets() {
        return show_warm_up_sets;
    }

    public static void setM_bar_weight(float m_bar_weight) {
        SharedData.m_bar_weight = m_bar_weight;
    }

    /**
     * Stores the caller's array reference itself, so later writes through either reference are
     * seen by both. The array needs at least twelve entries for the plate methods' loops.
     */
    public static void setM_weightPlates(boolean[] m_weightPlates) {
        SharedData.m_weightPlates = m_weightPlates;
    }


}
