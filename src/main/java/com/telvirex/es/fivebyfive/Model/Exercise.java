/*
 * Holds one exercise: per-set reps, weights and checked flags, the set count, name and sub-name,
 * unit, rest time, training-max values, and bookkeeping such as order, routine id, time stamp and
 * save level. GetTotalWeight and GetAsString turn the per-set arrays into a volume figure and
 * display text. The class is Serializable, and saveToFile writes the whole object to an
 * app-private file with Java serialization.
 */
package com.telvirex.es.fivebyfive.Model;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class Exercise implements Serializable{

    //Internal
    private String mUnit = "lb";

    private long mExerciseId = 0;
    private int routineID;

    private String mNotes = "";
    private float mRating = 0f;

    private int timeStamp;
    private int order;

    //Format
    private int[] mReps;
    private float[] mWeights;
    private boolean[] mCheckedSets;

    private int mType;

    private int mWeekNr = 0;

    private int mSets = 0;

    private String mName = "";
    private String mSubName = "";

    private Date mDate = new Date();

    private long mId;

    private float mRestValue;

    private float mBarWeight;

    private float mInitialOneRM;
    private float mOneRM;
    private float mIncrementTm;
    private float mTrainingMax;

    private int mIs531 = 0;

    private int savelevel;

    /**
     * Sets the ids, set data, rest time, type, increment, date and bar weight. Sub-name, rating,
     * week number, one-rep-max and training-max values, the 531 flag, order, routine id, time
     * stamp and save level keep their defaults until their setters run.
     */
    public Exercise(String unit, long exeriseId, String notes, int sets, long id, String name, int reps[], float weight[], float restT, int type, float increment, Date date, boolean[] checkes, float barWeight)
    {
        this.mUnit = unit;
        this.mExerciseId = exeriseId;

        this.mNotes = notes;
        this.mSets = sets;

        this.mId = id;
        this.mName = name;

        this.mReps = reps;
        this.mWeights = weight;

        this.mRestValue = restT;
        this.mType = type;
        this.mIncrementTm = increment;
        this.mDate = date;

        this.mCheckedSets = checkes;

        this.mBarWeight = barWeight;
    }


    /**
     * Sums weight times reps over mReps.length, not mSets, and counts unchecked sets too. For
     * example, reps {5, 5, 5} at weight 100 give 1500. mWeights needs at least as many entries as
     * mReps.
     */
    public double GetTotalWeight()
    {
        double totalW = 0.0;
        for(int i = 0; i < mReps.length; i++)
        {
            totalW += mWeights[i] * mReps[i];
        }

        return totalW;
    }

    /**
     * Stays -1 until Set13Weekindex stores an index; the constructor does not touch it.
     */
    private int challengeIndex = -1;

    public int Get13weeIndex() { return challengeIndex; }

    public void Set13Weekindex(int index) { challengeIndex = index; }


    /**
     * Builds a header line with name and sub-name, then one "reps   x   weight unit" line for each
     * checked set among the first mSets, then a blank line. For example, reps {5, 5}, weights
     * {60.0, 60.0}, only the first set checked and unit "kg" give the header plus "5   x   60.0
     * kg". With no set checked, the result is an empty string. mCheckedSets needs at least mSets
     * entries.
     */
    public String GetAsString()
    {
        String workoutTxt = mName + "  " + getmSubName() + "\n";

        int total = 0;
        for(int i = 0; i < mSets; i++)
        {
            if(mCheckedSets[i])
            {
                workoutTxt += getmReps()[i] + "   x   " + getmWeights()[i] + " " + getmUnit() + "\n";
                total++;
            }
        }

        workoutTxt += "\n";

        if(total == 0) workoutTxt = "";

        return workoutTxt;
    }

    public int getOrder() {
        return order;
    }

    public int getRoutineID() {
        return routineID;
    }

    public int getSaveLevel() { return savelevel; }

    public int getTimeStamp() { return timeStamp; }

    public float getmBarWeight() {
        return mBarWeight;
    }

    public boolean[] getmCheckedSets() {
        return mCheckedSets;
    }

    public Date getmDate() {
        return mDate;
    }

    public long getmExerciseId() {
        return mExerciseId;
    }

    public long getmId() {
        return mId;
    }

    public float getmIncrementTm() {
        return mIncrementTm;
    }

    public float getmInitialOneRM() {
        return mInitialOneRM;
    }

    public int getmIs531() {
        return mIs531;
    }

    public String getmName() {
        return mName;
    }

    public String getmNotes() {
        return mNotes;
    }

    public float getmOneRM() {
        return mOneRM;
    }

    public float getmRating() {
        return mRating;
    }

    public int[] getmReps() {
        return mReps;
    }

    public float getmRestValue() {
        return mRestValue;
    }

    public int getmSets() {
        return mSets;
    }

    public String getmSubName() {
        return mSubName;
    }

    public float getmTrainingMax() {
        return mTrainingMax;
    }

    public int getmType() {
        return mType;
    }

    public String getmUnit() {
        return mUnit;
    }

    public int getmWeekNr() {
        return mWeekNr;
    }

    public float[] getmWeights() {
        return mWeights;
    }

    public void saveLevel(int saveLevel) { this.savelevel = saveLevel; }

    /**
     * Writes this object, with every non-transient field, into a named file in app-private
     * storage. MODE_PRIVATE without append replaces any earlier file of that name. An IOException
     * is only printed, so the caller gets no sign of failure.
     */
    public void saveToFile(Context context, String FileName) {
        try (FileOutputStream fos = context.openFileOutput(FileName, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRoutineID(int routineID) {
        this.routineID = routineID;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setmBarWeight(float mBarWeight) {
        this.mBarWeight = mBarWeight;
    }

    public void setmCheckedSets(boolean[] mCheckedSets) {
        this.mCheckedSets = mCheckedSets;
    }

    public void setmDate(Date mDate) {
        this.mDate = mDate;
    }

    /**
     * Takes an int although mId is a long; the value is widened.
     */
    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmIncrementTm(float mIncrementTm) {
        this.mIncrementTm = mIncrementTm;
    }

    public void setmInitialOneRM(float mInitialOneRM) {
        this.mInitialOneRM = mInitialOneRM;
    }

    public void setmIs531(int mIs531) {
        this.mIs531 = mIs531;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmNotes(String mNotes) {
        this.mNotes = mNotes;
    }

    public void setmOneRM(float mOneRM) {
        this.mOneRM = mOneRM;
    }

    public void setmRating(float mRating) {
        this.mRating = mRating;
    }

    public void setmReps(int[] mReps) {
        this.mReps = mReps;
    }

    public void setmRestValue(float mRestValue) {
        this.mRestValue = mRestValue;
    }

    public void setmSets(int mSets) {
        this.mSets = mSets;
    }

    public void setmSubName(String mSubName) {
        this.mSubName = mSubName;
    }

    public void setmTrainingMax(float mTrainingMax) {
        this.mTrainingMax = mTrainingMax;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public void setmUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    public void setmWeekNr(int mWeekNr) {
        this.mWeekNr = mWeekNr;
    }

    public void setmWeights(float[] mWeights) {
        this.mWeights = mWeights;
    }
}
