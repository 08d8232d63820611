/*
 * Holds one additional exercise's settings: id, name, weight, reps, step size, two day values and
 * a time. All are set by the constructor, and each has its own getter and setter. Nothing here
 * checks or derives values; callers read and change each field directly through these accessors.
 */
package com.telvirex.es.fivebyfive.Model;

public class NewAdditionalWorkOut {
    private int mId;
    private String mName;
    private float mWeight;
    private int mReps;
    private float mStepsize;
    /**
     * mADay and mBDay come straight from aDay and bDay, and no relation between them is enforced
     * here.
     */
    private int mADay, mBDay;
    private float time;

    /**
     * Arguments are stored in the order given.
     */
    public NewAdditionalWorkOut(int id, String name, float weight, int reps, float stepsize, int aDay, int bDay,
                                float time) {
        mId = id;
        mName = name;
        mWeight = weight;
        mReps = reps;
        mStepsize = stepsize;
        mADay = aDay;
        mBDay = bDay;
        // time has the same name as the constructor parameter, so this. is needed here; the
        // m-prefixed fields need none.
        this.time = time;
    }

    public float getTime() {
        return time;
    }

    public int getmADay() {
        return mADay;
    }

    public int getmBDay() {
        return mBDay;
    }

    public int getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public int getmReps() {
        return mReps;
    }

    public float getmStepsize() {
        return mStepsize;
    }

    public float getmWeight() {
        return mWeight;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setmADay(int mADay) {
        this.mADay = mADay;
    }

    public void setmBDay(int mBDay) {
        this.mBDay = mBDay;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmReps(int mReps) {
        this.mReps = mReps;
    }

    public void setmStepsize(float mStepsize) {
        this.mStepsize = mStepsize;
    }

    public void setmWeight(float mWeight) {
        this.mWeight = mWeight;
    }
}
