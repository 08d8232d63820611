/*
 * Writes app data with opencsv into CSV files in the external cache directory. Each method returns
 * true on success and false when writing throws an IOException. One method writes caller-supplied
 * lines, one per row. The other builds a full report from shared preferences and the in-memory
 * list of main workouts. Both overwrite any earlier file of the same name.
 */
package com.telvirex.es.fivebyfive.Export;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.opencsv.CSVWriter;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Utils.Consts;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class ExportToCsv
{
	/**
	 * Export assistance exercises to a CSV file
	 *
	 * @param ctx    context
	 * @param lines  Lines to export, one per row
	 * @return True on success
	 */
	public static boolean generateAssistanceCsvFile(Context ctx, ArrayList<String> lines)
	{
		try
		{
			File file = new File(Objects.requireNonNull(ctx.getExternalCacheDir()).getAbsolutePath());
			// mkdirs returns false when the directory already exists, so this log line does not by
			// itself mean failure.
			if (!file.mkdirs())
			{
				Log.d(SharedData.TAG, "generateCsvFile: false");
			}
			String csv = ctx.getExternalCacheDir().getAbsolutePath() + "/5x5AssistanceExercises.csv";
			File csvFile = new File(csv);
			FileWriter fileWriter = new FileWriter(csvFile);
			CSVWriter csvWriter = new CSVWriter(fileWriter,
				CSVWriter.DEFAULT_SEPARATOR);
			for (int i = 0; i < lines.size(); i++)
			{
				String line = lines.get(i);
				// Each line becomes a single-field row, so commas inside it stay within one quoted
				// cell instead of splitting into columns.
				String[] data = {line};
				csvWriter.writeNext(data);
			}
			// Closing flushes the buffered rows to the file before success is reported.
			csvWriter.close();
			return true;
		}
		catch (IOException ignored)
		{
			return false;
		}
	}

	/**
	 * Export data to a CSV file
	 *
	 * @param ctx context
	 * @return True on success
	 */
	public static boolean generateCsvFile(Context ctx)
	{
		try
		{
			File file = new File(Objects.requireNonNull(ctx.getExternalCacheDir()).getAbsolutePath());
			file.mkdirs();
			file = new File(ctx.getExternalCacheDir().getAbsolutePath() + "/" + Consts.csvExportFile);
			// This value is kept when the package lookup fails.
			String versionName = "1.0";
			try
			{
				versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			// Report layout: a title row with app name, version and export date, then a spacer,
			// then a header and a values row for the starting maxima, then another spacer, then a
			// header and one row per main workout.
			CSVWriter csvWriter = new CSVWriter(new FileWriter(file), CSVWriter.DEFAULT_SEPARATOR);
			// Any unit other than "lb" is labelled kg.
			String unitName = SharedData.getUnit().equals("lb") ? "lb" : "kg";
			csvWriter.writeNext(new String[]{ctx.getResources().getString(R.string.title_activity_main), versionName, "Exported on", DateFormat.getDateInstance().format(new Date())});
			csvWriter.writeNext(new String[]{" ", " ", " "});
			String[] data = {"Initial 5RPM(" + unitName + ")", "Dead lift", "Squat", "Bench press", "Overhead press", "Barbell row"};
			csvWriter.writeNext(data);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

			// Maxima are stored as floats and widened to double for printing, and 0 marks a lift
			// with no stored value.
			double deadMax = sp.getFloat("m_dead_lift_max", 0.0f);
			double benchMax = sp.getFloat("m_bench_max", 0.0f);
			double squatMax = sp.getFloat("m_squat_max", 0.0f);
			double millaryPressMax = sp.getFloat("m_military_press_max", 0.0f);
			double barbellMax = sp.getFloat("m_barbell_row_max", 0.0f);
			// A lift without a stored max falls back to its bar weight
			deadMax = deadMax == 0.0 ? SharedData.GetBarWeight(ctx, SharedData.mainLiftNameDeadLift) : deadMax;
			benchMax = benchMax == 0.0 ? SharedData.GetBarWeight(ctx, SharedData.mainLiftNameBenchPress) : benchMax;
			squatMax = squatMax == 0.0 ? SharedData.GetBarWeight(ctx, SharedData.mainLiftNameSquat) : squatMax;
			millaryPressMax = millaryPressMax == 0.0 ? SharedData.GetBarWeight(ctx, SharedData.mainLiftNameOverheadPress) : millaryPressMax;
			barbellMax = barbellMax == 0.0 ? SharedData.GetBarWeight(ctx, SharedData.mainLiftNameBarbellRow) : barbellMax;

			// The leading empty cell sits under the unit label so each value lines up with its
			// lift; the order dead lift, squat, bench, press, row matches the header.
			String[] weights = {"", Double.toString(deadMax), Double.toString(squatMax), Double.toString(benchMax), Double.toString(millaryPressMax), Double.toString(barbellMax)};

			csvWriter.writeNext(weights);
			csvWriter.writeNext(new String[]{" ", " ", " "});

			String MainWorkOuts =
				"Id#" + "Workout#" +
					"WarmUp1#" + "WarmUp2#" + "WarmUp3#" +
					"MainWeight#" +
					"RepsInSet1#" + "RepsInSet2#" + "RepsInSet3#" + "RepsInSet4#" + "RepsInSet5#" +
					"Status#" + "Date#" + "Notes";
			// Splitting on '#' turns the header string into 14 column names.
			data = MainWorkOuts.split("#");
			csvWriter.writeNext(data);
			// Declared outside the loop but assigned in both the try and the catch, so each row
			// gets its own value.
			String col8;

			for (int a = 0; a < SharedData.AllMainWorkouts.size(); a++)
			{
				WorkOut w = SharedData.AllMainWorkouts.get(a);
				// The Id column is the 1-based position in the list, not a stored identifier.
				String col0 = String.valueOf(a + 1);
				String col1 = w.getM_Name();
				String col2 = String.valueOf(w.getM_WarmupWeights()[0]);
				String col3 = String.valueOf(w.getM_WarmupWeights()[1]);
				String col4 = String.valueOf(w.getM_WarmupWeights()[2]);
				String col5 = Double.toString(w.getM_MainWeight());
				// Each reps column falls back to "0" when the performed-sets array is missing or
				// too short; a workout with three recorded sets gets 0 in RepsInSet4 and
				// RepsInSet5.
				String col6 = "0";
				try
				{
					col6 = Integer.toString(w.getM_PerformedSets()[0]);
				}
				catch (Exception ignored)
				{
				}
				String col7 = "0";
				try
				{
					col7 = Integer.toString(w.getM_PerformedSets()[1]);
				}
				catch (Exception ignored)
				{
				}
				try
				{
					col8 = Integer.toString(w.getM_PerformedSets()[2]);
				}
				catch (Exception ignored)
				{
					col8 = "0";
				}
				String col9 = "0";
				try
				{
					col9 = Integer.toString(w.getM_PerformedSets()[3]);
				}
				catch (Exception ignored)
				{
				}
				String col10 = "0";
				try
				{
					col10 = Integer.toString(w.getM_PerformedSets()[4]);
				}
				catch (Exception ignored)
				{
				}
				String col11 = w.getM_State();
				String col12 = w.getM_DateString();
				String col13 = w.getM_Notes();
				String[] newData = {col0, col1, col2, col3, col4, col5,
					col6, col7, col8, col9, col10,
					col11, col12, col13};
				csvWriter.writeNext(newData);
			}
			// Closing flushes every workout row to the file before true is returned.
			csvWriter.close();
			return true;

		}
		catch (IOException ignored)
		{
			return false;
		}
	}
}
