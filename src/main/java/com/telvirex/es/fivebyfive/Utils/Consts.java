/*
 * Holds constant strings shared across the app: backup and CSV export file names,
 * SharedPreferences keys for custom lifts, the ongoing workout, warm-up display and the A/B
 * template exercises, intent extra keys, and a database directory path.
 */
package com.telvirex.es.fivebyfive.Utils;

public class Consts {

    public static final String backupFilename = "FiveFive.Backup";
    public static String csvExportFile = "FiveFiveCsV";

    public static String PREFS_KEY_CUSTOM_LIFT_NAMES = "CUSTOM_LIFT_NAMES";
    /**
     * Used as a prefix: SharedData.getMax appends the lift name to this key to read a custom
     * lift's stored max.
     */
    public static String PREFS_KEY_CUSTOM_LIFT_TM = "CUSTOM_LIFT_TM_";
    public static String PREFS_KEY_CUSTOM_LIFT_INC = "CUSTOM_LIFT_INC_";
    public static String PREFS_KEY_CUSTOM_LIFT_SETS = "CUSTOM_LIFT_SETS_";
    public static String PREFS_KEY_CUSTOM_LIFT_RESTTIME = "CUSTOM_LIFT_RESTTIME_";
    public static String PREFS_KEY_ONGOING_WORKOUT = "ONGOINGWORKOUT";
    /**
     * Read by SharedData.UpdateSettings, where a missing entry means warm-up sets are shown.
     */
    public static final String PREFS_KEY_SHOW_WARMUP_SETS = "PREFS_KEY_SHOW_WARMUP_SETS";
    public static String PREFS_INTENT_KEY_START_TIME = "PREFS_INTENT_KEY_START_TIME";
    public static String PREFS_INTENT_KEY_NOTES = "NOTES";
    public static String PREFS_INTENT_KEY_RATING = "RATING";
    public static String PREFS_INTENT_KEY_DATE = "DATE";
    public static String PREFS_INTENT_KEY_RATE = "RATE";
    public static final String SHOW_TOTALS_FIRST = "SHOW_TOTALS_FIRST";

    public static final String DatabasePath = "//data//com.telvirex.es.fivebyfive//databases//";

    public static final String PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE1 = "PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE1";
    public static final String PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE2 = "PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE2";
    public static final String PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE3 = "PREFS_KEY_TEMPLATE_A_MAIN_EXERCISE3";

    public static final String PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE1 = "PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE1";
    public static final String PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE2 = "PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE2";
    public static final String PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE3 = "PREFS_KEY_TEMPLATE_B_MAIN_EXERCISE3";

}
