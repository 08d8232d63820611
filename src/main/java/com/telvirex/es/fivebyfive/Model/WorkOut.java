/*
 * Holds one main lift session: name, main weight, target reps, set count, reps done per set, and
 * three warm-up sets with their own weights, reps and flags. It also keeps notes, state, date,
 * deload, edit and additional-exercise values. Totals and the text summary come from the
 * performed-sets array. getM_PerformedSets swaps in a zero-filled array of m_Sets entries when
 * none is stored. The class is Serializable, and saveToFile writes it whole to a private app file.
 */
package com.telvirex.es.fivebyfive.Model;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class WorkOut implements Serializable{

    //Internal
    private String m_DateString;
    private int m_Sets = 0;

    private int m_Id = 0;
    private String m_Name = "Name";

    /**
     * The warm-up defaults are three sets of 5, 5 and 3 reps at weight 0, all unchecked. The full
     * constructor replaces the weights and reps but keeps these flags.
     */
    private double[] m_WarmupWeights = {0.0, 0.0, 0.0};
    private int[] m_WarmupReps = {5, 5, 3};
    private boolean[] m_WarmupState = {false, false, false};

    private double m_MainWeight = 0.0;
    private int m_Reps = 0;
    private String m_State = "";

    private Date m_Date = new Date();

    private int m_DeloadTo = 0;

    private int m_Edited = 0;

    private String m_Notes = "";

    /**
     * Reps done in each set. This stays null until the full constructor or setM_PerformedSets
     * supplies it. GetTotalReps checks it for null itself; the other readers go through
     * getM_PerformedSets.
     */
    private int[] m_PerformedSets;

    public WorkOut(){ }

    /**
     * Leaves performed sets null and notes and state empty, and sets GetMaxReps to 5. The full
     * constructor does not set GetMaxReps, so it stays 0 there.
     */
    public WorkOut(int id, String name, double mainWeight, int sets)
    {
        this.m_Id = id;
        this.m_Name = name;
        this.m_MainWeight = mainWeight;
        this.m_Sets = sets;

        GetMaxReps = 5;
    }

    public WorkOut(int id, String name, double mainWeight, int[] performedSets, int reps, int sets, double[] warmWeights, int[] warmReps, String notes, String state)
    {
        this.m_Id = id;
        this.m_Name = name;
        this.m_MainWeight = mainWeight;
        this.m_Reps = reps;
        this.m_Sets = sets;
        this.m_WarmupWeights = warmWeights;
        this.m_WarmupReps = warmReps;
        this.m_Notes = notes;
        this.m_State = state;
        this.m_PerformedSets = performedSets;
    }

    /**
     * Public field, set to 5 only by the four-argument constructor and otherwise 0.
     */
    public int GetMaxReps;

    /**
     * Sums the reps of the performed sets; for example, {5, 5, 4} gives 14, and a null array gives
     * 0.
     */
    public int GetTotalReps()
    {
        if(this.m_PerformedSets == null) return 0;

        int totalReps = 0;
        for(int i = 0; i < m_PerformedSets.length; i++)
        {
            totalReps += m_PerformedSets[i];
        }
        return totalReps;
    }

    private int[] additionalExercises;

    public int[] getAdditionalExercises() {
        return additionalExercises;
    }

    public Date getM_Date() {
        return m_Date;
    }

    public String getM_DateString() {
        return m_DateString;
    }

    public int getM_DeloadTo() {
        return m_DeloadTo;
    }

    public int getM_Edited() {
        return m_Edited;
    }

    public int getM_Id() {
        return m_Id;
    }

    public double getM_MainWeight() {
        return m_MainWeight;
    }

    public String getM_Name() {
        return m_Name;
    }

    public String getM_Notes() {
        return m_Notes;
    }

    /**
     * With nothing stored, each call returns a new zero-filled array of m_Sets entries without
     * keeping it, so writes to it are lost. For example, m_Sets 3 gives {0, 0, 0}.
     */
    public int[] getM_PerformedSets() {
        if(m_PerformedSets == null) {
            return new int[m_Sets];
        }

        return m_PerformedSets;
    }

    public int getM_Reps() {
        return m_Reps;
    }

    public int getM_Sets() {
        return m_Sets;
    }

    public String getM_State() {
        return m_State;
    }

    public int[] getM_WarmupReps() {
        return m_WarmupReps;
    }

    public boolean[] getM_WarmupState() {
        return m_WarmupState;
    }

    public double[] getM_WarmupWeights() {
        return m_WarmupWeights;
    }

    /**
     * Multiplies the reps of each performed set by the single main weight; for example, {5, 5, 5}
     * at 100.0 gives 1500.0. With nothing stored, the result is 0.
     */
    public double getTotalMainWeights()
    {
        double totalW = 0.0;
        for(int i = 0; i < getM_PerformedSets().length; i++)
        {
            totalW += getM_PerformedSets()[i] * getM_MainWeight();
        }

        return totalW;
    }

    /**
     * Pairs warm-up weights with reps by index over the weights array, so the reps array needs at
     * least as many entries. With the default weights of 0, the result is 0.
     */
    public double getTotalWarmUpWeights()
    {
        double totalW = 0.0;
        for(int i = 0; i < getM_WarmupWeights().length; i++)
        {
            totalW += getM_WarmupWeights()[i] * getM_WarmupReps()[i];
        }

        return totalW;
    }

    /**
     * Builds a name line, then one "reps   x   weight" line for each entry of getM_PerformedSets,
     * then a blank line. For example, {5, 5} at 60.0 gives two "5   x   60.0" lines. Sets with
     * zero reps are still listed. The result is empty only when that array has no entries, for
     * example when m_Sets is 0 and nothing is stored.
     */
    public String ToString()
    {
        String workoutTxt = getM_Name() + "\n";

        int total = 0;
        for(int i = 0; i < getM_PerformedSets().length; i++)
        {
            workoutTxt += getM_PerformedSets()[i] + "   x   " + getM_MainWeight() + "\n";
            total++;
        }

        workoutTxt += "\n";

        if(total == 0) workoutTxt = "";

        return workoutTxt;
    }

    /**
     * Replaces the named app-private file with this serialized object; an IOException is only
     * printed.
     */
    public void saveToFile(Context context, String FileName) {

        try (FileOutputStream fos = context.openFileOutput(FileName, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setAdditionalExercises(int[] additionalExercises) {
        this.additionalExercises = additionalExercises;
    }

    public void setM_Date(Date m_Date) {
        this.m_Date = m_Date;
    }

    public void setM_DateString(String m_DateString) {
        this.m_DateString = m_DateString;
    }

    public void setM_DeloadTo(int m_DeloadTo) {
        this.m_DeloadTo = m_DeloadTo;
    }

    public void setM_Edited(int m_Edited) {
        this.m_Edited = m_Edited;
    }

    public void setM_Id(int m_Id) {
        this.m_Id = m_Id;
    }

    public void setM_MainWeight(double m_MainWeight) {
        this.m_MainWeight = m_MainWeight;
    }

    public void setM_Notes(String m_Notes) {
        this.m_Notes = m_Notes;
    }

    public void setM_PerformedSets(int[] m_PerformedSets) {
        this.m_PerformedSets = m_PerformedSets;
    }

    public void setM_Reps(int m_Reps) {
        this.m_Reps = m_Reps;
    }

    public void setM_Sets(int m_Sets) {
        this.m_Sets = m_Sets;
    }

    public void setM_State(String m_State) {
        this.m_State = m_State;
    }

    public void setM_WarmupReps(int[] m_WarmupReps) {
        this.m_WarmupReps = m_WarmupReps;
    }

    public void setM_WarmupState(boolean[] m_WarmupState) {
        this.m_WarmupState = m_WarmupState;
    }

    public void setM_WarmupWeights(double[] m_WarmupWeights) {
        this.m_WarmupWeights = m_WarmupWeights;
    }

}
