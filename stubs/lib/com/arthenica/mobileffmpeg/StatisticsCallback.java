// Replacement for mobile-ffmpeg (not served by any registry here): receives the progress ffmpeg reports.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics newStatistics);
}
