/*
 * Shows a settings dialog where the user chooses which of twelve plate slots are available, edits
 * each slot's weight and plate count, and sets six separate bar weights. Everything is kept in the
 * default SharedPreferences under keys that match the field names. When the dialog opens,
 * onBindDialogView picks unit-dependent fallbacks, lays any saved values over the fields, and
 * passes the view to SetPlates, which fills the widgets and wires each checkbox to its field.
 * While the dialog is open, checkbox changes go straight into the fields, but the text boxes are
 * only read when onDialogClosed sees a positive result. That method parses the boxes, normalises
 * plate counts through fixplates, and writes every key through one shared editor with a single
 * apply.
 */
package com.telvirex.es.fivebyfive.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.telvirex.es.fivebyfive.R;
import com.telvirex.es.fivebyfive.Utils.SharedData;

 /**
  * Each plate slot N is a group of fields: an enabled flag, a per-plate weight, a plate count, and
  * two EditText references that only exist once a dialog view has been bound. The fields are
  * working state shared by the three dialog callbacks, while the stored preferences are reloaded
  * into them on every bind.
  */
 public class AvailableWeightPlatesDialog extends DialogPreference {

    /**
     * Field initialisers run after the superclass constructor has returned, so getContext()
     * already yields the context passed to the constructor when this is evaluated.
     */
    private SharedPreferences defaultSharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(getContext());
    /**
     * One editor is created per preference object and reused on every positive close; each close
     * queues all keys on it and flushes them together with a single apply.
     */
    private SharedPreferences.Editor defaultSharedPreferencesWriter =
            defaultSharedPreferences.edit();

    /**
     * The bar weight boxes, like the plate boxes, stay null until SetPlates runs for a bound view,
     * and onDialogClosed reads them directly, so it relies on a bind having happened first.
     */
    private EditText editText;
    private EditText editText_dl;
    private EditText editText_sq;
    private EditText editText_op;
    private EditText editText_bp;
    private EditText editText_br;
    /**
     * Bar weights are kept as raw strings, shown and stored exactly as typed with no numeric
     * parsing; these initial values are only fallbacks for when neither the unit branch nor a
     * saved key supplies one.
     */
    private String m_bar_weight = "45";
    private String m_bar_weight_dl = "45";
    private String m_bar_weight_sq = "45";
    private String m_bar_weight_op = "45";
    private String m_bar_weight_bp = "45";
    private String m_bar_weight_br = "45";

    /**
     * Slot 0 starts unchecked with the largest initial weight; the same five-field pattern repeats
     * for slots 1 to 11, declared here out of numeric order.
     */
    private EditText EditkBoxPlates0;
    private EditText EditkBoxValue0;
    private boolean m_weight_plate_0_checked = false;
    private double m_weight_plate_0_value = 55.0;
    private int m_weight_plate_0_plates = 10;


    /**
     * Slots 10 and 11 have no entry in the unit branch of onBindDialogView, so their fallback
     * weights stay 0.5 and 0.25 whichever unit string is stored.
     */
    private EditText EditkBoxPlates10;
    private EditText EditkBoxValue10;
    private boolean m_weight_plate_10_checked = false;
    private double m_weight_plate_10_value = 0.5;
    private int m_weight_plate_10_plates = 10;


    private EditText EditkBoxPlates11;
    private EditText EditkBoxValue11;
    private boolean m_weight_plate_11_checked = false;
    private double m_weight_plate_11_value = 0.25;
    private int m_weight_plate_11_plates = 10;

    private EditText EditkBoxPlates1;
    private EditText EditkBoxValue1;
    /**
     * Slot 1 and slots 3 to 6 start checked; the others start unchecked until a saved flag
     * overrides them.
     */
    private boolean m_weight_plate_1_checked = true;
    private double m_weight_plate_1_value = 45.0;
    private int m_weight_plate_1_plates = 10;

    private EditText EditkBoxPlates2;
    private EditText EditkBoxValue2;
    private boolean m_weight_plate_2_checked = false;
    private double m_weight_plate_2_value = 35.0;
    private int m_weight_plate_2_plates = 10;

    private EditText EditkBoxPlates3;
    private EditText EditkBoxValue3;
    private boolean m_weight_plate_3_checked = true;
    private double m_weight_plate_3_value = 25.0;// Defaults
    private int m_weight_plate_3_plates = 10;

    private EditText EditkBoxPlates4;
    private EditText EditkBoxValue4;
    private boolean m_weight_plate_4_checked = true;
    private double m_weight_plate_4_value = 10.0;// Defaults
    private int m_weight_plate_4_plates = 10;

    private EditText EditkBoxPlates5;
    private EditText EditkBoxValue5;
    private boolean m_weight_plate_5_checked = true;
     private double m_weight_plate_5_value = 5.0;
    private int m_weight_plate_5_plates = 10;

    private EditText EditkBoxPlates6;
    private EditText EditkBoxValue6;
    private boolean m_weight_plate_6_checked = true;
    private double m_weight_plate_6_value = 2.5;// Defaults
    private int m_weight_plate_6_plates = 10;


    private EditText EditkBoxPlates7;
    private EditText EditkBoxValue7;
    private boolean m_weight_plate_7_checked = false;
    private double m_weight_plate_7_value = 1.25;// Defaults
    private int m_weight_plate_7_plates = 10;

    private EditText EditkBoxPlates8;
    private EditText EditkBoxValue8;
    private boolean m_weight_plate_8_checked = false;
    private double m_weight_plate_8_value = 1.0;
    private int m_weight_plate_8_plates = 10;


    /**
     * Slot 9 is also left out of the unit branch, so its fallback stays 0.75 under either unit
     * setting.
     */
    private EditText EditkBoxPlates9;
    private EditText EditkBoxValue9;
    private boolean m_weight_plate_9_checked = false;
    private double m_weight_plate_9_value = 0.75;// Defaults
    private int m_weight_plate_9_plates = 10;

    /**
     * Only sets the layout; the dialog view is built from it later by onCreateDialogView and then
     * handed to onBindDialogView.
     */
    public AvailableWeightPlatesDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.weig_plates_prefs_dialog);
    }

    /**
     * Copies the current field values into the bound view's widgets and stores the EditText
     * references that onDialogClosed later reads. It must run after the fields are loaded from
     * preferences, which onBindDialogView ensures by calling it last.
     */
    private void SetPlates(View v) {
        CheckBox mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_0);
        // The listener is attached before setChecked, so the initial setChecked may fire it; it
        // then writes back the value the field already holds, which leaves the state unchanged.
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Changes land in the field at once, not in preferences; a cancelled dialog leaves
                // the field altered, but the next bind reloads it from the saved key or fallback.
                m_weight_plate_0_checked = isChecked;
            }});
        // Sets the box from the field so the checkbox shows the saved or fallback flag for this
        // slot.
        mCheckBoxPlates.setChecked(m_weight_plate_0_checked);
        // Both EditText references are replaced on every bind, so onDialogClosed reads the widgets
        // of the most recently bound view.
        EditkBoxValue0 = (EditText) v.findViewById(R.id.value_plate_0);
        EditkBoxPlates0 = (EditText) v.findViewById(R.id.plate_0);
        // String.valueOf on a double always includes a fraction part, so a weight of 45 shows as
        // "45.0", while the int count of 10 shows as "10".
        EditkBoxValue0.setText(String.valueOf(m_weight_plate_0_value));
        EditkBoxPlates0.setText(String.valueOf(m_weight_plate_0_plates));

        // The same local CheckBox variable is reused for each slot; each listener captures only
        // its own field, not the variable, so reassigning it does not affect earlier listeners.
        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_1);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                m_weight_plate_1_checked = isChecked;
            }});
        mCheckBoxPlates.setChecked(m_weight_plate_1_checked);
        EditkBoxValue1 = (EditText) v.findViewById(R.id.value_plate_1);
        EditkBoxPlates1 = (EditText) v.findViewById(R.id.plate_1);
        EditkBoxValue1.setText(String.valueOf(m_weight_plate_1_value));
        EditkBoxPlates1.setText(String.valueOf(m_weight_plate_1_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_2);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                m_weight_plate_2_checked = isChecked;
            }});
        mCheckBoxPlates.setChecked(m_weight_plate_2_checked);
        EditkBoxValue2 = (EditText) v.findViewById(R.id.value_plate_2);
        EditkBoxPlates2 = (EditText) v.findViewById(R.id.plate_2);
        EditkBoxValue2.setText(String.valueOf(m_weight_plate_2_value));
        EditkBoxPlates2.setText(String.valueOf(m_weight_plate_2_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_3);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                m_weight_plate_3_checked = isChecked;
            }});
        mCheckBoxPlates.setChecked(m_weight_plate_3_checked);
        EditkBoxValue3 = (EditText) v.findViewById(R.id.value_plate_3);
        EditkBoxPlates3 = (EditText) v.findViewById(R.id.plate_3);
        EditkBoxValue3.setText(String.valueOf(m_weight_plate_3_value));
        EditkBoxPlates3.setText(String.valueOf(m_weight_plate_3_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_4);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                m_weight_plate_4_checked = isChecked;
            }});
        mCheckBoxPlates.setChecked(m_weight_plate_4_checked);
        EditkBoxValue4 = (EditText) v.findViewById(R.id.value_plate_4);
        EditkBoxPlates4 = (EditText) v.findViewById(R.id.plate_4);
        EditkBoxValue4.setText(String.valueOf(m_weight_plate_4_value));
        EditkBoxPlates4.setText(String.valueOf(m_weight_plate_4_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_5);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                m_weight_plate_5_checked = isChecked;
            }});
        mCheckBoxPlates.setChecked(m_weight_plate_5_checked);
        EditkBoxValue5 = (EditText) v.findViewById(R.id.value_plate_5);
        EditkBoxPlates5 = (EditText) v.findViewById(R.id.plate_5);
        EditkBoxValue5.setText(String.valueOf(m_weight_plate_5_value));
        EditkBoxPlates5.setText(String.valueOf(m_weight_plate_5_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_6);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                 m_weight_plate_6_checked = isChecked;
             }});
        mCheckBoxPlates.setChecked(m_weight_plate_6_checked);
        EditkBoxValue6 = (EditText) v.findViewById(R.id.value_plate_6);
        EditkBoxPlates6 = (EditText) v.findViewById(R.id.plate_6);
        EditkBoxValue6.setText(String.valueOf(m_weight_plate_6_value));
        EditkBoxPlates6.setText(String.valueOf(m_weight_plate_6_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_7);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                m_weight_plate_7_checked = isChecked;
            }});
        mCheckBoxPlates.setChecked(m_weight_plate_7_checked);
        EditkBoxValue7 = (EditText) v.findViewById(R.id.value_plate_7);
        EditkBoxPlates7 = (EditText) v.findViewById(R.id.plate_7);
        EditkBoxValue7.setText(String.valueOf(m_weight_plate_7_value));
        EditkBoxPlates7.setText(String.valueOf(m_weight_plate_7_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_8);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                m_weight_plate_8_checked = isChecked;
            }});
        mCheckBoxPlates.setChecked(m_weight_plate_8_checked);
        EditkBoxValue8 = (EditText) v.findViewById(R.id.value_plate_8);
        EditkBoxPlates8 = (EditText) v.findViewById(R.id.plate_8);
        EditkBoxValue8.setText(String.valueOf(m_weight_plate_8_value));
        EditkBoxPlates8.setText(String.valueOf(m_weight_plate_8_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_9);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                 m_weight_plate_9_checked = isChecked;
             }});
        mCheckBoxPlates.setChecked(m_weight_plate_9_checked);
        EditkBoxValue9 = (EditText) v.findViewById(R.id.value_plate_9);
        EditkBoxPlates9 = (EditText) v.findViewById(R.id.plate_9);
        EditkBoxValue9.setText(String.valueOf(m_weight_plate_9_value));
        EditkBoxPlates9.setText(String.valueOf(m_weight_plate_9_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_10);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                 m_weight_plate_10_checked = isChecked;
             }});
        mCheckBoxPlates.setChecked(m_weight_plate_10_checked);
        EditkBoxValue10 = (EditText) v.findViewById(R.id.value_plate_10);
        EditkBoxPlates10 = (EditText) v.findViewById(R.id.plate_10);
        EditkBoxValue10.setText(String.valueOf(m_weight_plate_10_value));
        EditkBoxPlates10.setText(String.valueOf(m_weight_plate_10_plates));

        mCheckBoxPlates = (CheckBox) v.findViewById(R.id.check_plate_11);
        mCheckBoxPlates.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                 m_weight_plate_11_checked = isChecked;
             }});
        mCheckBoxPlates.setChecked(m_weight_plate_11_checked);
        EditkBoxValue11 = (EditText) v.findViewById(R.id.value_plate_11);
        EditkBoxPlates11 = (EditText) v.findViewById(R.id.plate_11);
        EditkBoxValue11.setText(String.valueOf(m_weight_plate_11_value));
        EditkBoxPlates11.setText(String.valueOf(m_weight_plate_11_plates));

        //---------create bar weight text boxes
        editText = (EditText) v.findViewById(R.id.bar_weight_et);
        // The plain editText box pairs with m_bar_weight and its key without suffix; the other
        // five each pair with the field and key that share their suffix.
        editText.setText(m_bar_weight);
        editText_dl = (EditText) v.findViewById(R.id.dl_bar_weight_et);
        editText_dl.setText(m_bar_weight_dl);
        // The box with the ohp id feeds the _op field and key, so the view id and the key suffix
        // differ here.
        editText_op = (EditText) v.findViewById(R.id.ohp_bar_weight_et);
        editText_op.setText(m_bar_weight_op);
        editText_bp = (EditText) v.findViewById(R.id.bp_bar_weight_et);
        editText_bp.setText(m_bar_weight_bp);
        editText_sq = (EditText) v.findViewById(R.id.sq_bar_weight_et);
        editText_sq.setText(m_bar_weight_sq);
        editText_br = (EditText) v.findViewById(R.id.br_bar_weight_et);
        editText_br.setText(m_bar_weight_br);
    }


    /**
     * Forces a plate count to a positive even number: zero or negative becomes 2, and an odd count
     * is rounded up by one. For example 0 and -3 give 2, 5 gives 6, and 10 is returned unchanged.
     */
    private int fixplates(int plates) {
        if (plates <= 0) {
            plates = 2;
        }
        // The first branch already yields an even value, so only positive odd input reaches the
        // increment.
        if (plates%2 != 0) {
            plates++;
        }
        return plates;
    }

    /**
     * Runs each time the dialog opens: it rebuilds the working fields from preferences and then
     * fills the widgets through SetPlates.
     */
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Reads the unit choice as a string with "0" as the fallback, so an absent key takes the
        // same path as "0" and keeps the initial field values.
        String wu = defaultSharedPreferences.getString("PREFS_KEY_WEIGHT_UNIT","0");

        // These assignments run before the saved keys are read, so they only shape the fallbacks
        // for keys never saved; once a positive close has written every key, the stored values win
        // and this branch no longer changes what is shown.
        if (wu.equals("1")) {
            m_weight_plate_0_value = 25.0;
            m_weight_plate_1_value = 20.0;
            m_weight_plate_2_value = 15.0;
            m_weight_plate_3_value = 10.0;
            m_weight_plate_4_value = 5.0;
            m_weight_plate_5_value = 2.5;
            m_weight_plate_6_value = 1.25;
            // Slots 7 and 8 take the two smallest values here, so under this unit slot 8 and slot
            // 11 both fall back to 0.25.
            m_weight_plate_7_value = 0.5;
            m_weight_plate_8_value = 0.25;
            // Bar weights become "20.0", with an explicit fraction, unlike the "45" initial
            // strings.
            m_bar_weight = "20.0";
            m_bar_weight_dl = "20.0";
            m_bar_weight_bp = "20.0";
            m_bar_weight_op = "20.0";
            m_bar_weight_sq = "20.0";
            m_bar_weight_br = "20.0";
        }

        // Each getBoolean passes the current field as its default, so a missing key keeps the
        // initial or unit-branch value instead of turning into false.
        m_weight_plate_0_checked = defaultSharedPreferences.getBoolean("m_weight_plate_0_checked", m_weight_plate_0_checked);
        m_weight_plate_1_checked = defaultSharedPreferences.getBoolean("m_weight_plate_1_checked", m_weight_plate_1_checked);
        m_weight_plate_2_checked = defaultSharedPreferences.getBoolean("m_weight_plate_2_checked", m_weight_plate_2_checked);
        m_weight_plate_3_checked = defaultSharedPreferences.getBoolean("m_weight_plate_3_checked", m_weight_plate_3_checked);
        m_weight_plate_4_checked = defaultSharedPreferences.getBoolean("m_weight_plate_4_checked", m_weight_plate_4_checked);
        m_weight_plate_5_checked = defaultSharedPreferences.getBoolean("m_weight_plate_5_checked", m_weight_plate_5_checked);
        m_weight_plate_6_checked = defaultSharedPreferences.getBoolean("m_weight_plate_6_checked", m_weight_plate_6_checked);
        m_weight_plate_7_checked = defaultSharedPreferences.getBoolean("m_weight_plate_7_checked", m_weight_plate_7_checked);
        m_weight_plate_8_checked = defaultSharedPreferences.getBoolean("m_weight_plate_8_checked", m_weight_plate_8_checked);
        m_weight_plate_9_checked = defaultSharedPreferences.getBoolean("m_weight_plate_9_checked", m_weight_plate_9_checked);
        m_weight_plate_10_checked = defaultSharedPreferences.getBoolean("m_weight_plate_10_checked", m_weight_plate_10_checked);
        m_weight_plate_11_checked = defaultSharedPreferences.getBoolean("m_weight_plate_11_checked", m_weight_plate_11_checked);

        // Bar weight strings follow the same rule: a saved string, even an empty one, replaces the
        // fallback, and a missing key keeps it.
        m_bar_weight = defaultSharedPreferences.getString("m_bar_weight", m_bar_weight);
        m_bar_weight_bp = defaultSharedPreferences.getString("m_bar_weight_bp", m_bar_weight_bp);
        m_bar_weight_dl = defaultSharedPreferences.getString("m_bar_weight_dl", m_bar_weight_dl);
        m_bar_weight_sq = defaultSharedPreferences.getString("m_bar_weight_sq", m_bar_weight_sq);
        m_bar_weight_op = defaultSharedPreferences.getString("m_bar_weight_op", m_bar_weight_op);
        m_bar_weight_br = defaultSharedPreferences.getString("m_bar_weight_br", m_bar_weight_br);


        // Weights are stored as floats, so the double fields are narrowed on save and widened on
        // load; values such as 2.5, 1.25 or 0.75 survive exactly, while others keep only float
        // precision.
        m_weight_plate_0_value = defaultSharedPreferences.getFloat("m_weight_plate_0_value", (float)m_weight_plate_0_value);
        m_weight_plate_1_value = defaultSharedPreferences.getFloat("m_weight_plate_1_value", (float)m_weight_plate_1_value);
        m_weight_plate_2_value = defaultSharedPreferences.getFloat("m_weight_plate_2_value", (float)m_weight_plate_2_value);
        m_weight_plate_3_value = defaultSharedPreferences.getFloat("m_weight_plate_3_value", (float)m_weight_plate_3_value);
        m_weight_plate_4_value = defaultSharedPreferences.getFloat("m_weight_plate_4_value", (float)m_weight_plate_4_value);
        m_weight_plate_5_value = defaultSharedPreferences.getFloat("m_weight_plate_5_value", (float)m_weight_plate_5_value);
        m_weight_plate_6_value = defaultSharedPreferences.getFloat("m_weight_plate_6_value", (float)m_weight_plate_6_value);
        m_weight_plate_7_value = defaultSharedPreferences.getFloat("m_weight_plate_7_value", (float)m_weight_plate_7_value);
        m_weight_plate_8_value = defaultSharedPreferences.getFloat("m_weight_plate_8_value", (float)m_weight_plate_8_value);
        m_weight_plate_9_value = defaultSharedPreferences.getFloat("m_weight_plate_9_value", (float)m_weight_plate_9_value);
        m_weight_plate_10_value = defaultSharedPreferences.getFloat("m_weight_plate_10_value", (float)m_weight_plate_10_value);
        m_weight_plate_11_value = defaultSharedPreferences.getFloat("m_weight_plate_11_value", (float)m_weight_plate_11_value);


        // Counts come back exactly as saved; each was either a fallback of 10 or already
        // normalised by fixplates at save time, so the widgets show even positive numbers.
        m_weight_plate_0_plates = defaultSharedPreferences.getInt("m_weight_plate_0_plates", m_weight_plate_0_plates);
        m_weight_plate_1_plates = defaultSharedPreferences.getInt("m_weight_plate_1_plates", m_weight_plate_1_plates);
        m_weight_plate_2_plates = defaultSharedPreferences.getInt("m_weight_plate_2_plates", m_weight_plate_2_plates);
        m_weight_plate_3_plates = defaultSharedPreferences.getInt("m_weight_plate_3_plates", m_weight_plate_3_plates);
        m_weight_plate_4_plates = defaultSharedPreferences.getInt("m_weight_plate_4_plates", m_weight_plate_4_plates);
        m_weight_plate_5_plates = defaultSharedPreferences.getInt("m_weight_plate_5_plates", m_weight_plate_5_plates);
        m_weight_plate_6_plates = defaultSharedPreferences.getInt("m_weight_plate_6_plates", m_weight_plate_6_plates);
        m_weight_plate_7_plates = defaultSharedPreferences.getInt("m_weight_plate_7_plates", m_weight_plate_7_plates);
        m_weight_plate_8_plates = defaultSharedPreferences.getInt("m_weight_plate_8_plates", m_weight_plate_8_plates);
        m_weight_plate_9_plates = defaultSharedPreferences.getInt("m_weight_plate_9_plates", m_weight_plate_9_plates);
        m_weight_plate_10_plates = defaultSharedPreferences.getInt("m_weight_plate_10_plates", m_weight_plate_10_plates);
        m_weight_plate_11_plates = defaultSharedPreferences.getInt("m_weight_plate_11_plates", m_weight_plate_11_plates);

        // Called last so the widgets reflect the freshly loaded fields and the EditText references
        // belong to the view now being shown.
        SetPlates(view);
    }

    /**
     * Delegates to the superclass, which builds the view from the layout set in the constructor.
     */
    @Override
    protected View onCreateDialogView() {
        return super.onCreateDialogView();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Bar weight text is taken as typed, including an empty string, and stored without any
            // parsing.
            m_bar_weight = editText.getText().toString();
            m_bar_weight_dl = editText_dl.getText().toString();
            m_bar_weight_sq = editText_sq.getText().toString();
            m_bar_weight_op = editText_op.getText().toString();
            m_bar_weight_bp = editText_bp.getText().toString();
            m_bar_weight_br = editText_br.getText().toString();

            // Checkbox flags are not read from the view because the listeners have already kept
            // the fields current; keys match field names, the same keys onBindDialogView reads
            // back.
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_0_checked", m_weight_plate_0_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_1_checked", m_weight_plate_1_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_2_checked", m_weight_plate_2_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_3_checked", m_weight_plate_3_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_4_checked", m_weight_plate_4_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_5_checked", m_weight_plate_5_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_6_checked", m_weight_plate_6_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_7_checked", m_weight_plate_7_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_8_checked", m_weight_plate_8_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_9_checked", m_weight_plate_9_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_10_checked", m_weight_plate_10_checked);
            defaultSharedPreferencesWriter.putBoolean("m_weight_plate_11_checked", m_weight_plate_11_checked);

            defaultSharedPreferencesWriter.putString("m_bar_weight", m_bar_weight);
            defaultSharedPreferencesWriter.putString("m_bar_weight_dl", m_bar_weight_dl);
            defaultSharedPreferencesWriter.putString("m_bar_weight_sq", m_bar_weight_sq);
            defaultSharedPreferencesWriter.putString("m_bar_weight_op", m_bar_weight_op);
            defaultSharedPreferencesWriter.putString("m_bar_weight_bp", m_bar_weight_bp);
            defaultSharedPreferencesWriter.putString("m_bar_weight_br", m_bar_weight_br);

            // All twelve parses share one try block, so the first bad box stops the rest: with
            // slot 3 blank, slots 0 to 2 take the new text while slots 3 to 11 keep the values
            // loaded at bind time. Float.valueOf throws on empty or non-numeric text, and its
            // result is widened to double.
            try {
                m_weight_plate_0_value = Float.valueOf(EditkBoxValue0.getText().toString());
                m_weight_plate_1_value = Float.valueOf(EditkBoxValue1.getText().toString());
                m_weight_plate_2_value = Float.valueOf(EditkBoxValue2.getText().toString());
                m_weight_plate_3_value = Float.valueOf(EditkBoxValue3.getText().toString());
                m_weight_plate_4_value = Float.valueOf(EditkBoxValue4.getText().toString());
                m_weight_plate_5_value = Float.valueOf(EditkBoxValue5.getText().toString());
                m_weight_plate_6_value = Float.valueOf(EditkBoxValue6.getText().toString());
                m_weight_plate_7_value = Float.valueOf(EditkBoxValue7.getText().toString());
                m_weight_plate_8_value = Float.valueOf(EditkBoxValue8.getText().toString());
                m_weight_plate_9_value = Float.valueOf(EditkBoxValue9.getText().toString());
                m_weight_plate_10_value = Float.valueOf(EditkBoxValue10.getText().toString());
                m_weight_plate_11_value = Float.valueOf(EditkBoxValue11.getText().toString());
            } catch (Exception e) {
                // Only logs; values assigned before the failure stand, and every field is still
                // written below.
                Log.d(SharedData.TAG,"Error converting plate values");
            }

            // Parsed in a separate block from the weights, so a bad weight box does not stop the
            // counts. Integer.parseInt rejects blanks, decimals such as "4.5" and other text,
            // stopping the remaining slots in the same way; each parsed count goes through
            // fixplates, so typing 7 saves 8 and typing 0 saves 2.
            try {
                m_weight_plate_0_plates = fixplates(Integer.parseInt(EditkBoxPlates0.getText().toString()));
                m_weight_plate_1_plates = fixplates(Integer.parseInt(EditkBoxPlates1.getText().toString()));
                m_weight_plate_2_plates = fixplates(Integer.parseInt(EditkBoxPlates2.getText().toString()));
                m_weight_plate_3_plates = fixplates(Integer.parseInt(EditkBoxPlates3.getText().toString()));
                m_weight_plate_4_plates = fixplates(Integer.parseInt(EditkBoxPlates4.getText().toString()));
                m_weight_plate_5_plates = fixplates(Integer.parseInt(EditkBoxPlates5.getText().toString()));
                m_weight_plate_6_plates = fixplates(Integer.parseInt(EditkBoxPlates6.getText().toString()));
                m_weight_plate_7_plates = fixplates(Integer.parseInt(EditkBoxPlates7.getText().toString()));
                m_weight_plate_8_plates = fixplates(Integer.parseInt(EditkBoxPlates8.getText().toString()));
                m_weight_plate_9_plates = fixplates(Integer.parseInt(EditkBoxPlates9.getText().toString()));
                m_weight_plate_10_plates = fixplates(Integer.parseInt(EditkBoxPlates10.getText().toString()));
                m_weight_plate_11_plates = fixplates(Integer.parseInt(EditkBoxPlates11.getText().toString()));
            } catch (Exception e) {
                // As above, counts parsed before the failure are kept and the later slots keep
                // their bind-time values.
                Log.d(SharedData.TAG,"Error converting plate values");
            }

            // Every weight is written whether or not its parse succeeded, so a slot whose box
            // failed to parse saves the value it was shown with.
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_0_value", (float) m_weight_plate_0_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_1_value", (float) m_weight_plate_1_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_2_value", (float) m_weight_plate_2_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_3_value", (float) m_weight_plate_3_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_4_value", (float) m_weight_plate_4_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_5_value", (float) m_weight_plate_5_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_6_value", (float) m_weight_plate_6_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_7_value", (float) m_weight_plate_7_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_8_value", (float) m_weight_plate_8_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_9_value", (float) m_weight_plate_9_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_10_value", (float) m_weight_plate_10_value);
            defaultSharedPreferencesWriter.putFloat("m_weight_plate_11_value", (float) m_weight_plate_11_value);

            // Counts are written the same way, one key per slot, so after any positive close every
            // count key exists and the unit branch no longer supplies their fallbacks.
            defaultSharedPreferencesWriter.putInt("m_weight_plate_0_plates", m_weight_plate_0_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_1_plates", m_weight_plate_1_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_2_plates", m_weight_plate_2_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_3_plates", m_weight_plate_3_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_4_plates", m_weight_plate_4_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_5_plates", m_weight_plate_5_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_6_plates", m_weight_plate_6_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_7_plates", m_weight_plate_7_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_8_plates", m_weight_plate_8_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_9_plates", m_weight_plate_9_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_10_plates", m_weight_plate_10_plates);
            defaultSharedPreferencesWriter.putInt("m_weight_plate_11_plates", m_weight_plate_11_plates);

            // apply() updates the in-memory preferences at once and writes to storage in the
            // background, so the next bind reads the new values even before that write finishes.
            defaultSharedPreferencesWriter.apply();
        } // end if positive resuLT
    }
}
