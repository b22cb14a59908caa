// Replacement for mobile-ffmpeg (not served by any registry here): runs each command as a process of the
// system's ffmpeg (Debian's), on a background thread; the result is posted to the main looper.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {

    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static final AtomicLong lastExecutionId = new AtomicLong();
    private static final List<FFmpegExecution> executions = new CopyOnWriteArrayList<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ffmpeg");
        thread.setDaemon(true);
        return thread;
    });

    /** Starts ffmpeg with these arguments and returns at once; the callback gets the return code on the main thread. */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final FFmpegExecution execution = new FFmpegExecution(lastExecutionId.incrementAndGet(), arguments);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executions.add(execution);
        executor.execute(() -> {
            int returnCode;
            try {
                returnCode = run(execution);
            } finally {
                executions.remove(execution);
            }
            final int result = returnCode;
            mainHandler.post(() -> callback.apply(execution.executionId, result));
        });
        return execution.executionId;
    }

    /** Stops every running execution; each then reports Config.RETURN_CODE_CANCEL. */
    public static void cancel() {
        for (FFmpegExecution execution : executions) {
            execution.cancel();
        }
    }

    /** Stops the execution with this id, if it is still running; it then reports Config.RETURN_CODE_CANCEL. */
    public static void cancel(long executionId) {
        for (FFmpegExecution execution : executions) {
            if (execution.executionId == executionId) {
                execution.cancel();
            }
        }
    }

    /** The executions that have not ended yet. */
    public static List<FFmpegExecution> listExecutions() {
        return new ArrayList<>(executions);
    }

    private static int run(FFmpegExecution execution) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        command.addAll(Arrays.asList(execution.arguments));
        ProcessBuilder builder = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        try {
            Process process = execution.start(builder);
            if (process == null) {
                return Config.RETURN_CODE_CANCEL;
            }
            process.getOutputStream().close();
            readLog(execution.executionId, process.getErrorStream());
            int returnCode = process.waitFor();
            return execution.cancelled ? Config.RETURN_CODE_CANCEL : returnCode;
        } catch (IOException | InterruptedException e) {
            return execution.cancelled ? Config.RETURN_CODE_CANCEL : 1;
        }
    }

    /** Hands each line of ffmpeg's log (progress lines end with '\r') to the callbacks. */
    private static void readLog(long executionId, InputStream log) throws IOException {
        Reader reader = new InputStreamReader(log, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
            } else if (line.length() > 0) {
                report(executionId, line.toString());
                line.setLength(0);
            }
        }
        if (line.length() > 0) {
            report(executionId, line.toString());
        }
    }

    private static void report(long executionId, String line) {
        LogCallback logCallback = Config.logCallback;
        if (logCallback != null) {
            logCallback.apply(new LogMessage(executionId, line));
        }
        Matcher time = TIME.matcher(line);
        StatisticsCallback statisticsCallback = Config.statisticsCallback;
        if (statisticsCallback != null && time.find()) {
            long ms = ((Long.parseLong(time.group(2)) * 60 + Long.parseLong(time.group(3))) * 60
                    + Long.parseLong(time.group(4))) * 1000
                    + Math.round(Double.parseDouble("0." + time.group(5)) * 1000);
            statisticsCallback.apply(new Statistics(executionId, (int) (time.group(1).isEmpty() ? ms : -ms)));
        }
    }
}
