/*
 * Holds everything needed to save one logged main lift, captured when the listener is made. On a
 * tap it passes all of it, plus the tapped view, to the static
 * CompletedWorkoutsActivity.saveMainWorkoutSets, which does the work, so the listener itself keeps
 * no state beyond these fields.
 */
package com.telvirex.es.fivebyfive.History;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.telvirex.es.fivebyfive.Button.CustomButton;

/**
 * Save button of a logged main lift: stores the reps shown on its set buttons.
 */
class SaveSetsClickListener implements View.OnClickListener {

    private final CompletedWorkoutsActivity activity;
    private final int nrOfSets;
    /**
     * The five set buttons are held as references, so the save gets the buttons as they stand at
     * the moment of the tap, not copies from when the listener was built.
     */
    private final CustomButton cb1, cb2, cb3, cb4, cb5;
    private final int[] performedSets;
    private final int reps;
    private final CardView cardView;
    private final long id;

    /**
     * Every field is final, so one listener stays bound to one card and one stored id for its
     * whole life.
     */
    SaveSetsClickListener(CompletedWorkoutsActivity activity, int nrOfSets, CustomButton cb1, CustomButton cb2,
                          CustomButton cb3, CustomButton cb4, CustomButton cb5, int[] performedSets, int reps,
                          CardView cardView, long id) {
        this.activity = activity;
        this.nrOfSets = nrOfSets;
        this.cb1 = cb1;
        this.cb2 = cb2;
        this.cb3 = cb3;
        this.cb4 = cb4;
        this.cb5 = cb5;
        this.performedSets = performedSets;
        this.reps = reps;
        this.cardView = cardView;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        CompletedWorkoutsActivity.saveMainWorkoutSets(activity, nrOfSets, cb1, cb2, cb3, cb4, cb5, performedSets, reps, cardView, id, v);
    }
}
