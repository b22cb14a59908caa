package jn.app.musiceditor.musicmeter.Utility;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import jn.app.musiceditor.musicmeter.Model.Video;

/**
 * FFmpeg argument builders: each returns the arguments of one ffmpeg run (without the leading "ffmpeg").
 */
public class Command {

    // ---- image and video effects ----

    // Image effects: one picture in, one JPEG out.
    public static String[] ColdImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colortemperature=temperature=15000", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] FoggyImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "eq=contrast=0.6:brightness=0.15:saturation=0.7", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] GrayImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "hue=s=0", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] NegateImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "negate", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] PaintImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "smartblur=lr=5:ls=1:lt=30,eq=saturation=1.5", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] RagingMistImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "gblur=sigma=1.5,eq=contrast=0.8:brightness=0.1:saturation=1.4", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] SharpenImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "unsharp=5:5:1.5", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] SwapUVImage(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "swapuv", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] VingetteimageCommand(String input, String filter, String output) {
        return new String[]{"-y", "-i", input, "-vf", filter, "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] VintageImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "curves=preset=vintage", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] WarmImageComand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colortemperature=temperature=4000", "-frames:v", "1", "-q:v", "2", output};
    }

    // Video effects: the filter on the video, the audio stream copied.
    public static String[] BlueNatureEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=-.2:gs=.15:bs=.2:gm=.15:bm=.1", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] BlueishEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=bs=.4:bm=.3:bh=.2", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] CannyEffectCommand(String input, String filter, String output) {
        return new String[]{"-y", "-i", input, "-vf", filter, "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] colorVideoCommand(String input, String output, String color, double opacity) {
        return new String[]{"-y", "-i", input, "-vf", String.format(Locale.US, "format=yuv444p,drawbox=t=fill:color=%s@%.2f", color, opacity), "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] DiamondEffectProcess(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "eq=contrast=1.4:brightness=0.05:saturation=0.8,colorbalance=bh=.2", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] FoggyEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "eq=contrast=0.6:brightness=0.15:saturation=0.7", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] RagingMistEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "gblur=sigma=1.5,eq=contrast=0.8:brightness=0.1:saturation=1.4", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] RainyEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "eq=brightness=-0.08:saturation=0.6,colorbalance=bs=.15:bm=.1", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] ShinyEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "eq=brightness=0.1:contrast=1.2:saturation=1.6", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] SoftEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "gblur=sigma=2,eq=brightness=0.05:contrast=0.9", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] UnderWaterEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorchannelmixer=rr=.3:gg=.9:bb=1.2,colorbalance=bs=.2:gs=.1", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] VideoVignetteCommand(String input, String filter, String output) {
        return new String[]{"-y", "-i", input, "-vf", filter, "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] VintageEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "curves=preset=vintage", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] WarmEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colortemperature=temperature=4000", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }



    // ---- tools ----

    /** Audio from startSec, for durationSec (whole seconds), the sound copied as it is. */
    public static String[] CutAudioCommand(long startSec, String input, long durationSec, String output) {
        return new String[]{"-ss", String.valueOf(startSec), "-i", input, "-t", String.valueOf(durationSec),
                "-map", "0:a", "-c", "copy", output};
    }

    /** The encoder follows the output's extension (mp3, wav, flac, m4a, aac). */
    public static String[] GetConvertoAudioCommand(String input, String output) {
        return new String[]{"-i", input, "-vn", output};
    }

    /** Omit audio, step 1: the part before minMs to output1 and the part after maxMs to output2, copied. */
    public static String[] OmitFirstProcessCommand(long minMs, long maxMs, String input, String output1, String output2) {
        return new String[]{"-i", input, "-map", "0:a", "-c", "copy", "-t", VideoCommand.seconds(minMs), output1,
                "-map", "0:a", "-c", "copy", "-ss", VideoCommand.seconds(maxMs), output2};
    }

    /** Omit audio, step 2: the two parts one after the other. */
    public static String[] OmitSecondCommand(String input1, String input2, String output) {
        return new String[]{"-i", input1, "-i", input2,
                "-filter_complex", "[0:a][1:a]concat=n=2:v=0:a=1[a]", "-map", "[a]", output};
    }

    /** The first splitMs to output1 and the rest to output2, copied. */
    public static String[] SplitAudioCommand(String input, int splitMs, String output1, String output2) {
        String split = VideoCommand.seconds(splitMs);
        return new String[]{"-i", input, "-map", "0:a", "-c", "copy", "-t", split, output1,
                "-map", "0:a", "-c", "copy", "-ss", split, output2};
    }

    /** Encodes at kbps kb/s (lossless wav and flac keep their own rate). */
    public static String[] BitrateProcessCommand(String input, int kbps, String output) {
        return new String[]{"-i", input, "-vn", "-b:a", kbps + "k", output};
    }

    /**
     * Plays the sound as if its rate were pitchRate (pitch times the song's own rate), which changes pitch and
     * length alike, resampled to 44100 Hz, then at tempo; the length becomes length / (pitch * tempo).
     */
    public static String[] SpeedProcessCommand(String input, float tempo, float pitchRate, String output) {
        return new String[]{"-i", input, "-vn",
                "-af", "asetrate=" + Math.round(pitchRate) + ",aresample=44100,atempo=" + String.format(Locale.US, "%.3f", tempo),
                output};
    }

    public static String[] ReverseProcessCommand(String input, String output) {
        return new String[]{"-i", input, "-vn", "-af", "areverse", output};
    }

    /**
     * Both songs at their volumes (1 as they are), added together for the length of input1: the
     * caller passes first the song whose length the mix takes ("short" or "long").
     */
    public static String[] MixAudioProcessCommand(String input1, String input2, float volume1, float volume2,
                                                  String audioType, float durationMs, String output) {
        return new String[]{"-i", input1, "-i", input2, "-filter_complex",
                String.format(Locale.US, "[0:a]volume=%.2f[a];[1:a]volume=%.2f[b];[a][b]amix=inputs=2:duration=first:normalize=0[m]",
                        volume1, volume2),
                "-map", "[m]", "-vn", output};
    }

    /**
     * The videos one after the other, each with its sound. Each video after the first is scaled to
     * the size of the one before it, so all take the first one's size; each frame keeps its time.
     * A video without sound gets silence of its own length.
     */
    public static String[] JoinVideoCommand(ArrayList<Video> videos, String output) {
        ArrayList<String> command = new ArrayList<>();
        ArrayList<String> silences = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        String first = "[0:v]";
        for (int i = 0; i < videos.size(); i++) {
            command.add("-i");
            command.add(videos.get(i).getVideopath());
            String audio = "[" + i + ":a]";
            if (!hasAudio(videos.get(i).getVideopath())) {
                audio = "[" + (videos.size() + silences.size() / 6) + ":a]";
                silences.addAll(Arrays.asList("-f", "lavfi", "-t", String.format(Locale.US, "%.3f", videos.get(i).getDuration() / 1000f),
                        "-i", "anullsrc=r=44100:cl=stereo"));
            }
            if (i > 0) {
                filter.append("[").append(i).append(":v]").append(first).append("scale2ref[s").append(i)
                        .append("][r").append(i).append("];[s").append(i).append("]setsar=1[v").append(i).append("];");
                first = "[r" + i + "]";
            }
            concat.append("[v").append(i).append("]").append(audio);
        }
        command.addAll(silences);
        command.add("-filter_complex");
        command.add(filter + first + "setsar=1[v0];" + concat + "concat=n=" + videos.size() + ":v=1:a=1[v][a]");
        command.add("-map");
        command.add("[v]");
        command.add("-map");
        command.add("[a]");
        command.add("-fps_mode");
        command.add("vfr");
        return VideoCommand.encode(output, command.toArray(new String[0]));
    }

    /** Whether the file has an audio track. */
    static boolean hasAudio(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return false;
    }

    /** The most typical frame of the first hundred as one image. */
    public static String[] GenerateVideoThumbnail(String input, String output) {
        return new String[]{"-i", input, "-vf", "thumbnail", "-frames:v", "1", output};
    }

    /** Two videos side by side. */
    public static String[] HorizontalVideoCommand(ArrayList<Video> videos, String output) {
        return VideoCommand.combine(videos, 2, "[0:v][1:v]hstack[v]", output);
    }

    /** Two videos side by side over the third, centred. */
    public static String[] twoToponeBottomCommand(ArrayList<Video> videos, String output) {
        return VideoCommand.combine(videos, 3, "[0:v][1:v]hstack[t];[2:v]pad=2*iw:ih:iw/2:0[b];[t][b]vstack[v]", output);
    }

    /** Four videos side by side. */
    public static String[] fourCombineStyle1(ArrayList<Video> videos, String output) {
        return VideoCommand.combine(videos, 4, "[0:v][1:v][2:v][3:v]hstack=inputs=4[v]", output);
    }

    /** Three videos side by side over the fourth, centred. */
    public static String[] fourCombineStyle4(ArrayList<Video> videos, String output) {
        return VideoCommand.combine(videos, 4, "[0:v][1:v][2:v]hstack=inputs=3[t];[3:v]pad=3*iw:ih:iw:0[b];[t][b]vstack[v]", output);
    }

    /** selection "0" turns 90° clockwise, "1" 90° anticlockwise, "2" 180°, "3" flips upside down. */
    public static String[] RotateVideoCommand(String input, String selection, String output) {
        String[] filters = {"transpose=clock", "transpose=cclock", "hflip,vflip", "vflip"};
        return VideoCommand.encode(output, "-i", input, "-vf", filters[Integer.parseInt(selection)]);
    }

    /** The sound at volume times its loudness; the picture is copied. */
    public static String[] VideoVolumeCommand(String input, float volume, String output) {
        return VideoCommand.encodeSound(output, "-i", input, "-af", String.format(Locale.US, "volume=%.2f", volume));
    }

    /** The song, repeated, instead of the video's sound, for the length of the video; the picture is copied. */
    public static String[] ReplaceAudioWithLoopCommand(String video, String song, String output) {
        return VideoCommand.encodeSound(output, "-i", video, "-stream_loop", "-1", "-i", song,
                "-map", "0:v", "-map", "1:a", "-shortest");
    }


}
