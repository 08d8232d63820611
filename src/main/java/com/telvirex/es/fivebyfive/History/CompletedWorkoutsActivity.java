/*
 * Shows one logged day's workouts so they can be edited, rated, extended and shared. onCreate
 * reads the unit, the bar weight and the date, then CreateViews fills the layout from the main and
 * additional workouts already held in SharedData: a caption, a card per main lift, an ExerciseCard
 * per additional exercise, an optional notes and rating panel, and a totals panel. While it
 * builds, CreateViews adds each workout's volume to the three total fields and its text to
 * share_message, which CreateTotals and ShareWorkoutSession later read. Edits from cards, dialogs
 * and menu items go straight to the SQLAdapter, keyed by workoutDate or by a row id.
 */
package com.telvirex.es.fivebyfive.History;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.telvirex.es.fivebyfive.Button.CustomButton;
import com.telvirex.es.fivebyfive.Controls.ExerciseCard;
import com.telvirex.es.fivebyfive.LocalizedActivity;
import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.NewAdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.WorkOut;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;
import com.telvirex.es.fivebyfive.WorkOuts.SelectExerciseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class CompletedWorkoutsActivity extends LocalizedActivity
{
	/**
	 * Volume sums, starting at 0 for each activity instance; CreateViews adds to them and
	 * CreateTotals and ShareWorkoutSession read them.
	 */
	double warmupTotal, mainTotal, assistanceTotal;
	SQLAdapter database;
	/**
	 * Comes from the "DATE_STR" extra; the notes, rating, type and delete calls on the database
	 * are all keyed by it.
	 */
	String workoutDate;
	LinearLayout workoutsLayout = null;
	private SharedPreferences m_defaultPreferences;
	/**
	 * Set to this in onCreate and used as the context for the confirmation dialogs.
	 */
	private Activity activity= null;
	/**
	 * Caption above the main lifts, created only when there are main workouts; ChangeWorkType
	 * relabels it.
	 */
	private TextView m_textViewCaption;
	/**
	 * Additional-exercise cards on screen, kept in step with workoutsLayout by the add and remove
	 * listeners.
	 */
	private final ArrayList<ExerciseCard> assistanceExerciseCards = new ArrayList<>();

	/**
	 * Pound defaults; onCreate switches to kg with a 20 bar when SharedData.isKilo is set, and a
	 * stored "m_bar_weight" preference then overrides the bar weight.
	 */
	private String unit ="lb";
	private float barweight = 45;
	/**
	 * CreateViews appends the text of each main workout and each additional card in display order;
	 * ShareWorkoutSession uses it as the body of the message.
	 */
	private String share_message="";

	/**
	 * Opens a full-screen dialog without a title that holds the A/B radio group. Picking A stores
	 * type 0 and picking B stores type 1 for this date, and the caption is relabelled. Any other
	 * checked id returns before dismiss, so the dialog stays open.
	 */
	private void ChangeWorkType() {
		final Dialog dialog= new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.workout_type);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		RadioGroup radio_g = dialog.findViewById(R.id.radio_group_id);
		radio_g.setOnCheckedChangeListener((group, checkedId) -> {
			switch (checkedId)
			{
				case R.id.type_a:
					database.SetCompletedWorkoutType(workoutDate, 0);
					m_textViewCaption.setText("Main Lifts A");
					break;
				case R.id.type_b:
					database.SetCompletedWorkoutType(workoutDate, 1);
					m_textViewCaption.setText("Main Lifts B");
					break;
				default:
					return;
			}
			dialog.dismiss();
		});
		dialog.show();
	}

	/**
	 * Returns "Completed" only when the first nr_of_sets entries all equal the first one and that
	 * shared value equals reps; otherwise, including for a null array, it returns "Stalled". With
	 * reps 5, {5,5,5,5,5} gives Completed, while {5,5,4,5,5} and {3,3,3,3,3} give Stalled. The
	 * array must hold at least nr_of_sets entries.
	 */
	private String CheckStatus(int nr_of_sets, int[] performed_sets, int reps)
	{
		String status = "Stalled";
		if(performed_sets==null){ return "Stalled";}

		boolean completed=true;
		for(int i=0; i<nr_of_sets; i++)
 		{
 			if(performed_sets[i]!=performed_sets[0])
 			{
 				completed=false;
			}
		}
		if(completed && performed_sets[0]==reps)
			status = "Completed";
		return status;
	}

	/**
	 * Inflates the main-lift template and fills in the name, weight with unit, image and status.
	 * It shows up to five set buttons: button k appears when numberOfSets is at least k, and it is
	 * preset from performedSets only when the array has a kth entry. The pencil icon opens the
	 * weight dialog, and the save icon gets a SaveSetsClickListener built from the five buttons,
	 * the reps, the card and the row id.
	 */
	private CardView CreateMainExerciseCard(String name,
											int image_id, double mainWeight, int performedSets[],
											String status, int numberOfSets, final long id,int reps)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tempView = inflater.inflate(R.layout.template_completed_main_workout_card, null);
		CardView cardView = tempView.findViewById(R.id.card_view_completed_main_workOut_id);
		ImageView save;

		//Name of workout
		TextView workOutHeaderName = cardView.findViewById(R.id.workout_name_header_id);
		workOutHeaderName.setText(name);

		//Main weight
		TextView weight_tv = (TextView)cardView.findViewById(R.id.main_weight_header);
		// saveMainWorkoutSets parses this text back after stripping the unit letters, so it must
		// stay a number followed by unit letters.
		weight_tv.setText(mainWeight + " " + SharedData.getUnit());
		save = (ImageView)cardView.findViewById(R.id.edit_main_weight);
		save.setOnClickListener(v -> showWeightInputDialog(cardView));

		ImageView iv_image = (ImageView) cardView.findViewById(R.id.work_out_image_id);
		iv_image.setImageResource(image_id);
		CustomButton nr1 = cardView.findViewById(R.id.check_set_1);
		// The null check lets a layout that lacks a set button skip that set.
		if(numberOfSets>0 && nr1!=null) {
			nr1.setVisibility(View.VISIBLE);
			if(performedSets.length>0) nr1.SetComplete(performedSets[0]);
		}

		CustomButton nr2 = cardView.findViewById(R.id.check_set_2);
		if(numberOfSets>1 && nr2!=null) {
			nr2.setVisibility(View.VISIBLE);
			if(performedSets.length>1) nr2.SetComplete(performedSets[1]);
		}

		CustomButton nr3 = cardView.findViewById(R.id.check_set_3);
		if(numberOfSets>2 && nr3!=null) {
			nr3.setVisibility(View.VISIBLE);
			if(performedSets.length>2) nr3.SetComplete(performedSets[2]);
		}

		CustomButton nr4 = cardView.findViewById(R.id.check_set_4);
		if(numberOfSets>3 && nr4!=null) {
			nr4.setVisibility(View.VISIBLE);
			if(performedSets.length>3) nr4.SetComplete(performedSets[3]);
		}

		CustomButton nr5 = cardView.findViewById(R.id.check_set_5);
		if(numberOfSets>4 && nr5!=null) {
			nr5.setVisibility(View.VISIBLE);
			if(performedSets.length>4) nr5.SetComplete(performedSets[4]);
		}

		//Titles
		TextView status_tv = cardView.findViewById(R.id.status);
		status_tv.setText(status);

		save = cardView.findViewById(R.id.save_edit);
		save.setOnClickListener(new SaveSetsClickListener(this, numberOfSets, nr1, nr2, nr3,nr4,nr5,performedSets,reps,cardView, id));

		// Only a yes in the confirmation deletes the row with this id and takes the card out of
		// the layout.
		final ImageView removeExerciseButton = cardView.findViewById(R.id.remove_additional_exec);
		removeExerciseButton.setVisibility(View.VISIBLE);
		// Only yes deletes the database row and removes the card.
		removeExerciseButton.setOnClickListener(v -> new AlertDialog.Builder(activity)
		    .setTitle(R.string.confirm)
		    .setMessage("Delete this lift?")
		    .setIcon(R.drawable.ic_action_action_delete)
			.setPositiveButton(android.R.string.yes, (dialog, which) -> {
				database.DeleteMainLift(id);
				workoutsLayout.removeView(cardView);
				dialog.dismiss();
			})
			.setNegativeButton(android.R.string.no, (dialog1, which) -> dialog1.dismiss())
		        .show());
		return cardView;
	}

	/**
	 * Loads the saved notes and rating for workoutDate into the notes template. Notes are stored
	 * only when the save icon is tapped, but a rating is stored on every change.
	 */
	@NonNull
	private View CreateNotesRating()
	{
		final String notesStr = database.getNotes(workoutDate);
		final float ratingF = database.getRating(workoutDate);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tempView = inflater.inflate(R.layout.notes, null);

		final EditText notes = tempView.findViewById(R.id.notes);
		ImageView save = tempView.findViewById(R.id.save_notes);
		save.setVisibility(View.VISIBLE);
		notes.setText(notesStr);

		save.setOnClickListener(view ->
		{
			database.UpdateNotes(workoutDate, notes.getText().toString());
			showSnackbar("Notes updated", R.color.message_confirm);
		});
		RatingBar  ratingBar = (RatingBar) tempView.findViewById(R.id.ratingBar);
		ratingBar.setRating(ratingF);
		// The listener is attached after setRating, so loading the stored rating does not write it
		// back to the database.
		ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) ->
		{
			database.UpdateRating(workoutDate,rating);
			showSnackbar("Rating updated", R.color.message_confirm);

		});
		return tempView;
	}

	/**
	 * Builds a section header from the text template; the margins are in pixels, and right=true
	 * right-aligns it.
	 */
	private TextView CreateTextView(String caption, boolean right)
	{
		LayoutInflater inflater =
			(LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutParams viewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewLayout.setMargins(32, 16, 16, 16);
		// Create and some customized attributes for TextView
		View template_view = inflater.inflate(R.layout.textview_tempalte, null);
		TextView tv_caption = template_view.findViewById(R.id.textView);
		tv_caption.setLayoutParams(viewLayout);
		tv_caption.setText(caption);
		if(right) {
			tv_caption.setGravity(Gravity.RIGHT);
		}
		return tv_caption;
	}

	/**
	 * Builds the totals panel from the three sums, each cut to an int. Without the full-feature
	 * flag only the grand-total field gets a notice, and the other three keep their template text.
	 * For example, main 2250.5, assistance 900 and warmup 600 show a total of 3750.
	 */
	@SuppressLint("SetTextI18n")
	private View CreateTotals()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.total_weigths, null);
		TextView units;
		units = (TextView) rootView.findViewById(R.id.total_weights_unit);
		units.setText(SharedData.isKilo ? " (kg)" : " (lb)");
		double total;
		// No warmup total without main lifts
		if (mainTotal == 0)
		{
			warmupTotal = 0;
		}

		// Warmup volume counts only when the warmup-sets preference is on.
		if (!m_defaultPreferences.getBoolean("PREFS_KEY_SHOW_WARMUP_SETS", false))
		{
			warmupTotal = 0;
		}

		TextView totalWarmup = (TextView) rootView.findViewById(R.id.main_warmup_lifts_total);
		TextView totalMain = (TextView) rootView.findViewById(R.id.main_lifts_total);
		TextView totalAssistance = (TextView) rootView.findViewById(R.id.assistance_lifts_total);
		TextView total_weight_tv = (TextView) rootView.findViewById(R.id.total_weight);

		total = mainTotal + assistanceTotal + warmupTotal;
		if (SharedData.mIsFullFeature)
		{
			total_weight_tv.setText(String.valueOf((int) total));
			totalMain.setText(String.valueOf((int) mainTotal));
			totalAssistance.setText(String.valueOf((int) assistanceTotal));
			totalWarmup.setText(String.valueOf((int) warmupTotal));
		}
		else
		{
			total_weight_tv.setText("Available in Pro version");
		}
		return rootView;
	}

	/**
	 * Clears the layout and rebuilds it in order: caption and main-lift cards, the additional
	 * section, the optional notes panel, then the totals at the top or the bottom. It adds to the
	 * totals and share_message without resetting them, so each activity instance runs it once,
	 * from onCreate. The totals panel is built last because it needs the finished sums.
	 */
	private void CreateViews(boolean showNotes)
	{
		workoutsLayout = findViewById(R.id.completed_workouts_llot);
		workoutsLayout.removeAllViews();

		if(SharedData.completedMainWorkouts.size()>0)
		{
			// The caption adds whatever GetCompletedWorkoutType returns for the date; tapping it
			// opens ChangeWorkType.
			m_textViewCaption = CreateTextView("Main Lifts " + database.GetCompletedWorkoutType (workoutDate), false);
			m_textViewCaption.setOnClickListener(v -> ChangeWorkType());
			workoutsLayout.addView(m_textViewCaption);

			for (int w = 0; w < SharedData.completedMainWorkouts.size(); w++)
			{
				WorkOut workout = SharedData.completedMainWorkouts.get(w);
				warmupTotal  += workout.getTotalWarmUpWeights();
				mainTotal    += workout.getTotalMainWeights();
				share_message += workout.ToString();
				final CardView card = CreateMainExerciseCard
					(
					workout.getM_Name(),
					utils.GetImageResourcIdFromName(workout.getM_Name()),
					workout.getM_MainWeight(),
					workout.getM_PerformedSets(),
					workout.getM_State(),
					workout.getM_Sets(),
					workout.getM_Id(),
					5
					);
				workoutsLayout.addView(card);
			}
		}

		if(SharedData.competedAdditionalWorkOuts.size()>0)
		{
			String assistance = "Additional Workouts";
			workoutsLayout.addView(CreateTextView(assistance, false));
			for(int i=0; i<SharedData.competedAdditionalWorkOuts.size(); i++)
			{
				AdditionalWorkOut exec = SharedData.competedAdditionalWorkOuts.get(i);
				final ExerciseCard assistanceExerciseView = new ExerciseCard(getApplicationContext(), database, this);
				// Each set of a logged exercise is marked as performed.
				boolean[] performed = new boolean[exec.getM_Reps().length];
				Arrays.fill(performed, true);

				assistanceExerciseView.Init(exec.getM_Name(),
					                           utils.GetFloatArrayFromDoubleArray(exec.getM_Weights()),
											   exec.getM_Reps(),
					                           exec.getM_Id(),
					                           exec.getM_Notes(),
					                           performed,
											   true,
											   unit,
											   barweight,
					                           exec.getM_Date()
					                           ,0.5f,0.5f);

                // Removal keeps the layout and assistanceExerciseCards in step.
                assistanceExerciseView.setOnExerciseRemovedListener(() ->
                {
	                workoutsLayout.removeView(assistanceExerciseView);
	                assistanceExerciseCards.remove(assistanceExerciseView);
                });

				workoutsLayout.addView(assistanceExerciseView);
				assistanceExerciseCards.add(assistanceExerciseView);
				assistanceTotal += exec.GetTotalWeight();
				share_message+= assistanceExerciseView.GetAdapterAsString();
            }
		}

		// onCreate passes whether the day has any main workouts.
		if (showNotes)
		{
			final View tempView = CreateNotesRating();
			workoutsLayout.addView(tempView);
		}

		// Both conditions read the same preference, so exactly one totals panel is added: at index
		// 0 when it is true, otherwise at the end.
		if (m_defaultPreferences.getBoolean("SHOW_TOTALS_FIRST", false))
		{
			View rootView = CreateTotals();
			workoutsLayout.addView(rootView, 0);
		}
		if (!m_defaultPreferences.getBoolean("SHOW_TOTALS_FIRST", false))
		{
			View rootView = CreateTotals();
			workoutsLayout.addView(rootView);
		}
	}

	/**
	 * Builds a plain-text summary with a date header and the volume lines (as ints), then the
	 * per-exercise text, and sends it with ACTION_SEND. When share_message has no content it shows
	 * a snackbar and returns, and the volume lines built so far are dropped.
	 */
	private void ShareWorkoutSession()
	{
		String message = "5x5 Workout"  + ", " + workoutDate + "\n";
		message += "---------------------------------------\n";

		double total = mainTotal + assistanceTotal + warmupTotal;

		message+= "Volumes\n";
		message+= "---------------------------------------\n";
		message+= "Total:  " + (int)total + "\n";
		message+= "Total warmup sets:  " + (int)warmupTotal + "\n";
		message+= "Total main sets:  " + (int)mainTotal + "\n";
		message+= "Totals assistance exercises:  " + (int)assistanceTotal + "\n";
		message+="\n";
		if(share_message == "")
		{
			showSnackbar("No sets yet!", R.color.message_info);
			return;
		}
		message+= share_message;
		message+="-------------------------------\n";
		message+="5x5 app by Northwind Studio\n";

		// No chooser is used; the intent goes straight to startActivity.
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
		sharingIntent.setType("text/plain");
		startActivity(sharingIntent);
	}

	/**
	 * Parses each visible set button's text into the saved reps, so each button must show a plain
	 * integer. A non-numeric button or weight lands in the catch, which logs the error and tells
	 * the user that nothing was saved.
	 */
	public static void saveMainWorkoutSets(CompletedWorkoutsActivity activity, int nr_of_sets, CustomButton cb1, CustomButton cb2, CustomButton cb3, CustomButton cb4, CustomButton cb5, int[] performed_sets, int reps, CardView cardView, long id, View view)
	{
		// The array is sized from nr_of_sets; a value of 0 makes the write to sets[0] throw, which
		// the catch below handles.
		int[] sets = new int[nr_of_sets];

		try{
        // Only the buttons for existing sets are read, so a null button beyond nr_of_sets is never
        // touched.
        sets[0] = Integer.parseInt(cb1.getText().toString());
        if (nr_of_sets > 1) sets[1] = Integer.parseInt(cb2.getText().toString());
        if (nr_of_sets > 2) sets[2] = Integer.parseInt(cb3.getText().toString());
        if (nr_of_sets > 3) sets[3] = Integer.parseInt(cb4.getText().toString());
        if (nr_of_sets > 4) sets[4] = Integer.parseInt(cb5.getText().toString());
        // Status is checked over every shown set, including those stored as failed (0 reps).
        String status = activity.CheckStatus(nr_of_sets, sets, reps);

        TextView status_tv = cardView.findViewById(R.id.status);
        status_tv.setText(status);

        //the weight
        TextView main_weight = (TextView)cardView.findViewById(R.id.main_weight_header);

        // Removing the unit letters turns "100.0 kg" into "100.0 ", which parseDouble accepts
        // because it trims whitespace. A weight set by the edit dialog has no unit and parses as
        // it is.
        double weight = Double.parseDouble(main_weight.getText().toString().replaceAll("[lbkg]", ""));
        long updated = activity.database.UpdateMainWorkout(id, sets, status,weight);
        // A result of 0 or less shows no snackbar.
        if (updated > 0)
        {
            activity.showSnackbar("Saved", R.color.message_confirm);
        }
        }catch(Exception e){
        	utils.LogToFile("Error updating history: " + e.toString());
        	activity.showSnackbar("Not saved", R.color.message_alert);
		}
	}

	private void showWeightInputDialog(final CardView card) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Edit Weight");
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


		builder.setView(input);
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empty or unparsable input leaves the weight as it was. Only the displayed weight
				// changes; it is stored when the card's save button is pressed.
				double weight;
				try {
					// The input type allows digits and a decimal point, but an empty field still
					// reaches the catch.
					weight = Double.parseDouble(input.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				TextView main_weight = (TextView)card.findViewById(R.id.main_weight_header);
				// The new text has no unit suffix, and saveMainWorkoutSets parses it as it is.
				main_weight.setText(utils.format_double(weight));
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Handles the exercise name returned by the exercise picker, whatever the resultCode, as long
	 * as data is present. It builds default values from the exercise's stored info (three sets at
	 * its weight and reps), uses the last logged weights, reps and notes instead when they exist,
	 * and appends a new expanded ExerciseCard at the bottom. The new card is not added to the
	 * totals or to share_message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==SharedData.GET_EXERCISE_NAME && data != null){
			String selected_exercise_str = data.getExtras().getString("EXERCISE_NAME");
			NewAdditionalWorkOut exerciseInfo = database.getAdditionlWorkOutInfo(selected_exercise_str);

			//See if additional exercise with reps and weight exists, e.g. not new
			AdditionalWorkOut prevExecPerformed = database.GetLastRepsAndSets(selected_exercise_str);

			//Defaults for a new exercise
			float[] lastWeights = new float[]{exerciseInfo.getmWeight(), exerciseInfo.getmWeight(), exerciseInfo.getmWeight()};
			int[] lastReps = new int[]{exerciseInfo.getmReps(), exerciseInfo.getmReps(), exerciseInfo.getmReps()};
			String notes = "";
			if(prevExecPerformed != null)
			{
				lastWeights = utils.GetFloatArrayFromDoubleArray(prevExecPerformed.getM_Weights());
				lastReps = prevExecPerformed.getM_Reps();
				notes = prevExecPerformed.getM_Notes();
			}

			// None of the sets on the new card starts as performed.
			boolean[] previouslyPerformed = new boolean[lastReps.length];
			for (int i = 0; i < lastReps.length; i++)
			{
				previouslyPerformed[i] = false;
			}
			final ExerciseCard additionalExerciseCard;

			additionalExerciseCard = new ExerciseCard(getApplicationContext(), database, this);
			float step = exerciseInfo.getmStepsize();

			// A step size of zero or less falls back to 0.5 for the card's increment, but Init
			// still receives the raw stored value.
			if (step <= 0)
				step = 0.5f;

			additionalExerciseCard.SetIncrementStepsize(step);
			// -1 goes where logged cards pass their row id, and the date comes from workoutDate.
			additionalExerciseCard.Init(selected_exercise_str, lastWeights, lastReps, -1, notes, previouslyPerformed,
				    true, unit, barweight, utils.getDateFromString(workoutDate), exerciseInfo.getTime(),
				    exerciseInfo.getmStepsize());

			additionalExerciseCard.setOnSetCheckedListener(lineChartEntry -> {
			});

			additionalExerciseCard.setOnExerciseRemovedListener(() ->
			{
				workoutsLayout.removeView(additionalExerciseCard);
				assistanceExerciseCards.remove(additionalExerciseCard);
			});

			additionalExerciseCard.Collapsed(false);
			workoutsLayout.addView(additionalExerciseCard);
			assistanceExerciseCards.add(additionalExerciseCard);

			final ScrollView scroller_ = findViewById(R.id.tab1_scroll);
			// post waits until the new card is laid out, so fullScroll reaches the real bottom.
			scroller_.post(() -> scroller_.fullScroll(View.FOCUS_DOWN));
		}
		// super runs for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Preferences and the database are set up before CreateViews, which reads both. A stored bar
	 * weight that does not parse leaves the unit default in place: in kg mode "abc" keeps 20, and
	 * "15" gives 15.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completed_workouts);
		m_defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		database = SQLAdapter.getsInstance(getApplicationContext());

		//Toolbar will now take on default Action Bar characteristics
		Toolbar toolbar = findViewById(R.id.tool_bar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(v -> onBackPressed());

		if (SharedData.isKilo)
		{
			unit = "kg";
			barweight = 20;
		}
		try{
			String bar = m_defaultPreferences.getString("m_bar_weight", String.valueOf(barweight));
			barweight = Float.parseFloat(bar);
		}catch (Exception e)
		{
			// keep the default bar weight
		}

		// "DATE" is only the title; "DATE_STR" is the string parsed and used for the database
		// keys.
		setTitle(getIntent().getStringExtra("DATE"));
		this.workoutDate = getIntent().getStringExtra("DATE_STR");
		activity = this;

		Bundle extras = getIntent().getExtras();
		// requireNonNull throws when the intent carries no extras. A missing count reads as 0,
		// which hides the notes panel.
		Objects.requireNonNull(extras);
		boolean woDone = extras.getInt("NR_OF_MAIN_WORKOUTS") > 0;

		CreateViews(woDone);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.history_menu, menu);
		return true;
	}

	/**
	 * Without the full-feature flag, every item only shows a notice. Share and add-exercise are
	 * separate ifs that match different ids. Adding stores the day in SharedData.CompletedDate and
	 * starts the picker, whose answer comes back in onActivityResult. Delete-log asks for
	 * confirmation, removes everything for the date and then leaves the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (!SharedData.mIsFullFeature)
		{
			showSnackbar("Available in Pro version", R.color.message_info);
			return super.onOptionsItemSelected(item);
		}

		if (id == R.id.share_workout)
		{
			ShareWorkoutSession();
		}

		if (id == R.id.new_assistance_workout)
		{
			SharedData.CompletedDate = utils.getDateFromString(workoutDate);

			Intent intent = new Intent(getApplicationContext(), SelectExerciseActivity.class);
			intent.putExtra("GET_EXERCISE_NAME", true);
			startActivityForResult(intent, SharedData.GET_EXERCISE_NAME);
		}
		else if (id == R.id.delete_log)
		{
			new AlertDialog.Builder(activity)
				.setTitle(R.string.confirm)
				.setMessage("Delete all logs from this date?")
				.setIcon(R.drawable.ic_action_action_delete)
				.setPositiveButton(android.R.string.yes, (dialog, which) ->
				{
					database.DeleteAllWorkoutsFromDate(utils.getDateFromString(workoutDate));
					dialog.dismiss();
					// Going back after deleting leaves a screen whose data no longer exists.
					onBackPressed();
				})
				.setNegativeButton(android.R.string.no, (dialog1, which) -> dialog1.dismiss())
				.setOnDismissListener(dialog -> {
				}).show();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only calls super; the views are not rebuilt on resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
