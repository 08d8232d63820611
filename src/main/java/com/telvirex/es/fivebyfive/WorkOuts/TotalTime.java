/*
 * Measures a session's elapsed time and shows it as H:MM:SS in a TextView, refreshing once a
 * second. The constructor records the start and schedules a runnable that reposts itself;
 * ClearMessages stops it.
 */
package com.telvirex.es.fivebyfive.WorkOuts;

import android.os.Handler;
import android.widget.TextView;

public class TotalTime {

    private long StartTime = 0;
    private long EndtTime = 0;
    private TextView sessionTimerValue;

    private Handler handler = null;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // For example, 3 725 000 ms becomes 3725 s, then 5 s, 2 min and 1 h, shown as 1:02:05.
            long millis = System.currentTimeMillis() - StartTime;
            millis = millis / 1000;

            int seconds = (int) (millis % 60);
            millis = millis / 60;
            int minutes = (int) (millis % 60);
            millis = millis / 60;
            int hours = (int) (millis % 60);
            String time;
            time = String.format("%01d:%02d:%02d", hours, minutes, seconds);
            sessionTimerValue.setText(time);
            handler.postDelayed(this, 1000);
        }
    };


    public TotalTime(TextView textView) {
        StartTime = System.currentTimeMillis();
        sessionTimerValue = textView;
        // This Handler posts to the constructing thread's Looper.
        handler = new Handler();
        handler.postDelayed(runnable, 1000);
    }

    public void ClearMessages() {
        handler.removeCallbacks(runnable, null);
    }

    public long GetEndTime() {
        return EndtTime;
    }

    public long GetStartTime() {
        return StartTime;
    }

    /**
     * This also records EndtTime, so GetEndTime returns 0 until it is called; the result is in
     * whole seconds.
     */
    public long GetTotalTime() {
        EndtTime = System.currentTimeMillis();
        return (EndtTime - StartTime) / 1000;
    }

    public void SetStartTime(long StartT) {
        StartTime = StartT;
    }

}
