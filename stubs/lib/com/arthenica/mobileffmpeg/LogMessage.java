// Replacement for mobile-ffmpeg (not served by any registry here): one line of ffmpeg's log.
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final long executionId;
    private final String text;

    LogMessage(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
