package com.telvirex.es.fivebyfive.Fit;

import android.content.Context;
import android.util.Log;

import com.telvirex.es.fivebyfive.Utils.SharedData;

/**
 * Stand-in for the Google Fit session upload. The real one needs Google sign-in and Play services'
 * fitness library, which no registry here serves. No account ever grants the fitness permission
 * here, so hasOAuthPermission() is false and nothing is sent anywhere.
 */
public class GoogleFit {

    private final String sessionName;
    private final long startTime;
    private final long endTime;
    private final int totalReps;

    public GoogleFit(Context context, String description, long startTime, long endTime, String sessionName, int totalReps) {
        this.sessionName = sessionName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalReps = totalReps;
    }

    /** No Google account has granted the fitness permission. */
    public boolean hasOAuthPermission() {
        return false;
    }

    /** Sends nothing: there is no account to send the session to. */
    public void insertAndVerifySession() {
        Log.i(SharedData.TAG, "Google Fit not available, session not sent: " + sessionName + " "
                + (endTime - startTime) / 1000 + " s, " + totalReps + " reps");
    }
}
