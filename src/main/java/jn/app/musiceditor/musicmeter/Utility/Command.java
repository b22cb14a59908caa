package jn.app.musiceditor.musicmeter.Utility;

import java.util.ArrayList;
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
        return new String[]{"-y", "-i", input, "-vf", String.format(Locale.US, "drawbox=t=fill:color=%s@%.2f", color, opacity), "-pix_fmt", "yuv420p", "-c:a", "copy", output};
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



}
