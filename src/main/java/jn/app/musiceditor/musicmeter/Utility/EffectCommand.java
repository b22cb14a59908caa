package jn.app.musiceditor.musicmeter.Utility;

import java.util.ArrayList;
import java.util.Locale;

import jn.app.musiceditor.musicmeter.Model.Video;

/**
 * FFmpeg argument builders: each returns the arguments of one ffmpeg run (without the leading "ffmpeg").
 */
public class EffectCommand {

    // ---- image and video effects ----



    // ---- tools ----

    /** Mixes the song, repeated, into the video's sound, for the length of the video; the picture is copied. */
    public static String[] AddMusicWithLoopCommand(String video, String song, String output) {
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
