/*
 * Holds one set's weight, reps, set number and checked flag in public fields. Both constructors
 * start with the flag false.
 */
package com.telvirex.es.fivebyfive.Model;

public class RepsAndWeight {
    public float mWeight;
    public int mReps;
    public int mSet;
    public boolean mChecked;

    public RepsAndWeight(float weight, int reps, int set)
    {
        mWeight = weight; mReps = reps; mSet = set; mChecked = false;
    }

    public RepsAndWeight()
    {
        mWeight = 0; mReps = 0; mSet = 0; mChecked = false;
    }
}
