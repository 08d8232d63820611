/*
 * A single exercise card that shows one exercise's sets as editable rows of reps and weight, and
 * saves the ticked sets through SQLAdapter. Init has to run first. It copies the parallel reps,
 * weights and checked arrays into the exercises list, gives that list to an ExerciseAdapter, and
 * wires buttons for adding or removing sets, notes, saving and deleting. Adapter callbacks edit
 * the RepsAndWeight rows in place, so the list is the live state. GetExercise, TotalReps,
 * GetAdapterAsString and Save read that live list. GetTotalWeights instead reads the arrays stored
 * by the last Init or GetExercise call. Collapsed uses the header checkbox that Init finds, so
 * calling it before Init fails.
 */
package com.telvirex.es.fivebyfive.Controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvirex.es.fivebyfive.Adapters.ExerciseAdapter;
import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.Exercise;
import com.telvirex.es.fivebyfive.Model.RepsAndWeight;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.WeightPlatesCalculator;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the layout and data processing logic for a single exercise
 */

public class ExerciseCard extends LinearLayout implements Serializable {

    private final int level = 1;
    private final View cardView;                    // card view
    private final Context activityContext, context;                // maintain context
    private final Activity activity;

    /**
     * Live rows shown by the list adapter, in set order; every edit made in the list lands here.
     */
    private final ArrayList<RepsAndWeight> exercises = new ArrayList<>();

    /**
     * Scratch list that Save clears and refills with only the ticked rows on each call.
     */
    private final ArrayList<RepsAndWeight> exercises_checked = new ArrayList<>();

    private Exercise exercise;
    private boolean mIsEditing = false;
    private CheckBox expand_collapse_right;
    private String mName, user_notes;

    private float mIncrementStepSize = 0.5f;
    private int[] reps;
    private float[] weights_percentages;
    private boolean[] checked_sets;
    private Date date;

    /**
     * Stays -1 for a card with no stored record; Init uses this value to decide whether the stored
     * arrays must agree in length.
     */
    private long id = -1;
    /**
     * Built up only by Init when editing, from GetTotalWeights on the arrays passed in.
     */
    private float mTotal; // total reps * weights for this exercise
    private OnExerciseRemovedListener onExerciseRemovedListener = null;
    private OnSetCheckedListener onSetCheckedListener = null;
    SQLAdapter sqlAdapter;

    public ExerciseCard(Context context, SQLAdapter adapter, Activity activity) {
        // The view and inflater use the activity, so that the dialogs of the pickers in its rows
        // get the activity's theme and window token.
        super(activity);

        this.activityContext = activity;
        this.context = context;
        this.activity = activity;

        // Inflating with this card as root attaches the layout to the card, and inflate then
        // returns the root, so cardView is this card itself.
        LayoutInflater inflater =
                (LayoutInflater) activityContext.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

        // inflate a new view and add it to the layout
        cardView = inflater.inflate(R.layout.workout_card, this);

        // Save uses this adapter to write the workout, and the delete confirmation uses it to
        // remove the record.
        sqlAdapter = adapter;
    }

    /**
     *
     * @param value value rounded
     * @param cutOff where to round of ....
     */
    private static double RoundValueTo(double value, double cutOff) {
        // Math.round gives the nearest whole number of steps, which is then scaled back. For
        // example, 220.46 with cutOff 5 gives 44.09 steps, rounded to 44, so 220.0.
        return Math.round(value / (cutOff)) * cutOff;
    }

    /**
     * Shows a weight converted between lb's and kg's
     * @param output the list of rounded converted weights ...
     */
    private void ShowConvertedValues(String output, String unit)
    {
        final Dialog dialog = new Dialog(activity);

        // Android only accepts window features before content is set, so this call must come
        // before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.converted_weights);
        // The transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView converted_unit = (TextView) dialog.findViewById(R.id.convertedUnitHeader);
        converted_unit.setText(unit);

        TextView plates = (TextView) dialog.findViewById(R.id.plates_to_load);
        plates.setText(output);

        // Tapping the text is the only dismiss hook set here.
        plates.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     *  Show a calculation for plates needed to load a certain weight
     */
    private void ShowPlatesToLoad(double selectedWeight, float barWeight)
    {
        // The plates text is built before the dialog exists, from the chosen weight and the bar
        // weight given by Init.
        String output = WeightPlatesCalculator.GetPlates(selectedWeight, context, barWeight);

        final Dialog dialog = new Dialog(activity);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.weightplates);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView weight = (TextView) dialog.findViewById(R.id.selected_weight);
        // The header shows the chosen weight as formatted by utils together with the raw bar
        // weight.
        weight.setText(getResources().getString(R.string.selected_weight) + "  "  +
                utils.format_double(selectedWeight) + "\n Bar weight " + barWeight);


        TextView plates = (TextView) dialog.findViewById(R.id.plates_to_load);
        plates.setText(output);

        plates.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Causes card to have a collapsed view.
     * Must be called after Initialisation
     * @param value whether to collapse or expand the view
     */
    public void Collapsed(boolean value) {

        // When this changes the checkbox state, its listener calls back into this method with the
        // same value. That inner setChecked changes nothing, so the recursion stops after one
        // level.
        expand_collapse_right.setChecked(value);

        if (value) {
            // collapse
            cardView.findViewById(R.id.workout_card_content).setVisibility(GONE);

            // A collapsed card dims its header to 60% opacity; expanding restores full opacity.
            expand_collapse_right.setAlpha((float) 0.60);
        } else {
            cardView.findViewById(R.id.workout_card_content).setVisibility(VISIBLE);
            expand_collapse_right.setAlpha((float) 1.0);
        }
    }

    /**
     * Converts the weights and reps of the checked sets to strings
     */
    public String GetAdapterAsString() {
        // Example: name Squat with one ticked row of 5 reps at 100.0 gives "Squat\n5   x
        // 100.0\n\n".
        String AsString = mName + "\n";

        int count = 0;
        for (int i = 0; i < exercises.size(); i++) {
            if (exercises.get(i).mChecked) {
                AsString += exercises.get(i).mReps + "   x   " + exercises.get(i).mWeight + "\n";
                count++;
            }
        }
        AsString += "\n";
        // With no ticked rows the name line is dropped too, so callers can join cards and skip
        // empty ones.
        return count == 0 ? "" : AsString;
    }

    /**
     * Fetch an additional exercise this user performed, updated with the current weights and reps
     */
    public Exercise GetExercise() {
        // Every row is taken, ticked or not, unlike in Save.
        int n = exercises.size();

        boolean[] checked_sets = new boolean[n];
        int[] reps = new int[n];
        float[] weights = new float[n];

        for (int i = 0; i < n; i++) {
            reps[i] = exercises.get(i).mReps;
            weights[i] = exercises.get(i).mWeight;
            checked_sets[i] = exercises.get(i).mChecked;
        }

        // Storing the snapshot in the fields brings GetTotalWeights up to date with the list's
        // edits.
        this.reps = reps;
        this.weights_percentages = weights;
        this.checked_sets = checked_sets;

        // The exercise object built in Init is updated in place and returned, so Init must have
        // run.
        exercise.setmReps(reps);
        exercise.setmWeights(weights);
        exercise.setmCheckedSets(checked_sets);

        return exercise;
    }

    /**
     * Calculates the total weights for those repsets marked as done. ignore those not done
     */
    public float GetTotalWeights() {
        // Only the arrays from Init or the last GetExercise are summed, not the live rows.
        // Example: checked {true, false}, reps {5, 5}, weights {100, 110} gives 500.
        float total = 0;

        for (int i = 0; i < checked_sets.length; i++) {
            if (checked_sets[i]) {
                total += reps[i] * weights_percentages[i];
            }
        }

        return total;
    }

    /**
     * Initializes the ExerciseCard
     */
    public void Init(String name, float[] weights_percentages, int[] reps,
            long id, String notes, boolean[] checked_sets, boolean isEditing, final String unit, final float barWeight,
                     Date date, final float restValue, float increment_step_size) {

        this.id = id;
        this.reps = reps;
        this.checked_sets = checked_sets;
        this.weights_percentages = weights_percentages;
        this.mName = name;
        this.date = date;
        this.mIncrementStepSize = increment_step_size;
        mIsEditing = isEditing;

        // A null note leaves user_notes as it was.
        if (notes != null)
            this.setUser_notes(notes);

        // The header name checkbox doubles as the expand/collapse toggle.
        expand_collapse_right = cardView.findViewById(R.id.header_card_name);

        if (null != expand_collapse_right) {
            expand_collapse_right.setOnCheckedChangeListener((buttonView, isChecked) -> Collapsed(isChecked));
        }

        // In editing mode the total is computed from the passed arrays before any row exists. It
        // is shown only once the running total goes above zero.
        if (isEditing) {
            TextView workout_total = cardView.findViewById(R.id.work_out_total);
            float total = GetTotalWeights();
            // mTotal starts at 0, so after a single Init it equals this card's total.
            mTotal += total;
            workout_total.setText(String.valueOf((int) total));

            if (mTotal > 0)
                workout_total.setVisibility(VISIBLE);
        }

        // The set count passed here is the length of the checked array.
        exercise = new Exercise(unit, -1l, getUser_notes(),
                -1, this.checked_sets.length, name, reps, this.weights_percentages, restValue,
                0, this.mIncrementStepSize, this.date, this.checked_sets, barWeight);

        CheckBox name_cb = cardView.findViewById(R.id.header_card_name);
        name_cb.setText(name);

        TextView weight_header = cardView.findViewById(R.id.workout_table_weight_header_tv);
        weight_header.setText(unit);

        weight_header.setOnClickListener(view -> {
            // The header label is the card's unit. Tapping it converts every row to the other
            // unit: kg to lb rounded to 5, lb to kg rounded to 2.5.
            boolean is_kg = unit.equals("kg");
            double clamp = is_kg ? 5 : 2.5;
            String format_string = is_kg ? "lb" : "kg";
            String converted = "";

            for (int i = 0; i < exercises.size(); i++) {
                // Example: 100 kg / 0.45359236 = 220.46 lb, rounded to 220.0. 100 lb * 0.45359236
                // = 45.36 kg, which becomes 18.14 steps of 2.5, rounded to 18, so 45.0.
                converted +=
                        String.valueOf(RoundValueTo(is_kg ?
                                exercises.get(i).mWeight / (0.45359236f) : exercises.get(i).mWeight * 0.45359236f, clamp)) + "\n";
            }
            ShowConvertedValues(converted, format_string);
        });

        final ExerciseAdapter adapter = new ExerciseAdapter
                (getContext(), R.layout.list_item_weight_reps_horizontal_number_picker, exercises);

        // Uses the step size just set in this Init call, not a later SetIncrementStepsize value.
        adapter.SetIncrementStepSize(mIncrementStepSize);

        // A new card builds one row per rep entry and reads the weight at the same index. Rows are
        // numbered from 1, which is why the edit callbacks below subtract one.
        if (id == -1) {
            for (int i = 0; i < reps.length; i++) {
                exercises.add(i, new RepsAndWeight(this.weights_percentages[i], reps[i], i + 1));
            }
        } else {
            // A stored card also restores each row's tick. If the three lengths differ, the list
            // stays empty.
            int t_rep_set = reps.length;
            int t_weights_set = this.weights_percentages.length;
            int t_checked_set = checked_sets.length;

            // only fill the sets when the stored arrays match up
            if (t_rep_set == t_weights_set && t_rep_set == t_checked_set) {
                for (int i = 0; i < reps.length; i++) {
                    exercises.add(i, new RepsAndWeight(this.weights_percentages[i], reps[i], i + 1));
                    exercises.get(i).mChecked = this.checked_sets[i];
                }
            }
        }

        // Tapping a weight opens the plate breakdown for that weight on the bar weight given here.
        adapter.SetOnWeightClicked(selectedWeight -> ShowPlatesToLoad(selectedWeight, barWeight));

        // Ticking a set passes the rest value to the listener. The list is only refreshed when a
        // listener is set.
        adapter.SetOnSetCheckedboxChecked(() -> {
            if (null != onSetCheckedListener) {
                onSetCheckedListener.OnSetChecked(restValue);
                adapter.notifyDataSetChanged();
            }
        });

        // idx is the 1-based set number, so idx - 1 is the row position.
        adapter.SetOnRepChanged((idx, rep) -> {
            exercises.get(idx - 1).mReps = rep;
            adapter.notifyDataSetChanged();
        });

        // Same 1-based mapping as the rep callback.
        adapter.SetOnWeightChanged((idx, weight) -> {
            exercises.get(idx - 1).mWeight = weight;
            adapter.notifyDataSetChanged();
        });

        // what 0 copies weight and what 1 copies reps from one row to every row; other values do
        // nothing. Unlike the callbacks above, from_set is used directly as a 0-based position.
        adapter.SetOnApplyAll((what, from_set) -> {
            int cnt = exercises.size();
            if (what == 0) { // apply weight for all
                float cur = exercises.get(from_set).mWeight;
                for (int i = 0; i < cnt; i++) {
                    exercises.get(i).mWeight = cur;
                    adapter.notifyDataSetChanged();
                }
            } else if (what == 1) { // apply reps for all
                int cur = exercises.get(from_set).mReps;
                for (int i = 0; i < cnt; i++) {
                    exercises.get(i).mReps = cur;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        final ListView listView = cardView.findViewById(R.id.list_weight_reps);
        listView.setAdapter(adapter);
        // The list height is set from its items, so it must be recomputed after each add or
        // remove.
        utils.setListViewHeightBasedOnItems(listView);

        final Button removeSet = cardView.findViewById(R.id.remove_set);

        if (null != removeSet) {
            removeSet.setOnClickListener(view -> {
                // At least one set always remains; the button hides once only one is left.
                if (exercises.size() < 2) return;

                exercises.remove(exercises.size() - 1);
                adapter.notifyDataSetChanged();
                utils.setListViewHeightBasedOnItems(listView);

                if (exercises.size() <= 1) removeSet.setVisibility(GONE);
            });
        }

        final Button addSet = cardView.findViewById(R.id.add_set);

        if (null != addSet) {
            addSet.setOnClickListener(view -> {
                // The new row copies the last row's weight and reps. Its number is size() + 1,
                // read before the add, so four rows give set 5.
                exercises.add(exercises.size(),
                        new RepsAndWeight(exercises.get(exercises.size() - 1).mWeight, exercises.get(exercises.size() - 1).mReps, exercises.size() + 1));

                adapter.notifyDataSetChanged();
                utils.setListViewHeightBasedOnItems(listView);
                // Shows the remove button again once a second row exists.
                if (exercises.size() > 1) removeSet.setVisibility(VISIBLE);
            });
        }

        Button addNotes = cardView.findViewById(R.id.add_notes);

        // Opens a non-cancelable dialog prefilled with the current notes, so only OK or Cancel
        // closes it.
        addNotes.setOnClickListener(v -> {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activityContext);
            View mView = layoutInflaterAndroid.inflate(R.layout.notes_dialog, null);
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(activity);
            alertDialogBuilderUserInput.setView(mView);

            final EditText notesText = (EditText) mView.findViewById(R.id.editText);
            notesText.setText(getUser_notes());
            // Only OK stores the text. Both buttons hide the keyboard using the text field's
            // window token.
            alertDialogBuilderUserInput.setCancelable(false).setPositiveButton("OK",
                    (dialogBox, which) -> {
                        setUser_notes(notesText.getText().toString());
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
                    })

                    .setNegativeButton("Cancel",
                            (dialogBox, which) -> {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(notesText.getWindowToken(), 0);
                                dialogBox.cancel();
                            });

            AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
            alertDialogAndroid.show();
        });

        Button save = cardView.findViewById(R.id.save);

        // In editing mode the card saves and collapses only if the save succeeds. Otherwise it
        // only shows the saved marker and collapses, with no database write.
        save.setOnClickListener(v -> {
            if (isEditing) {
                this.Save(1);
            } else {
                cardView.findViewById(R.id.save_indicator).setVisibility(VISIBLE);
                this.Collapsed(true);
            }
        });

        Button delete = cardView.findViewById(R.id.remove_exercise);

        if (null != delete) {
            // After confirmation, the stored record is deleted only in editing mode, but the
            // removal listener is told in both modes.
            delete.setOnClickListener(v -> new android.app.AlertDialog.Builder(activity)
                    .setTitle(R.string.confirm)
                    .setMessage("Delete")
                    .setIcon(R.drawable.ic_action_action_delete)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                        if (isEditing) sqlAdapter.DeleteAdditionalExercise(this.id);

                        if (null != onExerciseRemovedListener)
                            onExerciseRemovedListener.OnRemoved();

                        dialog.dismiss();
                    }).setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss()).show());
        }

        // Every card starts collapsed after Init.
        Collapsed(true);
    }

    /**
     * Used to Init eXercise class while loading it from the db
     * @param exercise
     */
    public void InitiFromExercise (Exercise exercise)
    {
        // Passes isEditing as false, so the card's save button does not write and deleting does
        // not touch the database. The stored increment value becomes the step size.
        Init
                (
                        exercise.getmName(),
                        exercise.getmWeights(),
                        exercise.getmReps(),
                        exercise.getmId(),
                        exercise.getmNotes(),
                        exercise.getmCheckedSets(),
                        false,
                        exercise.getmUnit(),
                        exercise.getmBarWeight(),
                        exercise.getmDate(),
                        exercise.getmRestValue(),
                        exercise.getmIncrementTm()
                );
    }

    /**
     * Saves the current set of weights / reps combinations
     *
     * @return the id of the record, -1 if nothing was saved
     */
    public long Save(int setCollapsed) {

        // Cleared first so repeated saves don't pile up rows from earlier calls.
        exercises_checked.clear();

        for (int i = 0; i < exercises.size(); i++) {
            if (exercises.get(i).mChecked)
                exercises_checked.add(exercises.get(i));
        }

        int checked_cnt = exercises_checked.size();
        // Nothing is written when no set is ticked, and -1 is returned without calling SQLAdapter.
        if (checked_cnt < 1) {
            return -1;
        }

        // Since only ticked rows are copied, every entry of this array is true.
        boolean[] checked_sets = new boolean[checked_cnt];
        int[] reps = new int[checked_cnt];
        float[] weights = new float[checked_cnt];

        for (int i = 0; i < checked_cnt; i++) {
            reps[i] = exercises_checked.get(i).mReps;
            weights[i] = exercises_checked.get(i).mWeight;
            checked_sets[i] = exercises_checked.get(i).mChecked;
        }

        // Weights are widened to doubles through utils for the workout record.
        AdditionalWorkOut additionalWorkOut =
                new AdditionalWorkOut
                        (
                                mName,
                                checked_cnt,
                                utils.GetDoubledArrayFromFloatArray(weights),
                                reps, user_notes
                        );

        additionalWorkOut.setM_Date(date);
        // The long id is cast to int for the record.
        additionalWorkOut.setM_Id((int) id);

        // mIsEditing is passed to SQLAdapter together with the record.
        long result = sqlAdapter.AddAdditionalWorkout(additionalWorkOut, mIsEditing);

        // A setCollapsed of 0 saves without touching the view; any other value marks the card
        // saved and collapses it, but only on success.
        if (result != -1 && setCollapsed != 0) {
            cardView.findViewById(R.id.save_indicator).setVisibility(VISIBLE);
            this.Collapsed(true);
        }

        return result;
    }

    public void SetDate(Date date) {
        this.date = date;
    }

    public void SetIncrementStepsize(float step) {
        this.mIncrementStepSize = step;
    }

    /**
     * Returns the total number of reps considering only the ones marked as done
     */
    public int TotalReps ()
    {
        int total_reps = 0;
        for (int i = 0; i < exercises.size(); i++) {
            // Reads the live rows, so edits count straight away, unlike GetTotalWeights.
            if (!exercises.get(i).mChecked) continue;
                total_reps += exercises.get(i).mReps;
        }
        return total_reps;
    }

    public String getUser_notes() {
        return user_notes;
    }

    /**
     * Add a listener for removal of exercise
     * @param listener
     */
    public void setOnExerciseRemovedListener(OnExerciseRemovedListener listener) {
        this.onExerciseRemovedListener = listener;
    }

    /**
     * The listener receives the card's rest value whenever a set is ticked.
     */
    public void setOnSetCheckedListener(OnSetCheckedListener listener) {
        onSetCheckedListener = listener;
    }

    public void setUser_notes(String user_notes) {
        this.user_notes = user_notes;
    }

    /**
     * Called after the user confirms deletion of the card.
     */
    public interface OnExerciseRemovedListener {
        public void OnRemoved();
    }

    /**
     * progresVal carries the rest value passed to Init.
     */
    public interface OnSetCheckedListener {
        public void OnSetChecked(float progresVal);
    }

}
