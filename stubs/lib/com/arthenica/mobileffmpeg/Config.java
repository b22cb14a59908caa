// Replacement for mobile-ffmpeg (not served by any registry here): return codes and the global log and statistics callbacks.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;

    public static final int RETURN_CODE_CANCEL = 255;

    static volatile LogCallback logCallback;

    static volatile StatisticsCallback statisticsCallback;

    /** Every line ffmpeg logs goes to this callback, on the thread that runs ffmpeg. */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /** Each progress report of ffmpeg goes to this callback, on the thread that runs ffmpeg. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
