/*
 * When a source is set, ffprobe runs once and its audio and video streams become the tracks; each
 * getTrackFormat call builds a new MediaFormat from that stream's JSON, taking the duration from
 * the container when the stream lacks one.
 */
package host;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Host stand-in (Robolectric shadow, not part of the app): MediaExtractor listing a file's audio and
 * video tracks as Debian's ffprobe reads them, each with its MIME, duration and, as the stream has
 * them, frame size, rotation, frame rate, sample rate, channel count and bit rate. No samples are read.
 */
@Implements(MediaExtractor.class)
public class HostMediaExtractor {

    private List<JSONObject> tracks = Collections.emptyList();
    private MediaProbe probe;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        MediaProbe probe = MediaProbe.of(path);
        if (probe == null) {
            throw new IOException("Failed to instantiate extractor.");
        }
        this.probe = probe;
        tracks = probe.tracks;
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        String copy;
        try {
            copy = MediaProbe.copyOf(fd, offset, length);
        } catch (Exception e) {
            throw new IOException("Failed to instantiate extractor.", e);
        }
        setDataSource(copy);
    }

    @Implementation
    protected int getTrackCount() {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        if (index < 0 || index >= tracks.size()) {
            throw new IllegalArgumentException("No track " + index);
        }
        JSONObject track = tracks.get(index);
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaProbe.codecMime(track));
        format.setLong(MediaFormat.KEY_DURATION, track.has("duration") ? Math.round(track.optDouble("duration") * 1e6) : probe.durationMs() * 1000);
        if (track.optString("codec_type").equals("video")) {
            format.setInteger(MediaFormat.KEY_WIDTH, track.optInt("width"));
            format.setInteger(MediaFormat.KEY_HEIGHT, track.optInt("height"));
            if (MediaProbe.frameRate(track) > 0) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, MediaProbe.frameRate(track));
            }
            format.setInteger(MediaFormat.KEY_ROTATION, probe.rotation());
        } else {
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, track.optInt("sample_rate"));
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, track.optInt("channels"));
        }
        if (track.has("bit_rate")) {
            format.setInteger(MediaFormat.KEY_BIT_RATE, track.optInt("bit_rate"));
        }
        return format;
    }
}
