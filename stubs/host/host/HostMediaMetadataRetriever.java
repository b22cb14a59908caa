/*
 * Once a source is set, one ffprobe result answers every extractMetadata key, while each frame
 * request runs ffmpeg again on the stored path and decodes its PNG output.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Host stand-in (Robolectric shadow, not part of the app): MediaMetadataRetriever reading the file
 * with Debian's ffprobe (length, frame size, rotation, tags, MIME, bit and sample rate) and taking
 * frames with ffmpeg, decoded by BitmapFactory. Every getFrameAtTime / getScaledFrameAtTime form,
 * and so ThumbnailUtils.createVideoThumbnail, ends in the native frame call shadowed here.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaMetadataRetriever {

    private String path;
    private MediaProbe probe;

    @Implementation
    protected void setDataSource(String path) {
        MediaProbe probe = MediaProbe.of(path);
        if (probe == null) {
            throw new IllegalArgumentException("setDataSource failed: " + path);
        }
        this.path = path;
        this.probe = probe;
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            setDataSource(MediaProbe.copyOf(fd, offset, length));
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("setDataSource failed", e);
        }
    }

    @Implementation
    protected String extractMetadata(int key) {
        if (probe == null) {
            throw new IllegalStateException("No data source");
        }
        JSONObject video = probe.track("video");
        JSONObject audio = probe.track("audio");
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(probe.durationMs());
            case MediaMetadataRetriever.METADATA_KEY_ARTIST:
                return probe.tag("artist");
            case MediaMetadataRetriever.METADATA_KEY_TITLE:
                return probe.tag("title");
            case MediaMetadataRetriever.METADATA_KEY_ALBUM:
                return probe.tag("album");
            case MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST:
                return probe.tag("album_artist");
            case MediaMetadataRetriever.METADATA_KEY_COMPOSER:
                return probe.tag("composer");
            case MediaMetadataRetriever.METADATA_KEY_GENRE:
                return probe.tag("genre");
            case MediaMetadataRetriever.METADATA_KEY_YEAR:
                return probe.tag("date") == null ? null : probe.tag("date").substring(0, Math.min(4, probe.tag("date").length()));
            case MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER:
                return probe.tag("track");
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                // Unlike the platform, which reads the MIME from the container, this stub goes by
                // the file extension first, then guesses video/mp4 or audio/mpeg by whether a
                // video track exists.
                return MediaProbe.fileMime(path) != null ? MediaProbe.fileMime(path) : video != null ? "video/mp4" : "audio/mpeg";
            case MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS:
                return String.valueOf(probe.tracks.size());
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return audio != null ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return video != null ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return video != null ? String.valueOf(video.optInt("width")) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return video != null ? String.valueOf(video.optInt("height")) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return video != null ? String.valueOf(probe.rotation()) : null;
            case MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE:
                return video != null ? String.valueOf(MediaProbe.frameRate(video)) : null;
            case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                return probe.format.optString("bit_rate", null);
            case MediaMetadataRetriever.METADATA_KEY_SAMPLERATE:
                return audio != null ? audio.optString("sample_rate", null) : null;
            default:
                return null;
        }
    }

    /** The frame at timeUs (a representative one, the first, when negative), fitted into dstWidth x dstHeight when given. */
    @Implementation
    protected Bitmap _getFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, MediaMetadataRetriever.BitmapParams params) {
        if (probe == null || probe.track("video") == null) {
            return null;
        }
        // The option and params arguments are ignored here, unlike Android, which picks a sync or
        // closest frame by option; a positive time whose seek yields nothing falls back to the
        // first frame.
        Bitmap frame = timeUs > 0 ? frame(timeUs, dstWidth, dstHeight) : null;
        return frame != null ? frame : frame(0, dstWidth, dstHeight);
    }

    private Bitmap frame(long timeUs, int dstWidth, int dstHeight) {
        try {
            File png = File.createTempFile("host-frame", ".png");
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-ss", String.format(Locale.ROOT, "%.6f", timeUs / 1e6), "-i", path, "-frames:v", "1"));
            if (dstWidth > 0 && dstHeight > 0) {
                command.addAll(Arrays.asList("-vf", "scale=" + dstWidth + ":" + dstHeight + ":force_original_aspect_ratio=decrease"));
            }
            command.add(png.getPath());
            Bitmap bitmap = MediaProbe.exec(command.toArray(new String[0])) != null && png.length() > 0 ? BitmapFactory.decodeFile(png.getPath()) : null;
            png.delete();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
