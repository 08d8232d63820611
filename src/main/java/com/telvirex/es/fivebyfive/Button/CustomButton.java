package com.telvirex.es.fivebyfive.Button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button of a main lift: as a set button it shows the reps done in that set, and each tap steps
 * the count (0, then 5, 4, ... down to 0 again), so its text is always a whole number. As a
 * warm-up button it keeps whether the warm-up set is done. Both states show through the
 * background (activated = done, selected = fewer reps than planned).
 */
public class CustomButton extends AppCompatButton implements View.OnClickListener {

    private static final int MAX_REPS = 5;
    private int mReps = 0;
    private boolean mWarmUpDone = false;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** Shows the reps of a set. */
    public void SetComplete(int reps) {
        mReps = reps;
        setText(String.valueOf(reps));
        // Activated and selected never both hold: 5 or more reps is done, 1 to 4 is short, and 0
        // clears both.
        setActivated(reps >= MAX_REPS);
        setSelected(reps > 0 && reps < MAX_REPS);
    }

    @Override
    public void onClick(View v) {
        // A tap on 0 wraps to MAX_REPS and any other count drops by one, so 1 goes to 0 and the
        // next tap back to 5.
        SetComplete(mReps > 0 ? mReps - 1 : MAX_REPS);
    }

    public void setState(boolean warmUpDone) {
        mWarmUpDone = warmUpDone;
        // A warm-up uses only the activated state, the same one a full set uses, so a done warm-up
        // looks like a finished set.
        setActivated(warmUpDone);
    }

    public void WarmupClick() {
        setState(!mWarmUpDone);
    }

    public boolean GetWarmUpState() {
        return mWarmUpDone;
    }
}
