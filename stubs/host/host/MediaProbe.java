package host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Host stand-in helper (not part of the app): what Debian's ffprobe reads from a media file, for the
 * media store provider and the MediaMetadataRetriever / MediaExtractor shadows, and the process
 * runner they and {@link Host} share.
 */
final class MediaProbe {

    final JSONObject format;
    /** Audio and video streams; a cover picture inside an audio file is left out, as Android does. */
    final List<JSONObject> tracks = new ArrayList<>();

    private MediaProbe(JSONObject probe) {
        format = probe.optJSONObject("format");
        JSONArray streams = probe.optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject stream = streams.optJSONObject(i);
            String type = stream.optString("codec_type");
            boolean cover = stream.optJSONObject("disposition") != null && stream.optJSONObject("disposition").optInt("attached_pic") == 1;
            if ((type.equals("audio") || type.equals("video")) && !cover) {
                tracks.add(stream);
            }
        }
    }

    /** Null when ffprobe can't read the file or finds no audio or video in it. */
    static MediaProbe of(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        String json = exec("ffprobe", "-v", "error", "-print_format", "json", "-show_format", "-show_streams", path);
        try {
            MediaProbe probe = json == null ? null : new MediaProbe(new JSONObject(json));
            return probe == null || probe.format == null || probe.tracks.isEmpty() ? null : probe;
        } catch (Exception e) {
            return null;
        }
    }

    JSONObject track(String type) {
        for (JSONObject track : tracks) {
            if (track.optString("codec_type").equals(type)) {
                return track;
            }
        }
        return null;
    }

    long durationMs() {
        return Math.round(format.optDouble("duration", 0) * 1000);
    }

    /** A container tag (any case), else the first track's. */
    String tag(String name) {
        String value = tag(format, name);
        return value != null || tracks.isEmpty() ? value : tag(tracks.get(0), name);
    }

    private static String tag(JSONObject owner, String name) {
        JSONObject tags = owner.optJSONObject("tags");
        for (Iterator<String> keys = tags == null ? null : tags.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            if (key.equalsIgnoreCase(name)) {
                return tags.optString(key);
            }
        }
        return null;
    }

    /** The video's clockwise rotation in degrees (0, 90, 180, 270). */
    int rotation() {
        JSONObject video = track("video");
        if (video == null) {
            return 0;
        }
        String rotate = tag(video, "rotate");
        int degrees = rotate != null ? Integer.parseInt(rotate) : 0;
        JSONArray sideData = video.optJSONArray("side_data_list");
        for (int i = 0; rotate == null && sideData != null && i < sideData.length(); i++) {
            // The display matrix gives the counter-clockwise angle.
            degrees = -sideData.optJSONObject(i).optInt("rotation", 0);
        }
        return ((degrees % 360) + 360) % 360;
    }

    /** Frames per second of a video stream, rounded; 0 when unknown. */
    static int frameRate(JSONObject video) {
        for (String key : new String[]{"avg_frame_rate", "r_frame_rate"}) {
            String[] rate = video.optString(key, "0/0").split("/");
            double den = rate.length == 2 ? Double.parseDouble(rate[1]) : 1;
            if (den > 0 && Double.parseDouble(rate[0]) > 0) {
                return (int) Math.round(Double.parseDouble(rate[0]) / den);
            }
        }
        return 0;
    }

    /** The Android MIME of a stream's codec, as MediaExtractor reports it. */
    static String codecMime(JSONObject track) {
        String codec = track.optString("codec_name");
        String[] known = {"h264", "video/avc", "hevc", "video/hevc", "mpeg4", "video/mp4v-es", "h263", "video/3gpp",
                "vp8", "video/x-vnd.on2.vp8", "vp9", "video/x-vnd.on2.vp9", "av1", "video/av01", "mpeg2video", "video/mpeg2",
                "aac", "audio/mp4a-latm", "mp3", "audio/mpeg", "opus", "audio/opus", "vorbis", "audio/vorbis",
                "flac", "audio/flac", "amr_nb", "audio/3gpp", "amr_wb", "audio/amr-wb", "ac3", "audio/ac3"};
        for (int i = 0; i < known.length; i += 2) {
            if (known[i].equals(codec)) {
                return known[i + 1];
            }
        }
        return codec.startsWith("pcm_") ? "audio/raw" : track.optString("codec_type") + "/" + codec;
    }

    /** The MIME of a file by its extension, as the media store records it; null for other files. */
    static String fileMime(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String[] known = {"mp3", "audio/mpeg", "wav", "audio/x-wav", "m4a", "audio/mp4", "aac", "audio/aac",
                "flac", "audio/flac", "ogg", "audio/ogg", "oga", "audio/ogg", "opus", "audio/ogg", "amr", "audio/amr",
                "awb", "audio/amr-wb", "wma", "audio/x-ms-wma", "mid", "audio/midi",
                "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm",
                "avi", "video/avi", "flv", "video/x-flv", "mov", "video/quicktime", "wmv", "video/x-ms-wmv",
                "mpg", "video/mpeg", "mpeg", "video/mpeg", "ts", "video/mp2ts",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "webp", "image/webp",
                "bmp", "image/x-ms-bmp"};
        for (int i = 0; i < known.length; i += 2) {
            if (known[i].equals(extension)) {
                return known[i + 1];
            }
        }
        return null;
    }

    /** Copies the part of an open file that a file descriptor source names, for ffprobe and ffmpeg. */
    static String copyOf(FileDescriptor fd, long offset, long length) throws Exception {
        File copy = File.createTempFile("host-media", ".bin");
        copy.deleteOnExit();
        FileChannel in = new FileInputStream(fd).getChannel();
        try (FileOutputStream out = new FileOutputStream(copy)) {
            long size = Math.min(length, in.size() - offset);
            for (long done = 0; done < size; ) {
                done += in.transferTo(offset + done, size - done, out.getChannel());
            }
        }
        return copy.getPath();
    }

    /** Runs a command; its standard output, or null when it fails. */
    static String exec(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            return process.waitFor() == 0 ? out.toString("UTF-8") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
