/*
 * Lets the user record a body weight and an optional body fat value for a chosen date, and lists
 * earlier entries, each of which can be deleted after confirmation. The date button opens a picker
 * whose listener updates selectedDate. The save button later passes that date and the parsed
 * numbers to the shared SQL adapter, and a successful insert sets a success result and closes the
 * screen. After each delete the list is rebuilt from the database. mActivity is set in onCreate
 * and cleared in onDestroy only if it still points to this instance.
 */
package com.telvirex.es.fivebyfive.Graph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telvirex.es.fivebyfive.Adapters.BodyWeightRecordsAdapter;
import com.telvirex.es.fivebyfive.LocalizedActivity;
import com.telvirex.es.fivebyfive.Model.BodyWeight;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.DatePickerFragment;
import com.telvirex.es.fivebyfive.Utils.SharedData;
import com.telvirex.es.fivebyfive.Utils.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BodyWeightActivity extends LocalizedActivity {

    /**
     * Shows the selected date; its text changes only when a picked date is accepted.
     */
    private Button setDate;
    /**
     * Static so the anonymous list and dialog listeners can build dialogs and adapters; it holds
     * the last created instance until it is destroyed.
     */
    static Activity mActivity;
    SQLAdapter sqlAdapter;
    private Toolbar toolbar;

    /**
     * Date stored with a new weigh-in. It starts as the moment the activity is created, so saving
     * without picking uses the current date and time.
     */
    Date selectedDate = new Date();

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {


        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


            // monthOfYear is zero-based like GregorianCalendar's month, so it is passed through
            // unchanged. The result is midnight of the picked day, so picking today gives a time
            // before now and passes the check below.
            Date picked = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();

            // A future date is refused: the date picked before stays selected and shown.
            if (picked.after(new Date())) {
                showSnackbar(getResources().getString(R.string.date_in_future), R.color.message_alert);

            } else {
                selectedDate = picked;
                setDate.setText(utils.getSimpleStringFromDate(selectedDate));
            }
        }
    };

    /**
     * Opens the picker on today's date, not on selectedDate. The fragment gets the year, month and
     * day keys as its arguments and reports the choice through dateSetListener.
     */
    private void showDatePickerDialog() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();

        final Calendar c = Calendar.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("year", c.get(Calendar.YEAR));
        bundle.putInt("month", c.get(Calendar.MONTH));
        bundle.putInt("day", c.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setArguments(bundle);

        datePickerFragment.setCallBack(dateSetListener);

        datePickerFragment.show(getSupportFragmentManager(), "Date Picker");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bodyweight);
        // Shared database adapter used by the save, the list load and the delete below.
        sqlAdapter = SQLAdapter.getsInstance(getApplicationContext());

        if (SharedData.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        this.setTitle(getResources().getString(R.string.body_weight));
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Set before the list listeners can run, since the delete dialog and the rebuilt adapter
        // use this static reference.
        mActivity = this;

        TextView unitView = (TextView) findViewById(R.id.body_weight_unit_tv_id);
        // The unit label follows the global setting only; the entered number is passed on as
        // typed, with no conversion here.
        unitView.setText(SharedData.isKilo ? "kg" : "lb");

        setDate = (Button) findViewById(R.id.btn_body_weight_date);
        setDate.setText(utils.getSimpleStringFromDate(new Date()));

        setDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDatePickerDialog();

            }

        });


        Button save = (Button) findViewById(R.id.btn_body_weight_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both start at 0, so an empty or unparsable field leaves 0 and the parse failure
                // is only logged.
                double weight = 0;
                double fat = 0;


                EditText weightView = (EditText) findViewById(R.id.body_weight);
                EditText fatView = (EditText) findViewById(R.id.body_fat);

                    try {
                        weight = Double.parseDouble(weightView.getText().toString());
                    } catch (Exception e) {
                        Log.e(SharedData.TAG, e.getMessage());
                    }

                    try {
                        fat = Double.parseDouble(fatView.getText().toString());
                    } catch (Exception e) {
                        Log.e(SharedData.TAG, e.getMessage());
                    }

                    // A missing, unparsable, zero or negative weight ends the click silently,
                    // while body fat may stay 0.
                    if (weight <= 0) return;

                    try {
                        // A non-negative return from AddBodyWeight counts as success, and the
                        // result code tells the caller a weigh-in was added. Otherwise, or on an
                        // exception, the screen stays open.
                        if (sqlAdapter.AddBodyWeight(selectedDate, weight, fat, 0,"") >= 0) {
                            setResult(SharedData.WEIGH_IN_RESULT_SUCCESS);
                            finish();
                        }
                    } catch (Exception e) {
                        Log.e(SharedData.TAG, e.getMessage());
                    }


                }


        });


        // Loaded once here; after a delete the list is reloaded from the database rather than
        // edited in place.
        final ArrayList<BodyWeight> records = sqlAdapter.GetBodyWeights();
        // A one-element array lets the anonymous delete listener swap in a new adapter while the
        // local variable stays final.
        final BodyWeightRecordsAdapter[] adapters = {new BodyWeightRecordsAdapter(this, R.layout.list_item_body_weights, records)};

        final ListView lv = (ListView) findViewById(R.id.previous_body_weights);
        lv.setAdapter(adapters[0]);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.confirm)
                        .setMessage("Delete?")
                        .setIcon(R.drawable.ic_action_action_delete)

                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {


                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes by the id of the tapped row, read from the current
                                // adapter before it is replaced.
                                sqlAdapter.DeleteWeighIn(adapters[0].getItem(position).getmId());
                                ArrayList<BodyWeight> records = sqlAdapter.GetBodyWeights();
                                // Builds a fresh adapter over the reloaded list; setting it on the
                                // ListView below is what redraws the rows.
                                adapters[0] = new BodyWeightRecordsAdapter(mActivity, R.layout.list_item_body_weights, records);
                                adapters[0].notifyDataSetChanged();

                                lv.setAdapter(adapters[0]);
                                dialog.dismiss();
                            }
                        })


                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {


                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });


    }

    @Override
    protected void onDestroy() {

        // hide virtual keyboard before leaving
        View focusedView = getWindow().getCurrentFocus();
        // Hides the soft keyboard if a view still has focus, so it does not stay up after the
        // screen closes.
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        // Cleared only if it still points here, so a newer instance that has already replaced it
        // keeps its reference.
        if (mActivity == this)
            mActivity = null;

        super.onDestroy();

    }

}
