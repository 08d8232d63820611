package com.telvirex.es.fivebyfive.common;

import com.telvirex.es.fivebyfive.Model.AdditionalWorkOut;
import com.telvirex.es.fivebyfive.Model.WorkOut;

import java.util.Date;

/**
 * Session state of WorkoutActivity and AdditionalExerciseActivity that SharedData does not hold:
 * the three lifts of the session, its date, the exercise being edited and whether results are
 * unsaved.
 */
public class AppState {
    /**
     * These are static: they last for the process, are shared by every screen, and nothing here
     * resets them.
     */
    public static WorkOut firstLift, secondLift, thirdLift;
    /**
     * The date is taken when the class loads, not when a session starts.
     */
    public static Date workoutDate = new Date();
    public static AdditionalWorkOut currentExercise;
    public static boolean hasUnsavedResults;
}
