package jn.app.musiceditor.musicmeter.Utility;

import java.util.ArrayList;
import java.util.Locale;

import jn.app.musiceditor.musicmeter.Model.Video;

/**
 * FFmpeg argument builders: each returns the arguments of one ffmpeg run (without the leading "ffmpeg").
 */
public class VideoCommand {

    // ---- image and video effects ----

    // Image effects: one picture in, one JPEG out.
    public static String[] BlurImageEffect(String input, String output, int amount) {
        return new String[]{"-y", "-i", input, "-vf", "gblur=sigma=" + amount, "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] CofeeImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.2:gs=.05:bs=-.25:rm=.2:bm=-.2,eq=brightness=-0.08:saturation=0.8", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] DiamondImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "eq=contrast=1.4:brightness=0.05:saturation=0.8,colorbalance=bh=.2", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] GoldImageEffect(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.25:gs=.1:bs=-.3:rm=.25:gm=.1:bm=-.3", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] LumaImageEffect(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "lutyuv=y=gammaval(0.6)", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] NoiseImageCommand(String input, int amount, String output) {
        return new String[]{"-y", "-i", input, "-vf", "noise=alls=" + amount, "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] PinkyEffectProcess(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.3:gs=-.2:bs=.2:rm=.3:gm=-.2:bm=.2", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] ShinyImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "eq=brightness=0.1:contrast=1.2:saturation=1.6", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] SoftImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "gblur=sigma=2,eq=brightness=0.05:contrast=0.9", "-frames:v", "1", "-q:v", "2", output};
    }

    public static String[] TtermoImageCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "pseudocolor=p=turbo", "-frames:v", "1", "-q:v", "2", output};
    }

    // Video effects: the filter on the video, the audio stream copied.
    public static String[] BlackAndWhiteEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "hue=s=0", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] CoffeeEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.2:gs=.05:bs=-.25:rm=.2:bm=-.2,eq=brightness=-0.08:saturation=0.8", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] ColdEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colortemperature=temperature=15000", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] GreneryEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=gs=.3:gm=.3:gh=.1", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] NegateEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "negate", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] NoiseEffectCommand(String input, int amount, String output) {
        return new String[]{"-y", "-i", input, "-vf", "noise=alls=" + amount + ":allf=t", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] PaintEffectProcess(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "smartblur=lr=5:ls=1:lt=30,eq=saturation=1.5", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] PurpleHazeEffectCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "colorbalance=rs=.15:gs=-.2:bs=.3:rm=.15:gm=-.2:bm=.3,eq=contrast=0.8:brightness=0.05", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }

    public static String[] SwapUVCommand(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "swapuv", "-pix_fmt", "yuv420p", "-c:a", "copy", output};
    }



    // ---- tools ----



}
