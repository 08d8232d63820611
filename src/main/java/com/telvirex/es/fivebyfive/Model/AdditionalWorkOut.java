/*
 * Holds one additional exercise entry: a name, a set count, per-set weights and reps, notes, an id
 * and a date. The first constructor leaves the id at 0; the second sets it. The date defaults to
 * the construction time and changes only through setM_Date.
 */
package com.telvirex.es.fivebyfive.Model;

import java.util.Date;

public class AdditionalWorkOut {

    //Internal
    private int m_Id = 0;
    private String m_Name = "Name";
    private int m_Sets = 0;

    private double[] m_Weights;
    private int[] m_Reps;

    private Date m_Date = new Date();
    private String m_Notes = "";


    public AdditionalWorkOut(String name, int sets, double[] weights, int[] reps, String notes)
    {
        this.m_Name = name;
        this.m_Sets = sets;
        this.m_Weights = weights;
        this.m_Reps = reps;
        this.m_Notes = notes;
    }

    public AdditionalWorkOut(String name, int sets, double[] weights, int[] reps, String notes, int Id)
    {
        this.m_Name = name;
        this.m_Id = Id;
        this.m_Sets = sets;
        this.m_Weights = weights;
        this.m_Reps = reps;
        this.m_Notes = notes;
    }

    /**
     * Sums weight times reps over the first m_Sets sets. For example, weights {20, 25} and reps
     * {5, 5} with m_Sets 2 give 100 + 125 = 225. Both arrays need at least m_Sets entries, or an
     * ArrayIndexOutOfBoundsException is thrown; an m_Sets of 0 gives 0.
     */
    public double GetTotalWeight()
    {
        double totalW = 0.0;
        for(int i = 0; i < m_Sets; i++)
        {
            totalW += m_Weights[i] * m_Reps[i];
        }

        return totalW;
    }

    public Date getM_Date() {
        return m_Date;
    }

    public int getM_Id() {
        return m_Id;
    }

    public String getM_Name() {
        return m_Name;
    }

    public String getM_Notes() {
        return m_Notes;
    }

    /**
     * The array getters return the stored arrays themselves, so changes made by a caller show in
     * this object.
     */
    public int[] getM_Reps() {
        return m_Reps;
    }

    public int getM_Sets() {
        return m_Sets;
    }

    public double[] getM_Weights() {
        return m_Weights;
    }

    public void setM_Date(Date m_Date) {
        this.m_Date = m_Date;
    }

    public void setM_Id(int m_Id) {
        this.m_Id = m_Id;
    }

    public void setM_Name(String m_Name) {
        this.m_Name = m_Name;
    }

    public void setM_Notes(String m_Notes) {
        this.m_Notes = m_Notes;
    }

    public void setM_Reps(int[] m_Reps) {
        this.m_Reps = m_Reps;
    }

    public void setM_Sets(int m_Sets) {
        this.m_Sets = m_Sets;
    }

    public void setM_Weights(double[] m_Weights) {
        this.m_Weights = m_Weights;
    }
}
