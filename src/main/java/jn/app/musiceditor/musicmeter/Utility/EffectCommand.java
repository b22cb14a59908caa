package jn.app.musiceditor.musicmeter.Utility;

import java.util.ArrayList;
import java.util.Locale;

import jn.app.musiceditor.musicmeter.Model.Video;

/**
 * FFmpeg argument builders: each returns the arguments of one ffmpeg run (without the leading "ffmpeg").
 */
public class EffectCommand {

    // ---- image and video effects ----

    // Image effects: one picture in, one JPEG out.
    public static String[] BlueNatureImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=-.2:gs=.15:bs=.2:gm=.15:bm=.1", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] BlueishImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=bs=.4:bm=.3:bh=.2", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] CannyImageEffect(String input, String filter, String output) {
        return new String[]{"-y", "-i", input, "-vf", filter, "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] colorImageCommand(String input, String output, String color, double opacity) {
        return new String[]{"-y", "-i", input, "-vf", String.format(Locale.US, "format=yuv444p,drawbox=t=fill:color=%s@%.2f", color, opacity), "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] FallImageEffect(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.2:gs=.05:bs=-.3:rm=.3:gm=.1:bm=-.3,eq=saturation=1.3", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] FrameImageCommand(String input, String filter, String output) {
        return new String[]{"-y", "-i", input, "-vf", filter, "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] GreneryImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=gs=.3:gm=.3:gh=.1", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] PurpleHazeImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.15:gs=-.2:bs=.3:rm=.15:gm=-.2:bm=.3,eq=contrast=0.8:brightness=0.05", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] RainyImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "eq=brightness=-0.08:saturation=0.6,colorbalance=bs=.15:bm=.1", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] SepiaImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] SkyImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=-.2:bs=.3:rm=-.1:bm=.3:bh=.2", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] UnderwaterImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorchannelmixer=rr=.3:gg=.9:bb=1.2,colorbalance=bs=.2:gs=.1", "-frames:v", "1", "-q:v", "2", output};
    }

    // Video effects: the filter on the video, the audio stream copied.
    public static String[] BlurEffectCommand(String input, int amount, String output) {
        return new String[]{"-y", "-i", input, "-vf", "gblur=sigma=" + amount, "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] FallEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.2:gs=.05:bs=-.3:rm=.3:gm=.1:bm=-.3,eq=saturation=1.3", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] FrameEffectCommand(String input, String filter, String output) {
        return new String[]{"-y", "-i", input, "-vf", filter, "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] GoldEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.25:gs=.1:bs=-.3:rm=.25:gm=.1:bm=-.3", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] LumaEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "lutyuv=y=gammaval(0.6)", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] PinkyEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.3:gs=-.2:bs=.2:rm=.3:gm=-.2:bm=.2", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] SharpenEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "unsharp=5:5:1.5", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] SkyEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=-.2:bs=.3:rm=-.1:bm=.3:bh=.2", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] ThermoEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "pseudocolor=p=turbo", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] VideoSepiaEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }



    // ---- tools ----

    /**
     * Mixes the song, repeated, into the video's sound, for the length of the video; the picture is copied.
     * A video without sound gets the song alone, repeated.
     */
    public static String[] AddMusicWithLoopCommand(String video, String song, String output) {
        if (!Command.hasAudio(video)) {
            return Command.ReplaceAudioWithLoopCommand(video, song, output);
        }
        return VideoCommand.encodeSound(output, "-i", video, "-stream_loop", "-1", "-i", song,
                "-filter_complex", "[0:a][1:a]amix=inputs=2:duration=first:normalize=0[a]", "-map", "0:v", "-map", "[a]");
    }

    /** Three videos side by side, or null when there are fewer than three. */
    public static String[] ThreeCombineVideoCommand(ArrayList<Video> videos, String output) {
        if (videos.size() < 3) {
            return null;
        }
        return VideoCommand.combine(videos, 3, "[0:v][1:v][2:v]hstack=inputs=3[v]", output);
    }

    /** One video on the left, centred, beside the other two one above the other. */
    public static String[] oneLeftTwoRightCommand(ArrayList<Video> videos, String output) {
        return VideoCommand.combine(videos, 3, "[0:v]pad=iw:2*ih:0:ih/2[l];[1:v][2:v]vstack[r];[l][r]hstack[v]", output);
    }

    /** Four videos one above the other. */
    public static String[] fourCombineStyle2(ArrayList<Video> videos, String output) {
        return VideoCommand.combine(videos, 4, "[0:v][1:v][2:v][3:v]vstack=inputs=4[v]", output);
    }

    /** One video on the left, centred, beside the other three one above the other. */
    public static String[] fourCombineStyle5(ArrayList<Video> videos, String output) {
        return VideoCommand.combine(videos, 4, "[0:v]pad=iw:3*ih:0:ih[l];[1:v][2:v][3:v]vstack=inputs=3[r];[l][r]hstack[v]", output);
    }

    /** The width x height rectangle at x, y; width and height are made even, as H.264 needs. */
    public static String[] VideoCropCommand(String input, int width, int height, int x, int y, String output) {
        return VideoCommand.encode(output, "-i", input,
                "-vf", "crop=" + (width - width % 2) + ":" + (height - height % 2) + ":" + x + ":" + y);
    }

    /** The left half of the picture, and beside it the same half mirrored. */
    public static String[] VideoMirrorEffectCommand(String input, String output) {
        return VideoCommand.encode(output, "-i", input,
                "-vf", "crop=trunc(iw/4)*2:ih:0:0,split[a][b];[b]hflip[c];[a][c]hstack");
    }

    /** The image over the picture from its top left corner, shown from startMs to endMs. */
    public static String[] watermarkCommand(String input, String image, String output, int startMs, int endMs) {
        return VideoCommand.encode(output, "-i", input, "-i", image, "-filter_complex",
                "[0:v][1:v]overlay=0:0:enable='between(t," + VideoCommand.seconds(startMs) + "," + VideoCommand.seconds(endMs) + ")'[v]",
                "-map", "[v]", "-map", "0:a?");
    }


}
