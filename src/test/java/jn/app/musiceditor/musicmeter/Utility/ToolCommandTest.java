/*
 * Each case runs a row's argument builders in order through jobs.Driver.ffmpeg, requires exit code
 * 0 from every one, and then runs the row's check. A step can read files an earlier step wrote,
 * such as the two parts of "omit audio" or the segments of "reverse video". Media makes the input
 * files once in a shared folder and gives every case a fresh output folder. probe, expect,
 * difference and frame call ffprobe or ffmpeg to compare codecs, sizes, durations, loudness and
 * frame pixels with what the tool should produce.
 */
package jn.app.musiceditor.musicmeter.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jobs.Driver.exec;
import static jobs.Driver.ffmpeg;
import static jobs.Driver.meanVolume;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import host.HostMediaExtractor;

import jn.app.musiceditor.musicmeter.Model.Video;

/**
 * The tools' builders, each run through the FFmpeg replacement, with the arguments and units their
 * screens pass, on short media made here: a 3 s tone that fades in (a 1 s and a 2 s one beside it)
 * and 160x120 test-pattern clips with sound. ffprobe then reads what came out: streams, size, length.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = HostMediaExtractor.class)
public class ToolCommandTest {

    /**
     * Builds one ffmpeg argument array, using Media for input paths and output names.
     */
    interface Step {
        String[] build(Media m);
    }

    /**
     * Runs after all of a row's steps have succeeded and asserts on the files they wrote.
     */
    interface Check {
        void check(Media m) throws Exception;
    }

    /**
     * "{0}" labels each case with the row's name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> tools() {
        // Each row is a name, a check and one or more steps. For example, mix expects 2 s because
        // the first song, tone2, lasts 2 s. Joining clip, clip3 and clip2 expects 2+1+1 = 4 s at
        // the first clip's 160x120 size.
        return Arrays.asList(new Object[][]{
                row("cut audio, whole seconds", m -> m.expect("cut.mp3", "mp3", 1),
                        m -> Command.CutAudioCommand(1, m.tone, 1, m.out("cut.mp3"))),
                row("convert audio by extension", m -> {
                            // Each output's extension decides its codec: m4a and aac give aac, wav
                            // gives 16-bit PCM, flac gives flac. All keep the tone's 3 s.
                            m.expect("c.m4a", "aac", 3);
                            m.expect("c.wav", "pcm_s16le", 3);
                            m.expect("c.flac", "flac", 3);
                            m.expect("c.aac", "aac", 3);
                        }, m -> Command.GetConvertoAudioCommand(m.tone, m.out("c.m4a")),
                        m -> Command.GetConvertoAudioCommand(m.tone, m.out("c.wav")),
                        m -> Command.GetConvertoAudioCommand(m.tone, m.out("c.flac")),
                        m -> Command.GetConvertoAudioCommand(m.tone, m.out("c.aac"))),
                row("omit audio, ms, two steps", m -> m.expect("omit.mp3", "mp3", 1.5),
                        m -> Command.OmitFirstProcessCommand(1000, 2500, m.tone, m.out("p1.mp3"), m.out("p2.mp3")),
                        m -> Command.OmitSecondCommand(m.out("p1.mp3"), m.out("p2.mp3"), m.out("omit.mp3"))),
                row("split audio, ms", m -> {
                            // Splitting the 3 s tone at 1200 ms gives a 1.2 s part and a 1.8 s
                            // part.
                            m.expect("a.mp3", "mp3", 1.2);
                            m.expect("b.mp3", "mp3", 1.8);
                        }, m -> Command.SplitAudioCommand(m.tone, 1200, m.out("a.mp3"), m.out("b.mp3"))),
                row("bitrate in kb/s, lossless keeps its own", m -> {
                            m.expect("b.mp3", "mp3", 3);
                            // bit_rate is in bit/s, so dividing by 1000 must give the requested 32
                            // kb/s, within 3.
                            assertEquals(32, Integer.parseInt(probe(m.out("b.mp3"), "format=bit_rate")) / 1000, 3);
                            // The WAV comes out as pcm_s16le at full length, so the 32 kb/s
                            // setting does not change its codec.
                            m.expect("b.wav", "pcm_s16le", 3);
                        }, m -> Command.BitrateProcessCommand(m.tone, 32, m.out("b.mp3")),
                        m -> Command.BitrateProcessCommand(m.toneWav, 32, m.out("b.wav"))),
                row("audio speed shortens by tempo times pitch", m -> {
                            // The length is 3 s divided by tempo times the rate factor:
                            // 3/(1.5·1.0) = 2 s.
                            m.expect("tempo.mp3", "mp3", 2);
                            // Here the rate is 0.5·44100, so 3/(1.0·0.5) = 6 s.
                            m.expect("pitch.mp3", "mp3", 6);
                        }, m -> Command.SpeedProcessCommand(m.tone, 1.5f, 1.0f * 44100, m.out("tempo.mp3")),
                        m -> Command.SpeedProcessCommand(m.tone, 1.0f, 0.5f * 44100, m.out("pitch.mp3"))),
                row("reverse audio", m -> {
                            m.expect("r.mp3", "mp3", 3);
                            // The tone fades in, so after reversal its first half second must be
                            // over 10 dB louder than the half second at 2.5 s.
                            assertTrue(meanVolume(m.out("r.mp3"), 0, 0.5) > meanVolume(m.out("r.mp3"), 2.5, 0.5) + 10);
                        }, m -> Command.ReverseProcessCommand(m.tone, m.out("r.mp3"))),
                row("mix takes the first song's length", m -> m.expect("mix.mp3", "mp3", 2),
                        m -> Command.MixAudioProcessCommand(m.tone2, m.tone, 1.0f, 0.5f, "short", 2000, m.out("mix.mp3"))),
                row("video to audio, ms start and end", m -> m.expect("v.m4a", "aac", 1),
                        m -> VideoCommand.VideoToAudioCommand(m.clip, m.out("v.m4a"), 500, 1500)),
                row("cut video, ms", m -> m.expect("cut.mp4", "h264 160x120,aac", 1),
                        m -> VideoCommand.CutVideoCommand(500, m.clip, 1000, m.out("cut.mp4"))),
                row("convert video to each format", m -> {
                            m.expect("c.mkv", "h264 160x120,aac", 2);
                            m.expect("c.avi", "h264 160x120,mp3", 2);
                            m.expect("c.flv", "h264 160x120,aac", 2);
                            m.expect("c.mov", "h264 160x120,aac", 2);
                        }, m -> VideoCommand.ConvertMkvCommand(m.clip, m.out("c.mkv")),
                        m -> VideoCommand.ConvertOtherCommand(m.clip, m.out("c.avi")),
                        m -> VideoCommand.ConvertOtherCommand(m.clip, m.out("c.flv")),
                        m -> VideoCommand.ConvertOtherCommand(m.clip, m.out("c.mov"))),
                row("omit video", m -> m.expect("o.mp4", "h264 160x120,aac", 1),
                        m -> VideoCommand.OmitVideoCommand(m.clip, 500, 1500, 2000, m.out("o.mp4"))),
                row("speed up part of a video", m -> m.expect("s.mp4", "h264 160x120,aac", 1.5),
                        m -> VideoCommand.SpeedVideoCommand(m.clip, 2f, m.out("s.mp4"), 500, 1500)),
                row("mute whole or part", m -> {
                            // A whole mute drops the audio stream. A part mute keeps aac but
                            // leaves silence inside the muted range.
                            m.expect("whole.mp4", "h264 160x120", 2);
                            m.expect("part.mp4", "h264 160x120,aac", 2);
                            // Near 0.7–1.3 s, inside 500–1500 ms, the audio must be below -80 dB.
                            // The first 0.4 s must stay above -40 dB.
                            assertTrue(meanVolume(m.out("part.mp4"), 0.7, 0.6) < -80);
                            assertTrue(meanVolume(m.out("part.mp4"), 0, 0.4) > -40);
                        }, m -> VideoCommand.MuteVideoCommand(m.clip, m.out("whole.mp4"), 0, 2000, true),
                        m -> VideoCommand.MuteVideoCommand(m.clip, m.out("part.mp4"), 500, 1500, false)),
                row("split video", m -> {
                            m.expect("a.mp4", "h264 160x120,aac", 1);
                            m.expect("b.mp4", "h264 160x120,aac", 1);
                        }, m -> VideoCommand.SplitVideoCommand(m.clip, 1000, m.out("a.mp4"), m.out("b.mp4"))),
                row("extract frames of a range", m -> {
                            // -1 skips the duration check for a still image.
                            m.expect("frames/frame001.jpg", "mjpeg 160x120", -1);
                            // 25 frames at the clip's 25 fps is one second's worth. The "frames"
                            // folder has to exist already, because Media creates it.
                            assertEquals(25, new File(m.dir, "frames").list().length);
                        }, m -> VideoCommand.ExtractFrameCommand(m.clip, 500, 1000, m.out("frames/frame%03d.jpg"))),
                row("resize", m -> m.expect("r.mp4", "h264 80x80,aac", 2),
                        m -> VideoCommand.StartResizeProcess(m.clip, 80, 80, m.out("r.mp4"))),
                row("gif of a range", m -> {
                            m.expect("g.gif", "gif 80x60", 1);
                            // -count_frames makes ffprobe decode the file so nb_read_frames is
                            // filled in. At 5 fps over one second the GIF must hold 5 frames.
                            assertEquals("5", probe(m.out("g.gif"), "stream=nb_read_frames", "-count_frames"));
                        }, m -> VideoCommand.GIFProcessCommand(m.clip, "5", 500, 1000, 80, 60, m.out("g.gif"))),
                row("video thumbnail", m -> m.expect("t.png", "png 160x120", -1),
                        m -> Command.GenerateVideoThumbnail(m.clip, m.out("t.png"))),
                row("reverse video in parts, joined as the screen joins them", m -> {
                            // The 6 s long clip is segmented, and the reversal steps need segments
                            // 000 and 001. Reversing each one and concatenating 001 before 000
                            // reverses the whole clip.
                            assertTrue(new File(m.out("seg001.mp4")).exists());
                            m.expect("rev.mp4", "h264 96x64,aac", 6);
                            // The long clip fades in, so the reversed output must start over 10 dB
                            // louder than its last half second.
                            assertTrue(meanVolume(m.out("rev.mp4"), 0, 0.5) > meanVolume(m.out("rev.mp4"), 5.5, 0.5) + 10);
                        }, m -> VideoCommand.SegmentVideoCommand(m.longClip, m.out("seg%03d.mp4")),
                        m -> VideoCommand.ReverseVideoCommand(m.out("seg001.mp4"), m.out("r1.mp4")),
                        m -> VideoCommand.ReverseVideoCommand(m.out("seg000.mp4"), m.out("r0.mp4")),
                        m -> VideoCommand.ConcateReversePartCommand(m.out("r1.mp4"), m.out("i.ts")),
                        m -> VideoCommand.ConcateReversePartCommand(m.out("r0.mp4"), m.out("i1.ts")),
                        m -> new String[]{"-i", "concat:" + m.out("i.ts") + "|" + m.out("i1.ts"),
                                "-c", "copy", "-bsf:a", "aac_adtstoasc", "-preset", "ultrafast", m.out("rev.mp4")}),
                row("boomerang keeps the capture's length", m -> m.expect("boomerang.mp4", "h264 160x120", 2),
                        m -> VideoCommand.BoomerangVideoCommand(m.clip, m.out("mute.mp4")),
                        m -> VideoCommand.BoomerangReverseCommand(m.out("mute.mp4"), m.out("reverse.mp4")),
                        m -> VideoCommand.BooerangJoinCommand(m.out("mute.mp4"), m.out("reverse.mp4"), m.out("join.mp4")),
                        m -> VideoCommand.BoomerangSpeedCommand(m.out("join.mp4"), m.out("boomerang.mp4"))),
                row("rotate in the four listed directions", m -> {
                            // These are the ffmpeg filters that the rotation codes "0" to "3" must
                            // match, in that order.
                            String[] filters = {"transpose=clock", "transpose=cclock", "hflip,vflip", "vflip"};
                            for (int i = 0; i < 4; i++) {
                                // Codes 0 and 1 turn the picture a quarter, so 160x120 becomes
                                // 120x160. Codes 2 and 3 keep the size.
                                m.expect(i + ".mp4", i < 2 ? "h264 120x160,aac" : "h264 160x120,aac", 2);
                                // The output frame at 1 s must be within 12 per byte of the clip's
                                // frame put through the matching filter.
                                assertTrue(difference(m.out(i + ".mp4"), null, m.clip, filters[i], 1) < 12);
                            }
                        }, m -> Command.RotateVideoCommand(m.clip, "0", m.out("0.mp4")),
                        m -> Command.RotateVideoCommand(m.clip, "1", m.out("1.mp4")),
                        m -> Command.RotateVideoCommand(m.clip, "2", m.out("2.mp4")),
                        m -> Command.RotateVideoCommand(m.clip, "3", m.out("3.mp4"))),
                row("mirror", m -> {
                            m.expect("m.mp4", "h264 160x120,aac", 2);
                            // The expected frame is the left 80 px of the clip next to a
                            // horizontally flipped copy of that half.
                            assertTrue(difference(m.out("m.mp4"), null, m.clip, "crop=80:120:0:0,split[a][b];[b]hflip[c];[a][c]hstack", 1) < 12);
                        }, m -> EffectCommand.VideoMirrorEffectCommand(m.clip, m.out("m.mp4"))),
                row("crop to an even size", m -> {
                            // 81x61 is asked for and 80x60 is expected, so the odd sizes come out
                            // one pixel smaller and even. The crop offset stays at 10,20.
                            m.expect("c.mp4", "h264 80x60,aac", 2);
                            assertTrue(difference(m.out("c.mp4"), null, m.clip, "crop=80:60:10:20", 1) < 12);
                        }, m -> EffectCommand.VideoCropCommand(m.clip, 81, 61, 10, 20, m.out("c.mp4"))),
                row("volume", m -> {
                            m.expect("v.mp4", "h264 160x120,aac", 2);
                            // A factor of 1.5 is 20·log10(1.5) ≈ 3.5 dB louder, checked within 1
                            // dB over the 2 s.
                            assertEquals(3.5, meanVolume(m.out("v.mp4"), 0, 2) - meanVolume(m.clip, 0, 2), 1);
                        }, m -> Command.VideoVolumeCommand(m.clip, 1.5f, m.out("v.mp4"))),
                row("watermark in its time range", m -> {
                            m.expect("w.mp4", "h264 160x120,aac", 2);
                            // At 1 s, inside 500–1500 ms, the half-transparent red logo must
                            // change the frame by more than 30.
                            assertTrue(difference(m.out("w.mp4"), null, m.clip, null, 1) > 30);
                            // At 0.2 s, before the range starts, the frame must still match the
                            // clip.
                            assertTrue(difference(m.out("w.mp4"), null, m.clip, null, 0.2) < 12);
                        }, m -> EffectCommand.watermarkCommand(m.clip, m.logo, m.out("w.mp4"), 500, 1500)),
                row("add music, with and without loop", m -> {
                            // The 1 s song does not set the length; both outputs keep the clip's 2
                            // s.
                            m.expect("add.mp4", "h264 160x120,aac", 2);
                            m.expect("loop.mp4", "h264 160x120,aac", 2);
                        }, m -> VideoCommand.AddMusicCommand(m.clip, m.song, m.out("add.mp4")),
                        m -> EffectCommand.AddMusicWithLoopCommand(m.clip, m.song, m.out("loop.mp4"))),
                row("replace audio: padded with silence, or looped", m -> {
                            m.expect("replace.mp4", "h264 160x120,aac", 2);
                            m.expect("loop.mp4", "h264 160x120,aac", 2);
                            // The 1 s song ends before 1.2 s, so the padded output must be silent
                            // there while the looped one stays audible.
                            assertTrue(meanVolume(m.out("replace.mp4"), 1.2, 0.6) < -80);
                            assertTrue(meanVolume(m.out("loop.mp4"), 1.2, 0.6) > -40);
                        }, m -> VideoCommand.ReplaceAudioCommand(m.clip, m.song, m.out("replace.mp4")),
                        m -> Command.ReplaceAudioWithLoopCommand(m.clip, m.song, m.out("loop.mp4"))),
                row("join videos of other sizes and rates", m -> m.expect("j.mp4", "h264 160x120,aac", 4),
                        m -> Command.JoinVideoCommand(m.videos(m.clip, m.clip3, m.clip2), m.out("j.mp4"))),
                row("join videos without sound, each with silence of its length", m -> m.expect("s.mp4", "h264 160x120,aac", 6),
                        m -> Command.JoinVideoCommand(new ArrayList<>(Arrays.asList(new Video(0, m.silent, "", "0", 2000, ""),
                                new Video(1, m.clip, "", "0", 2000, ""), new Video(2, m.silent, "", "0", 2000, ""))), m.out("s.mp4"))),
                row("combine layouts, as long as the longest", m -> {
                            // These are the expected sizes for the twelve layout outputs in step
                            // order. For example, 320x120 is two 160x120 clips side by side,
                            // 320x240 is a 2x2 grid, and 640x120 is four in a row.
                            String[] sizes = {"320x120", "160x240", "480x120", "320x240", "320x240", "320x240", "320x240",
                                    "640x120", "160x480", "480x240", "480x240", "320x360"};
                            for (int i = 0; i < sizes.length; i++) {
                                // Each layout must last 2 s, the length of the longer clip.
                                m.expect(i + ".mp4", "h264 " + sizes[i] + ",aac", 2);
                            }
                            // With too few videos (three for the four-layout, two for the
                            // three-layout), the builders return null instead of arguments.
                            assertNull(VideoCommand.FourCombineVideoCommand(m.videos(m.clip, m.clip, m.clip), m.out("x.mp4")));
                            assertNull(EffectCommand.ThreeCombineVideoCommand(m.videos(m.clip, m.clip), m.out("x.mp4")));
                        }, m -> Command.HorizontalVideoCommand(m.four(), m.out("0.mp4")),
                        m -> VideoCommand.VerticalVideoCombineCommand(m.four(), m.out("1.mp4")),
                        m -> EffectCommand.ThreeCombineVideoCommand(m.four(), m.out("2.mp4")),
                        m -> VideoCommand.FourCombineVideoCommand(m.four(), m.out("3.mp4")),
                        m -> Command.twoToponeBottomCommand(m.four(), m.out("4.mp4")),
                        m -> EffectCommand.oneLeftTwoRightCommand(m.four(), m.out("5.mp4")),
                        m -> VideoCommand.twoLeftOneRightCommand(m.four(), m.out("6.mp4")),
                        m -> Command.fourCombineStyle1(m.four(), m.out("7.mp4")),
                        m -> EffectCommand.fourCombineStyle2(m.four(), m.out("8.mp4")),
                        m -> VideoCommand.fourCombineStyle3(m.four(), m.out("9.mp4")),
                        m -> Command.fourCombineStyle4(m.four(), m.out("10.mp4")),
                        m -> EffectCommand.fourCombineStyle5(m.four(), m.out("11.mp4"))),
        });
    }

    /**
     * The steps varargs become a Step[], so a row can list any number of steps.
     */
    private static Object[] row(String name, Check check, Step... steps) {
        return new Object[]{name, check, steps};
    }

    private final Check check;
    private final Step[] steps;

    /**
     * The name only labels the case, so it is not stored.
     */
    public ToolCommandTest(String name, Check check, Step[] steps) {
        this.check = check;
        this.steps = steps;
    }

    @Test
    public void toolMakesWhatItsScreenExpects() throws Exception {
        // A new Media gives this case its own output folder.
        Media m = new Media();
        for (Step step : steps) {
            // Every step must exit with 0 before the next step runs and before the check.
            assertEquals(0, ffmpeg(step.build(m)));
        }
        check.check(m);
    }

    /** The inputs, made once, and a new folder for one case's outputs. */
    static class Media {
        /**
         * Shared by all cases and set once the first Media has made every input.
         */
        private static File inputs;
        final File dir;
        final String tone, toneWav, tone2, song, clip, clip2, clip3, longClip, logo, silent;

        Media() throws Exception {
            // Only the first case builds the inputs; later cases reuse the same folder.
            if (inputs == null) {
                File folder = Files.createTempDirectory("tools").toFile();
                // A 440 Hz sine that fades in over its full 3 s gets louder over time, which the
                // reverse checks depend on.
                String sound = "sine=frequency=440:duration=3,afade=in:duration=3";
                exec("ffmpeg", "-f", "lavfi", "-i", sound, new File(folder, "tone.mp3").getPath());
                exec("ffmpeg", "-f", "lavfi", "-i", sound, new File(folder, "tone.wav").getPath());
                exec("ffmpeg", "-f", "lavfi", "-i", "sine=frequency=880:duration=2", new File(folder, "tone2.mp3").getPath());
                exec("ffmpeg", "-f", "lavfi", "-i", "sine=frequency=660:duration=1", new File(folder, "song.mp3").getPath());
                clip(folder, "clip.mp4", "160x120", 25, 2, "sine=duration=2");
                clip(folder, "clip2.mp4", "160x120", 25, 1, "sine=duration=1");
                // silent.mp4 is clip.mp4's video stream copied with no audio.
                exec("ffmpeg", "-i", new File(folder, "clip.mp4").getPath(), "-an", "-c", "copy", new File(folder, "silent.mp4").getPath());
                // clip3 differs from clip in size, frame rate and sample rate, which the join row
                // needs.
                clip(folder, "clip3.mp4", "320x180", 30, 1, "sine=duration=1:sample_rate=48000");
                clip(folder, "long.mp4", "96x64", 25, 6, "sine=duration=6,afade=in:duration=6");
                // A single frame of half-transparent red, kept in RGBA so the alpha is stored in
                // the PNG.
                exec("ffmpeg", "-f", "lavfi", "-i", "color=c=red@0.5:s=160x120,format=rgba", "-frames:v", "1",
                        new File(folder, "logo.png").getPath());
                // inputs is set only after every file exists, so the null check above stays true
                // until creation finishes.
                inputs = folder;
            }
            // Rows reuse output names such as "c.mp4", so each case needs its own folder.
            dir = Files.createTempDirectory("tool").toFile();
            new File(dir, "frames").mkdir();
            tone = in("tone.mp3");
            toneWav = in("tone.wav");
            tone2 = in("tone2.mp3");
            song = in("song.mp3");
            clip = in("clip.mp4");
            clip2 = in("clip2.mp4");
            clip3 = in("clip3.mp4");
            longClip = in("long.mp4");
            logo = in("logo.png");
            silent = in("silent.mp4");
        }

        private static void clip(File folder, String name, String size, int rate, int seconds, String sound) throws Exception {
            // "-g" set to the rate places a keyframe every rate frames, that is, once per second.
            exec("ffmpeg", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=" + rate + ":duration=" + seconds,
                    "-f", "lavfi", "-i", sound, "-pix_fmt", "yuv420p", "-g", String.valueOf(rate), new File(folder, name).getPath());
        }

        private static String in(String name) {
            return new File(inputs, name).getPath();
        }

        String out(String name) {
            return new File(dir, name).getPath();
        }

        /**
         * The index becomes each Video's id; path is the only other field that varies.
         */
        ArrayList<Video> videos(String... paths) {
            ArrayList<Video> videos = new ArrayList<>();
            for (String path : paths) {
                videos.add(new Video(videos.size(), path, "clip", "0", 0, ""));
            }
            return videos;
        }

        /** Four clips, the first one the shorter, so the layouts must last as long as the longest. */
        ArrayList<Video> four() {
            return videos(clip2, clip, clip2, clip);
        }

        /** The output's streams ("h264 160x120,aac") and, unless seconds is -1, its length within 0.15 s. */
        void expect(String name, String streams, double seconds) throws Exception {
            String path = out(name);
            StringBuilder found = new StringBuilder();
            // ffprobe prints one "codec,width,height" line per stream. An audio line gives only
            // the codec, because split drops trailing empty fields.
            for (String stream : probe(path, "stream=codec_name,width,height").split("\n")) {
                String[] fields = stream.split(",");
                found.append(found.length() == 0 ? "" : ",").append(fields[0]);
                // For example, "h264,160,120" adds "h264 160x120", while "aac" is added as it
                // stands.
                if (fields.length == 3) {
                    found.append(" ").append(fields[1]).append("x").append(fields[2]);
                }
            }
            assertEquals(name, streams, found.toString());
            if (seconds >= 0) {
                // format=duration is in seconds and may differ from the expected value by 0.15 s.
                assertEquals(name, seconds, Double.parseDouble(probe(path, "format=duration")), 0.15);
            }
        }
    }

    private static String probe(String path, String entries, String... options) throws Exception {
        // Extra options such as "-count_frames" go before -show_entries and the path.
        ArrayList<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        command.addAll(Arrays.asList(options));
        command.addAll(Arrays.asList("-show_entries", entries, "-of", "csv=p=0", path));
        return exec(command.toArray(new String[0])).trim();
    }

    /** The mean difference of the RGB bytes of two frames at the same time, each through its filter (or none). */
    private static double difference(String a, String filterA, String b, String filterB, double time) throws Exception {
        byte[] first = frame(a, filterA, time), second = frame(b, filterB, time);
        // Both frames must have the same byte count, or a per-byte comparison would mean nothing.
        assertEquals(first.length, second.length);
        long sum = 0;
        for (int i = 0; i < first.length; i++) {
            sum += Math.abs((first[i] & 0xff) - (second[i] & 0xff));
        }
        // The sum is divided by the byte count, giving a mean between 0 and 255.
        return (double) sum / first.length;
    }

    private static byte[] frame(String path, String filter, double time) throws Exception {
        // "-ss" before "-i" seeks the input to the time given. The "null" filter leaves the frame
        // unchanged when no filter is given.
        return exec("ffmpeg", "-v", "error", "-ss", String.valueOf(time), "-i", path, "-frames:v", "1",
                "-vf", filter == null ? "null" : filter, "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
                .getBytes(StandardCharsets.ISO_8859_1);
    }
}
