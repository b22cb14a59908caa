// Replacement for mobile-ffmpeg (not served by any registry here): receives each line ffmpeg writes to its log.
package com.arthenica.mobileffmpeg;

public interface LogCallback {

    void apply(LogMessage message);
}
