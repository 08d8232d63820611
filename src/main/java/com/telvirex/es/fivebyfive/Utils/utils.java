package com.telvirex.es.fivebyfive.Utils;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Settings.AppDataCleaner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens and the database: date texts, ";"-separated lists, number
 * text, the debug log, and list sizing.
 */
public class utils {

    private static final String DB_DATE_FORMAT = "yyyy-MM-dd";

    /** The date as the database stores it ("yyyy-MM-dd"). */
    public static String getSimpleStringFromDate(Date date) {
        // Locale.US keeps Western digits whatever the device locale, so stored dates always parse
        // back.
        return new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).format(date);
    }

    /** The inverse of getSimpleStringFromDate; null when the text is no such date. */
    public static Date getDateFromString(String date) {
        try {
            // The parse is lenient and reads only the start of the text: month 13 rolls into the
            // next year, and trailing characters are ignored.
            return new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date as the user reads it. */
    public static String getStringFromDate(Date date) {
        // This uses the device locale, so the text differs between devices and is only for
        // display.
        return DateFormat.getDateInstance().format(date);
    }

    /** Number text that Double.parseDouble reads back; a whole number has no ".0". */
    public static String format_double(double value) {
        // At most three decimals, rounded half-even, with "." as separator in every locale: 100.0
        // gives "100", 102.5 "102.5", 1.23456 "1.235".
        return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    public static String[] GetStringsFromArray(String joined) {
        // Null and empty both give an empty array, not one empty item; split drops trailing empty
        // items, so "5;5;" gives two.
        if (joined == null || joined.isEmpty())
            return new String[0];
        return joined.split(";");
    }

    public static String GetStringFromArray(String[] items) {
        // Nothing is escaped: an item that holds ";" reads back as two items.
        return String.join(";", items);
    }

    public static int[] GetIntsFromString(String joined) {
        String[] items = GetStringsFromArray(joined);
        int[] all = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // Spaces around each number are allowed; any other text throws NumberFormatException.
            all[i] = Integer.parseInt(items[i].trim());
        }
        return all;
    }

    /**
     * The inverse of GetIntsFromString: {5, 5, 3} gives "5;5;3", and an empty array gives "".
     */
    public static String GetStringFromInts(int[] values) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                joined.append(";");
            joined.append(values[i]);
        }
        return joined.toString();
    }

    public static float[] GetFloatArrayFromDoubleArray(double[] values) {
        float[] all = new float[values.length];
        for (int i = 0; i < values.length; i++)
            all[i] = (float) values[i];
        return all;
    }

    public static double[] GetDoubledArrayFromFloatArray(float[] values) {
        double[] all = new double[values.length];
        for (int i = 0; i < values.length; i++)
            all[i] = values[i];
        return all;
    }

    /** The drawable of a main lift, or -1 for any other name. */
    public static int GetImageResourcIdFromName(String name) {
        // Names must match the SharedData names exactly; any other spelling or case gives -1.
        if (SharedData.mainLiftNameSquat.equals(name))
            return R.drawable.lift_squat;
        if (SharedData.mainLiftNameBenchPress.equals(name))
            return R.drawable.lift_bench_press;
        if (SharedData.mainLiftNameDeadLift.equals(name))
            return R.drawable.lift_dead_lift;
        if (SharedData.mainLiftNameOverheadPress.equals(name))
            return R.drawable.lift_overhead_press;
        if (SharedData.mainLiftNameBarbellRow.equals(name))
            return R.drawable.lift_barbell_row;
        return -1;
    }

    /** Position of the item in the spinner's adapter, 0 when it is not there. */
    public static int getIndex(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared through String.valueOf, so any item type matches by its text.
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(item))
                return i;
        }
        // An item that is not found selects the first entry rather than failing.
        return 0;
    }

    /** Sizes a ListView that sits inside a scrolling parent to the height of all its items. */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return false;
        // Items may be no wider than the list is now; their height is left free so each item
        // reports its full height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item view is made fresh, with no view to reuse, only to be measured.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: 3 items of 40 px with a 2 px divider give 124 px, and
        // an empty list gets none.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }

    /** Appends a line to the debug log when the LOGGING_ON preference is set. */
    public static void LogToFile(String sMessage) {
        // Nothing is logged before the application instance exists or while the preference is off.
        if (AppDataCleaner.getInstance() == null || !PreferenceManager
                .getDefaultSharedPreferences(AppDataCleaner.getInstance()).getBoolean("LOGGING_ON", false)) {
            return;
        }
        File logFile = new File(Environment.getExternalStorageDirectory()
                + "/" + "FiveFiveWorkOut" + "/" + "log.txt");
        try {
            // The file is opened to append, one line per call.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            // hh is the 12-hour clock, and the pattern uses the device locale.
            buf.append(new SimpleDateFormat("dd-MM-yyyy-hh:mm.ss").format(new Date()));
            buf.append(" - ");
            buf.append(sMessage);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
        }
    }
}
