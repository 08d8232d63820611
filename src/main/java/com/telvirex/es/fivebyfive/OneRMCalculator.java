/*
 * Estimates a one-rep max for the squat from a weight and a rep count typed into two fields.
 * onCreate sets up the toolbar and finds the views, then UpdateSquatFields attaches a watcher to
 * each field; both watchers share the parsed weight, reps and result held in fields, so each edit
 * recomputes with the other field's last good value. A field that does not parse resets its own
 * value and the result to zero and clears the shown result.
 */
package com.telvirex.es.fivebyfive;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class OneRMCalculator extends AppCompatActivity {
    private Toolbar toolbar;

    private float m_squat_max;
    private float m_squat_weight;
    private int m_squat_reps;

    private TextView m_squat_max_tv;
    private EditText m_sqaut_reps_et;
    private EditText m_sqaut_weight_et;

    // Estimated one-rep max: weight * (1 + reps * 0.0333)
    private int CalculateMax(double weight, int reps) {
        // One rep is already a max, so the weight comes back truncated, e.g. 102.5 gives 102.
        if (reps == 1)
            return (int) weight;

        // Example: weight 100 and reps 5 give 100 + 5 * 100 * 0.0333 = 116.65, rounded to 117;
        // zero or negative inputs give 0.
        if (weight > 0 && reps > 0)
            return (int) Math.round(weight + reps * weight * 0.0333D);
        else
            return 0;
    }

    private void UpdateSquatFields() {
        // The prefill runs before the watchers are added, so these setText calls do not trigger a
        // recalculation.
        if (m_squat_max > 0) {
            m_sqaut_weight_et.setText(String.valueOf(m_squat_weight));
            m_sqaut_reps_et.setText(String.valueOf(m_squat_reps));
            m_squat_max_tv.setText(String.valueOf(m_squat_max));
        }

        m_sqaut_weight_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int j, int k) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int start, int before, int count) {
                try {
                    m_squat_weight = Float.parseFloat(charSequence.toString());
                    m_squat_max = CalculateMax(m_squat_weight, m_squat_reps);
                    // m_squat_max is a float holding a whole number, so the result shows as e.g.
                    // "117.0".
                    m_squat_max_tv.setText(String.valueOf(m_squat_max));
                } catch (Exception e) {
                    m_squat_max_tv.setText("");
                    m_squat_max = 0;
                    m_squat_weight = 0;
                }
            }
        });

        m_sqaut_reps_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int j, int k) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int start, int before, int count) {
                try {
                    m_squat_reps = Integer.parseInt(charSequence.toString());
                    // Reps above 15 are capped; setText("15") fires this watcher again, which
                    // parses 15, passes the cap check and recomputes, then the outer call
                    // recomputes once more.
                    if (m_squat_reps > 15)
                    {
                        m_squat_reps = 15;
                        m_sqaut_reps_et.setText("15");
                    }
                    m_squat_max = CalculateMax(m_squat_weight, m_squat_reps);
                    m_squat_max_tv.setText(String.valueOf(m_squat_max));
                } catch (Exception e) {
                    m_squat_max_tv.setText("");
                    m_squat_max = 0;
                    m_squat_reps = 0;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_rmcalculator);

        toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle("1 Rep Max Calculator");

        // Views must be found before UpdateSquatFields, which uses them right away.
        m_sqaut_weight_et = findViewById(R.id.edit_box_squat_weight);
        m_sqaut_reps_et = findViewById(R.id.edit_box_squat_reps);
        m_squat_max_tv = findViewById(R.id.edit_box_squat_rpm);

        UpdateSquatFields();
    }
}
