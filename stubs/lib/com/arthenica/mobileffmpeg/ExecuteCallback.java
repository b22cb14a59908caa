// Replacement for mobile-ffmpeg (not served by any registry here): the callback of an asynchronous FFmpeg run.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    /** Called on the main thread when the run ends: 0 success, 255 cancelled, anything else failed. */
    void apply(long executionId, int returnCode);
}
