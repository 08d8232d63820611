/*
 * Shows a list of body-weight entries, one row per entry, each with a date line and a weight line.
 * getView inflates a row only when the list hands in none, keeps its two text views in a
 * DataHolder stored as the row's tag, and fills them from the entry at that position in the list
 * given to the constructor.
 */
package com.telvirex.es.fivebyfive.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvirex.es.fivebyfive.Model.BodyWeight;
import com.telvirex.es.fivebyfive.R;

import java.util.ArrayList;

public class BodyWeightRecordsAdapter extends ArrayAdapter<BodyWeight> {

    private Context mContext;
    private int mLayoutResouceId;
    private ArrayList<BodyWeight> mData = null;

    public BodyWeightRecordsAdapter(Context context, int layoutResouceId, ArrayList<BodyWeight> data) {
        super(context, layoutResouceId, data);
        mContext = context;
        mLayoutResouceId = layoutResouceId;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BodyWeight getItem(int position) {
        return mData.get(position);
    }

    /**
     * Ids are the positions themselves, so an entry's id changes when entries before it are added
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        BodyWeight bw = mData.get(position);
        DataHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(mLayoutResouceId, null);
            holder = new DataHolder();
            holder.weightView = (TextView)row.findViewById(R.id.weight);
            holder.dateView = (TextView)row.findViewById(R.id.date);
            row.setTag(holder);
        }
        else {
            holder = (DataHolder)row.getTag();
        }

        holder.dateView = (TextView)row.findViewById(R.id.date);
        holder.weightView = (TextView)row.findViewById(R.id.weight);

        holder.dateView.setText(bw.getmDate());
        // A fat value of zero or less shows the weight alone; a positive one is appended after " @
        // " and followed by a percent sign.
        String weightText = String.valueOf(bw.getmWeight());
        if (bw.getmFat() > 0)
            weightText += " @ "+ bw.getmFat()+ "%";
        holder.weightView.setText(weightText);
        return row;
    }
    static class DataHolder {
        TextView dateView;
        TextView weightView;
    }

}
