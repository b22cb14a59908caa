// Replacement for mobile-ffmpeg (not served by any registry here): asks the system's ffprobe (Debian's) about a file.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FFprobe {

    /** Runs ffprobe on the file and waits for it; null when ffprobe fails. */
    public static MediaInformation getMediaInformation(String path) {
        ProcessBuilder builder = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=bit_rate",
                "-of", "default=noprint_wrappers=1:nokey=1", path).redirectError(ProcessBuilder.Redirect.DISCARD);
        try {
            Process process = builder.start();
            String bitrate;
            try (InputStream out = process.getInputStream()) {
                bitrate = new String(out.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            if (process.waitFor() != 0) {
                return null;
            }
            return new MediaInformation(bitrate.matches("\\d+") ? bitrate : null);
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
