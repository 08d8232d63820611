/*
 * Lets the user edit a list of exercise entries in place: each row has text fields for name,
 * weight, sets and increment, and typing writes straight back into the item the row shows. Rows
 * are inflated only when none is recycled; the four watchers are attached at that time and reach
 * the current item through the DataHolder kept as the row's tag. Each getView call points the
 * holder at its item and then fills the fields, so the list passed to the constructor is where
 * edits end up.
 */
package com.telvirex.es.fivebyfive.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.telvirex.es.fivebyfive.Model.NameWeightInc;
import com.telvirex.es.fivebyfive.R;

import java.util.ArrayList;

public class NameWeightIncAdapter extends ArrayAdapter<NameWeightInc> {

    private Context mContext;
    private int mLayoutResourceId;
    private ArrayList<NameWeightInc> mData;

    public NameWeightIncAdapter(Context context, int layoutResouceId, ArrayList<NameWeightInc> data) {
        super(context, layoutResouceId, data);
        mContext = context;
        mLayoutResourceId = layoutResouceId;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public NameWeightInc getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // The field watchers read the item from the row's holder, which is set on every bind, so a
        // recycled row writes to the item it now shows.
        final NameWeightInc item = mData.get(position);
        DataHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(mLayoutResourceId, null);
            holder = new DataHolder();
            final DataHolder rowHolder = holder;
            holder.weightField = row.findViewById(R.id.weight);
            holder.weightField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text that does not parse, such as an empty field or a lone decimal point, is
                    // ignored and the item keeps its last weight.
                    try {
                        rowHolder.item.mWeight = Float.parseFloat(s.toString());
                    }
                    catch (Exception ignored) {

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder.setsField = row.findViewById(R.id.sets);
            holder.setsField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Sets must parse as a whole number; text like "3.5" or an empty field leaves
                    // the count unchanged.
                    try {
                        rowHolder.item.mSets=Integer.parseInt(s.toString());
                    }
                    catch (Exception ignored) {

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder.incField = row.findViewById(R.id.inc);
            holder.incField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule as weight: only text that parses as a float changes the increment.
                    try {
                        rowHolder.item.mInc = Float.parseFloat(s.toString());
                    }
                    catch (Exception ignored) {

                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Like the other fields, the name watcher is added once, when the row is inflated.
            holder.nameField = row.findViewById(R.id.name);
            holder.nameField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The name is taken once the edit completes and, unlike the numeric fields,
                    // any text is accepted, including an empty one.
                    rowHolder.item.mName = s.toString();

                }
            });

            row.setTag(holder);
        }
        else {
            holder = (DataHolder) row.getTag();
        }

        // The holder must point at the new item before the setText calls below, because each
        // setText fires the watchers, which then write the shown values back into this item
        // instead of the one the row showed before.
        holder.item = item;
        // Zero or negative values and an empty name leave the field empty, so a recycled row does
        // not show the previous item's text.
        holder.weightField.setText(item.mWeight > 0 ? String.valueOf(item.mWeight) : "");
        holder.incField.setText(item.mInc > 0 ? String.valueOf(item.mInc) : "");
        // For example, mSets of 0 displays as empty text; the sets watcher then fails to parse it,
        // so the 0 stays in the item.
        holder.setsField.setText(item.mSets > 0 ? String.valueOf(item.mSets) : "");
        holder.nameField.setText(item.mName);

        return row;
    }
    /**
     * Per-row cache of the four fields plus the item they currently edit; the watchers read item
     * on every keystroke.
     */
    static class DataHolder {
        NameWeightInc item;
        EditText nameField;
        EditText weightField;
        EditText setsField;
        EditText incField;
    }

}
