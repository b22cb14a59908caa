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

    /** Milliseconds as the seconds ffmpeg takes: 61500 gives "61.500". */
    static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    /** The audio encoder that the output's container (its extension) takes: AAC, MP3 in avi, Opus in webm. */
    static String audioEncoder(String output) {
        String extension = output.substring(output.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return extension.equals("webm") ? "libopus" : extension.equals("avi") ? "libmp3lame" : "aac";
    }

    /** The arguments, then the video and audio encoders for the output's container, then the output. */
    static String[] encode(String output, String... arguments) {
        String[] video = output.toLowerCase(Locale.US).endsWith(".webm")
                ? new String[]{"-c:v", "libvpx", "-deadline", "realtime", "-b:v", "2M"}
                : new String[]{"-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"};
        return append(append(arguments, video), "-c:a", audioEncoder(output), output);
    }

    /** The arguments, then the picture copied and the audio encoder for the output's container, then the output. */
    static String[] encodeSound(String output, String... arguments) {
        return append(arguments, "-c:v", "copy", "-c:a", audioEncoder(output), output);
    }

    static String[] append(String[] first, String... second) {
        String[] command = new String[first.length + second.length];
        System.arraycopy(first, 0, command, 0, first.length);
        System.arraycopy(second, 0, command, first.length, second.length);
        return command;
    }

    /**
     * The first count videos as inputs, the layout filter that makes [v] from their [i:v], and the
     * first video's sound. The layouts place the videos, all of one size, at their own size.
     */
    static String[] combine(ArrayList<Video> videos, int count, String layout, String output) {
        ArrayList<String> command = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            command.add("-i");
            command.add(videos.get(i).getVideopath());
        }
        command.add("-filter_complex");
        command.add(layout);
        command.add("-map");
        command.add("[v]");
        command.add("-map");
        command.add("0:a?");
        return encode(output, command.toArray(new String[0]));
    }

    public static String[] CutVideoCommand(long startMs, String input, long durationMs, String output) {
        return encode(output, "-ss", seconds(startMs), "-i", input, "-t", seconds(durationMs));
    }

    /** Matroska holds any codec, so the streams are copied. */
    public static String[] ConvertMkvCommand(String input, String output) {
        return new String[]{"-i", input, "-map", "0:v", "-map", "0:a?", "-c", "copy", output};
    }

    public static String[] ConvertOtherCommand(String input, String output) {
        return encode(output, "-i", input);
    }

    /** Leaves out startMs..endMs and joins what comes before and after. */
    public static String[] OmitVideoCommand(String input, long startMs, long endMs, long sourceDurationMs, String output) {
        String start = seconds(startMs);
        String end = seconds(endMs);
        return encode(output, "-i", input,
                "-vf", "split[a][b];[a]trim=end=" + start + ",setpts=PTS-STARTPTS[c];[b]trim=start=" + end
                        + ",setpts=PTS-STARTPTS[d];[c][d]concat=n=2",
                "-af", "asplit[a][b];[a]atrim=end=" + start + ",asetpts=PTS-STARTPTS[c];[b]atrim=start=" + end
                        + ",asetpts=PTS-STARTPTS[d];[c][d]concat=n=2:v=0:a=1");
    }

    /** Plays startMs..endMs at tempo (2 is twice as fast); what comes before and after keeps its speed. */
    public static String[] SpeedVideoCommand(String input, float tempo, String output, int startMs, int endMs) {
        String start = seconds(startMs);
        String end = seconds(endMs);
        String speed = String.format(Locale.US, "%.3f", tempo);
        return encode(output, "-i", input,
                "-vf", "split=3[a][b][c];[a]trim=end=" + start + ",setpts=PTS-STARTPTS[d];[b]trim=" + start + ":" + end
                        + ",setpts=(PTS-STARTPTS)/" + speed + "[e];[c]trim=start=" + end
                        + ",setpts=PTS-STARTPTS[f];[d][e][f]concat=n=3",
                "-af", "asplit=3[a][b][c];[a]atrim=end=" + start + ",asetpts=PTS-STARTPTS[d];[b]atrim=" + start + ":" + end
                        + ",asetpts=PTS-STARTPTS,atempo=" + speed + "[e];[c]atrim=start=" + end
                        + ",asetpts=PTS-STARTPTS[f];[d][e][f]concat=n=3:v=0:a=1");
    }

    /** Without sound (whole, the picture copied), or silent from startMs to endMs. */
    public static String[] MuteVideoCommand(String input, String output, int startMs, int endMs, boolean whole) {
        if (whole) {
            return new String[]{"-i", input, "-c:v", "copy", "-an", output};
        }
        return encodeSound(output, "-i", input,
                "-af", "volume=0:enable='between(t," + seconds(startMs) + "," + seconds(endMs) + ")'");
    }

    /** The sound of startMs..endMs; the encoder follows the output's extension. */
    public static String[] VideoToAudioCommand(String input, String output, int startMs, int endMs) {
        return new String[]{"-ss", seconds(startMs), "-i", input, "-t", seconds(endMs - startMs), "-vn", output};
    }

    /** The first splitMs to output1 and the rest to output2. */
    public static String[] SplitVideoCommand(String input, int splitMs, String output1, String output2) {
        String split = seconds(splitMs);
        return append(encode(output1, "-i", input, "-t", split), encode(output2, "-ss", split));
    }

    /** Every frame of startMs..startMs+durationMs as a JPEG, numbered from 1 in the pattern. */
    public static String[] ExtractFrameCommand(String input, int startMs, int durationMs, String outputPattern) {
        return new String[]{"-ss", seconds(startMs), "-i", input, "-t", seconds(durationMs), "-q:v", "2", outputPattern};
    }

    public static String[] StartResizeProcess(String input, int width, int height, String output) {
        return encode(output, "-i", input, "-vf", "scale=" + width + ":" + height + ",setsar=1");
    }

    /** startMs..startMs+durationMs at fps frames a second and width x height, with its own palette. */
    public static String[] GIFProcessCommand(String input, String fps, int startMs, int durationMs, int width, int height, String output) {
        return new String[]{"-ss", seconds(startMs), "-t", seconds(durationMs), "-i", input,
                "-vf", "fps=" + fps + ",scale=" + width + ":" + height + ",split[a][b];[a]palettegen[p];[b][p]paletteuse",
                "-loop", "0", output};
    }

    /** Reverse video, step 1: the streams copied into parts of about 5 s, each starting at 0. */
    public static String[] SegmentVideoCommand(String input, String outputPattern) {
        return new String[]{"-i", input, "-map", "0:v:0", "-map", "0:a:0?", "-c", "copy", "-f", "segment",
                "-segment_time", "5", "-reset_timestamps", "1", outputPattern};
    }

    /** Reverse video, step 2: one part played backwards, picture and sound. */
    public static String[] ReverseVideoCommand(String input, String output) {
        return encode(output, "-i", input, "-vf", "reverse", "-af", "areverse");
    }

    /** Reverse video, step 3: a part as H.264 and AAC in MPEG-TS, for the concat protocol. */
    public static String[] ConcateReversePartCommand(String input, String output) {
        return new String[]{"-i", input, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-f", "mpegts", output};
    }

    /** Boomerang, step 1: the picture alone. */
    public static String[] BoomerangVideoCommand(String input, String output) {
        return new String[]{"-i", input, "-c:v", "copy", "-an", output};
    }

    /** Boomerang, step 2: the picture backwards. */
    public static String[] BoomerangReverseCommand(String input, String output) {
        return encode(output, "-i", input, "-vf", "reverse", "-an");
    }

    /** Boomerang, step 3: forwards then backwards. */
    public static String[] BooerangJoinCommand(String forward, String reverse, String output) {
        return encode(output, "-i", forward, "-i", reverse,
                "-filter_complex", "[0:v][1:v]concat=n=2[v]", "-map", "[v]");
    }

    /** Boomerang, step 4: twice as fast, so forwards and backwards last as long as the capture. */
    public static String[] BoomerangSpeedCommand(String input, String output) {
        return encode(output, "-i", input, "-vf", "setpts=0.5*PTS", "-an");
    }

    /**
     * Mixes the song into the video's sound, for the length of the video; the picture is copied.
     * A video without sound gets the song alone, once and then silence.
     */
    public static String[] AddMusicCommand(String video, String song, String output) {
        if (!Command.hasAudio(video)) {
            return ReplaceAudioCommand(video, song, output);
        }
        return encodeSound(output, "-i", video, "-i", song,
                "-filter_complex", "[0:a][1:a]amix=inputs=2:duration=first:normalize=0[a]", "-map", "0:v", "-map", "[a]");
    }

    /** The song instead of the video's sound, cut to the video or padded with silence; the picture is copied. */
    public static String[] ReplaceAudioCommand(String video, String song, String output) {
        return encodeSound(output, "-i", video, "-i", song, "-map", "0:v", "-map", "1:a", "-af", "apad", "-shortest");
    }

    /** Two videos one above the other. */
    public static String[] VerticalVideoCombineCommand(ArrayList<Video> videos, String output) {
        return combine(videos, 2, "[0:v][1:v]vstack[v]", output);
    }

    /** Two videos one above the other on the left, the third beside them, centred. */
    public static String[] twoLeftOneRightCommand(ArrayList<Video> videos, String output) {
        return combine(videos, 3, "[0:v][1:v]vstack[l];[2:v]pad=iw:2*ih:0:ih/2[r];[l][r]hstack[v]", output);
    }

    /** Four videos in two rows of two, or null when there are fewer than four. */
    public static String[] FourCombineVideoCommand(ArrayList<Video> videos, String output) {
        if (videos.size() < 4) {
            return null;
        }
        return combine(videos, 4, "[0:v][1:v]hstack[t];[2:v][3:v]hstack[b];[t][b]vstack[v]", output);
    }

    /** One video on top, centred, over the other three side by side. */
    public static String[] fourCombineStyle3(ArrayList<Video> videos, String output) {
        return combine(videos, 4, "[0:v]pad=3*iw:ih:iw:0[t];[1:v][2:v][3:v]hstack=inputs=3[b];[t][b]vstack[v]", output);
    }


}
