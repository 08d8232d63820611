/*
 * Shows one row per set with an editable weight, an editable rep count and a read-only set number,
 * writing each edit back into the set's item. A row is inflated only when none is recycled, and
 * its two watchers, attached then, reach the item through the DataHolder stored as the row's tag;
 * getView rebinds that holder on each call before filling the fields.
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
import android.widget.TextView;

import com.telvirex.es.fivebyfive.Model.RepsAndWeight;
import com.telvirex.es.fivebyfive.R;

import java.util.ArrayList;

public class RepsSetAdapter extends ArrayAdapter<RepsAndWeight> {

    private Context mContext;
    private int mLayoutResourceId;
    private ArrayList<RepsAndWeight> mData = null;

    public RepsSetAdapter(Context context, int layoutResouceId, ArrayList<RepsAndWeight> data) {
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
    public RepsAndWeight getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they change when sets are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // The watchers read the item from the row's holder, which is set on every bind, so a
        // recycled row updates the item it now shows.
        final RepsAndWeight item = mData.get(position);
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
                    // Only text that parses as a float changes the weight; empty or partial input
                    // such as "-" is ignored.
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
            holder.repsField = row.findViewById(R.id.reps);
            holder.repsField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Reps must parse as a whole number; anything else leaves the count as it
                        // was.
                        rowHolder.item.mReps=Integer.parseInt(s.toString());
                    }
                    catch (Exception ignored) {

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            row.setTag(holder);
        }
        else {
            holder = (DataHolder) row.getTag();
        }
        // Set before the setText calls, so the watchers they fire write into this item rather than
        // the row's previous one; for example a weight of 0 shows empty text, the parse fails, and
        // 0 stays.
        holder.item = item;
        // Display-only view with no watcher, looked up on each bind and filled with the set
        // number.
        holder.setView = row.findViewById(R.id.set);
        // Zero values leave the fields empty, also on a recycled row; setText also fires the
        // watchers above.
        holder.weightField.setText(item.mWeight > 0 ? String.valueOf(item.mWeight) : "");
        holder.repsField.setText(item.mReps > 0 ? String.valueOf(item.mReps) : "");
        holder.setView.setText(Integer.toString(item.mSet));
        return row;
    }

    /**
     * Row cache; item is the set the two watchers currently edit.
     */
    static class DataHolder {
        RepsAndWeight item;
        EditText weightField;
        EditText repsField;
        TextView setView;
    }
}
