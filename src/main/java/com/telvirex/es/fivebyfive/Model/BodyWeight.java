/*
 * Holds one body-weight entry: id, date as text, weight and fat value. All four are set in the
 * constructor and have getters only.
 */
package com.telvirex.es.fivebyfive.Model;

public class BodyWeight {
    private int mId;
    private String mDate;
    private float mWeight;
    private float mFat;

    public BodyWeight(int id, String date, float weight, float fat) {
        this.mId = id;
        this.mDate = date;
        this.mWeight = weight;
        this.mFat = fat;
    }

    public String getmDate() {
        return mDate;
    }

    public float getmFat() {
        return mFat;
    }

    public int getmId() {
        return mId;
    }

    public float getmWeight() {
        return mWeight;
    }
}
