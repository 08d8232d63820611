/*
 * Binds a list of sets, each with weight, reps, a set number and a done flag, to rows holding two
 * HorizontalNumberPicker controls and a checkbox, and passes user edits both into the item and out
 * to optional listeners. Listeners are attached once per inflated row and find their item and
 * position through the row's DataHolder, which getView refreshes on every bind. Callers register
 * listeners and the weight step through the Set methods; the step is pushed into the weight picker
 * on each bind, so a new step reaches rows as they are next bound.
 */
package com.telvirex.es.fivebyfive.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.telvirex.es.fivebyfive.Controls.HorizontalNumberPicker;
import com.telvirex.es.fivebyfive.Model.RepsAndWeight;
import com.telvirex.es.fivebyfive.R;

import java.util.ArrayList;

public class ExerciseAdapter extends ArrayAdapter<RepsAndWeight> {

    private Context mContext;
    private int mLayoutResourceId;
    private ArrayList<RepsAndWeight> mData = null;
    private OnSetCheckedListener mOnSetCheckedListener;
    private OnWeightChangedListener mOnWeightChangedListener;
    private OnRepChangedListener mOnRepChangedListener;
    private OnWeightClickedListener mOnWeightClickedListener;
    private OnApplyAllListener mApplyAllListener;

    /**
     * Default weight step of 0.5, handed to the row's weight picker on each bind in getView.
     */
    private float mIncrementstepsize = (float) 0.5;

    public void SetIncrementStepSize(float incrementstepsize) {
        this.mIncrementstepsize = incrementstepsize;
    }

    public void SetOnApplyAll(OnApplyAllListener MyListener) {
        this.mApplyAllListener = MyListener;
    }
    public void SetOnRepChanged(OnRepChangedListener MyListener) {
        this.mOnRepChangedListener = MyListener;
    }
    public void SetOnSetCheckedboxChecked(OnSetCheckedListener listener) {
        this.mOnSetCheckedListener = listener;
    }

    public void SetOnWeightChanged(OnWeightChangedListener listener) {
        this.mOnWeightChangedListener = listener;
    }

    public void SetOnWeightClicked(OnWeightClickedListener listener) {
        this.mOnWeightClickedListener = listener;
    }


    public ExerciseAdapter(Context context, int layoutResouceId, ArrayList<RepsAndWeight> data) {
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
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, View row, @NonNull ViewGroup parent) {
        // The listeners created below read the item and position from the row's holder, which is
        // set on every bind, so a recycled row edits the item it now shows.
        final RepsAndWeight p = mData.get(position);
        DataHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(mLayoutResourceId, null);
            holder = new DataHolder();
            final DataHolder rowHolder = holder;

            holder.weightPicker = row.findViewById(R.id.weight);
            // Picker text is parsed as a float and stored in the row's current item before the
            // weight listener hears the set number and the new weight.
            holder.weightPicker.setOnValueChangedListener(text -> {
                rowHolder.item.mWeight = Float.parseFloat(text);
                if (mOnWeightChangedListener != null)
                    mOnWeightChangedListener.OnWeightChanged(rowHolder.item.mSet, rowHolder.item.mWeight);
            });
            holder.weightPicker.SetOnWeightClicked(weight -> {
                if (mOnWeightClickedListener != null)
                    mOnWeightClickedListener.OnWeightClicked(weight);
            });
            // Apply-all from the weight picker reports type 0 with the row's position; the reps
            // picker below reports type 1.
            holder.weightPicker.setOnApplyAllChangedListener(() -> {
                mApplyAllListener.OnApplyAll(0, rowHolder.position);
            });

            holder.repsPicker = row.findViewById(R.id.reps);
            holder.repsPicker.setOnValueChangedListener(text -> {
                // Reps text is parsed as an integer; the reps listener then gets the set number
                // and the new count.
                rowHolder.item.mReps = Integer.parseInt(text);
                if (mOnRepChangedListener != null)
                    mOnRepChangedListener.OnRepChanged(rowHolder.item.mSet, rowHolder.item.mReps);
            });
            holder.repsPicker.setOnApplyAllChangedListener(() -> {
                mApplyAllListener.OnApplyAll(1, rowHolder.position);
            });

            holder.setCheckBox = row.findViewById(R.id.set);
            holder.setCheckBox.setOnCheckedChangeListener((buttonView, state) -> {
                // Every check change is stored in the item, but only a change to checked reaches
                // the set-checked listener; unchecking is silent.
                rowHolder.item.mChecked = state;
                if (state) {
                    if (mOnSetCheckedListener != null)
                        mOnSetCheckedListener.OnSetCheckedboxChecked();
                }
            });

            row.setTag(holder);
        }
        else {
            holder = (DataHolder)row.getTag();
        }
        // Bound on every call, both for new and recycled rows, so each row displays and edits its
        // current item.
        holder.item = p;
        // This position is what the apply-all callbacks report, so it must match the item bound on
        // the line above.
        holder.position = position;
        holder.weightPicker.SetIncrementStepSize(mIncrementstepsize);
        holder.weightPicker.SetFloatValue(p.mWeight);
        holder.repsPicker.SetNumber(p.mReps);
        holder.setCheckBox.setText(Integer.toString(p.mSet));
        // setChecked fires the checkbox listener when the state differs from what the recycled row
        // showed; since item was bound above, that listener writes into this row's own item, and a
        // change to checked also notifies the set-checked listener.
        holder.setCheckBox.setChecked(p.mChecked);
        return row;
    }

    /**
     * Type is 0 when the weight picker asks to apply to all and 1 for the reps picker; position is
     * the row's list position.
     */
    public interface OnApplyAllListener {
        void OnApplyAll(int type, int position);
    }

    private static class DataHolder {
        RepsAndWeight item;
        int position;
        HorizontalNumberPicker weightPicker;
        HorizontalNumberPicker repsPicker;
        CheckBox setCheckBox;
    }

    public interface OnWeightChangedListener {
        void OnWeightChanged(int set, float weight);
    }

    public interface OnWeightClickedListener {
        void OnWeightClicked(float weight);
    }

    public interface OnRepChangedListener {
        void OnRepChanged(int set, int reps);
    }

    public interface OnSetCheckedListener {
        void OnSetCheckedboxChecked();
    }
}
