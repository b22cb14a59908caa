// Replacement for mobile-ffmpeg (not served by any registry here): what ffprobe reports about a file.
package com.arthenica.mobileffmpeg;

public class MediaInformation {

    private final String bitrate;

    MediaInformation(String bitrate) {
        this.bitrate = bitrate;
    }

    /** The overall bit rate in bits per second, as text ("128000"), or null when ffprobe gave none. */
    public String getBitrate() {
        return bitrate;
    }
}
