// Replacement for mobile-ffmpeg (not served by any registry here): one running ffmpeg process, as listed by FFmpeg.listExecutions().
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FFmpegExecution {

    final long executionId;
    final String[] arguments;
    private Process process;
    volatile boolean cancelled;

    FFmpegExecution(long executionId, String[] arguments) {
        this.executionId = executionId;
        this.arguments = arguments;
    }

    /** Starts the process unless the run was cancelled first; returns null then. */
    synchronized Process start(ProcessBuilder builder) throws IOException {
        if (cancelled) {
            return null;
        }
        process = builder.start();
        return process;
    }

    /** Asks ffmpeg to stop (SIGTERM), and kills it if it has not ended 3 s later. */
    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            final Process running = process;
            running.destroy();
            running.onExit().orTimeout(3, TimeUnit.SECONDS).exceptionally(t -> running.destroyForcibly());
        }
    }
}
