package com.telvirex.es.fivebyfive.Model;

/**
 * One point of a lift's progress: the date as stored and the weight lifted.
 */
public class XYSet {
    /**
     * The date stays text in the form it was stored in; nothing here parses it.
     */
    private String mDate;
    private float mValue;

    public XYSet(String date, float value) {
        this.mDate = date;
        this.mValue = value;
    }

    public String getmDate() {
        return mDate;
    }

    public float getValue() {
        return mValue;
    }
}
