// Replacement for mobile-ffmpeg (not served by any registry here): the progress of a run, as ffmpeg reports it.
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final long executionId;
    private final int time;

    Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    /** The time of the output written so far, in milliseconds (ffmpeg's "time="). */
    public int getTime() {
        return time;
    }
}
