/*
 * Lets the user reorder the additional exercises of workout day A or B by dragging rows. The radio
 * group picks the day and reloads its order from the database. Each drop moves the row in the
 * adapter and at once writes the complete new order for the current day back through
 * UpdateAdditionalWorkoutOrder. The screen starts on day A.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import java.util.ArrayList;
import java.util.Arrays;

public class ReorderExercises extends AppCompatActivity implements DragSortListView.DropListener {
	private Activity currentInstance = null;
	private Toolbar toolbar;
	private DragSortListView listView;
	private ArrayAdapter adapter;
	private ArrayList exerciseNames;
	SQLAdapter workoutDb;
	String workoutName;

	private void loadExerciseOrder(String name) {
		// Reads the order for the day held in workoutName; with no stored order the list is empty.
		String[] order = workoutDb.GetAllAdditionalWorkoutsForWorkoutDayAsArray(workoutName);
		// Arrays.asList gives a fixed-size list, and copying it into an ArrayList lets the
		// adapter's remove and insert in drop change it.
		if (order != null)
			exerciseNames = new ArrayList<>(Arrays.asList(order));
		else {
			String[] defaultList = new String[0];
			exerciseNames = new ArrayList<>(Arrays.asList(defaultList));
		}
		// A new adapter for each load replaces the previous day's list in the view.
		adapter = new ArrayAdapter(this, R.layout.item_dslv, R.id.text,
				exerciseNames);
		listView.setAdapter(adapter);
	}

	private void setupDragSort() {
		DragSortController sortController = new DragSortController(
				listView);
		sortController.setDragHandleId(R.id.text);
		// The floating copy of a dragged row is drawn with a transparent background.
		SimpleFloatViewManager floatController = new SimpleFloatViewManager(listView);
		floatController.setBackgroundColor(Color.TRANSPARENT);
		listView.setFloatViewManager(floatController);
	}

	// Moves the dropped item and stores the new exercise order
	public void drop(int from, int to) {
		// Removing the item before inserting it keeps the drop position relative to the shortened list.
		String item = (String) adapter.getItem(from);
		// With [x, y, z], from 0 and to 2: removing x gives [y, z], then inserting at 2 gives [y,
		// z, x].
		adapter.remove(item);
		adapter.insert(item, to);
		// The full order is read back from the adapter and stored, so the database matches the
		// list after every single drop.
		String[] order = new String[adapter.getCount()];
		for (int k = 0; k < order.length; k++)
			order[k] = (String) adapter.getItem(k);
		workoutDb.UpdateAdditionalWorkoutOrder(workoutName, order);
	}

		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reorder_exercises);
		if (SharedData.keepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must be set before loadExerciseOrder, which reads from it.
		workoutDb = SQLAdapter.getsInstance(getApplicationContext());
		setTitle(getResources().getString(R.string.reorder));
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.ic_action_hardware_keyboard_backspace));
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new ReorderBackClickListener(this));
		currentInstance = this;
		listView = (DragSortListView) findViewById(R.id.list_workout_order);
		// Drops reach drop() through this listener.
		listView.setDropListener(this);
		listView.setDragEnabled(true);
		// listView is found first because setupDragSort builds on it.
		setupDragSort();
		((RadioGroup) findViewById(R.id.reorder_rg_exe_name))
				.setOnCheckedChangeListener(new WorkoutSelectionListener(this));
		// The A button starts checked, so its order is shown first.
		workoutName = "A";
		loadExerciseOrder(workoutName);
	}

	protected void onDestroy() {
		View focusedComponent = getWindow().getCurrentFocus();
		if (focusedComponent != null) {
			// Hides a soft keyboard still attached to the focused view's window before the screen
			// goes away.
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(
					focusedComponent.getWindowToken(), 0);
		}
		super.onDestroy();
	}

	static class ReorderBackClickListener implements View.OnClickListener {
		private final ReorderExercises activity;

		ReorderBackClickListener(ReorderExercises activity) {
			this.activity = activity;
		}

		public void onClick(View view) {
			activity.onBackPressed();
		}
	}

	/** Sets workoutName to "A" or "B" from the checked button, then loads that order. */
	static class WorkoutSelectionListener implements RadioGroup.OnCheckedChangeListener {
		private final ReorderExercises activity;

		WorkoutSelectionListener(ReorderExercises activity) {
			this.activity = activity;
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than reorder_rb_a selects "B".
			activity.workoutName = checkedId == R.id.reorder_rb_a ? "A" : "B";
			activity.loadExerciseOrder(activity.workoutName);
		}
	}
}
