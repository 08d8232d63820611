/*
 * Lists every additional exercise name from the database in a searchable list. Tapping a name
 * opens ManageAdditionalExerciseActivityItem for that name, and the button opens it with "-"
 * instead. The list is loaded only once, in onCreate. Because of that, any result coming back from
 * the item screen restarts this activity so the list is read again.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Sql.SQLAdapter;
import com.telvirex.es.fivebyfive.Utils.SharedData;

import java.util.ArrayList;

public class ManageAdditionalExerciseActivity extends AppCompatActivity {

    private ListView lv;
    ArrayAdapter<String> adapter;
    EditText searchInput;

    SQLAdapter database;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code, so even a cancelled edit reloads the list.
        super.onActivityResult(requestCode, resultCode, data);

        // Restart the activity to reload the list
        Intent i = new Intent(this, ManageAdditionalExerciseActivity.class);
        startActivity(i);
        // Finishing this instance after starting a new one keeps only one copy on the back stack.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_additional_exercises);

        // Grab the exercise names
        database = SQLAdapter.getsInstance(this.getApplicationContext());
        // Read only here, so changes made elsewhere show up only when the activity is recreated.
        ArrayList<String> workout_names = database.GetAllAdditionalWorkoutNames();

        if (SharedData.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        Toolbar toolbar;
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTitle(getString(R.string.manage_additional));
        lv =  findViewById(R.id.list_view);
        searchInput = findViewById(R.id.inputSearch);

        this.adapter =  new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, workout_names);

        lv.setAdapter(adapter);

        // Open the selected exercise
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ManageAdditionalExerciseActivityItem.class);
                // The item comes from the ListView and not from the unfiltered list, so a tap on a
                // filtered result opens the name that is shown.
                intent.putExtra("WorkOut", (String) lv.getItemAtPosition(position));
                startActivityForResult(intent, SharedData.REQUEST_CODE_ADDITIONAL_WORKOUT);
            }
        });

        FloatingActionButton fab = findViewById(R.id.addfab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ManageAdditionalExerciseActivityItem.class);
                // "-" is passed in place of an existing exercise name.
                intent.putExtra("WorkOut", "-");
                startActivityForResult(intent, SharedData.REQUEST_CODE_ADDITIONAL_WORKOUT);
            }
        });

        // Filter the list as the user types.
        this.searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                ManageAdditionalExerciseActivity.this.adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }
}
