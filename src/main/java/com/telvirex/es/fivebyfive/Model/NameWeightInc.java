/*
 * Holds an exercise name, weight, increment and set count in public fields. The empty constructor
 * leaves the name null and the numbers zero.
 */
package com.telvirex.es.fivebyfive.Model;

public class NameWeightInc {
    public String mName;
    public float mWeight;
    public float mInc;
    public int mSets;
    public NameWeightInc(String name, float weight, float inc, int sets) {
        this.mName = name;
        this.mWeight = weight;
        this.mInc =  inc;
        this.mSets = sets;
    }

    public NameWeightInc() {

    }
}
