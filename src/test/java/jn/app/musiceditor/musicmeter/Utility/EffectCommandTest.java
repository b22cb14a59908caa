/*
 * Each case builds an ffmpeg argument array with one effect builder, runs it through
 * jobs.Driver.ffmpeg on input made by the real ffmpeg, and checks the result. Every row holds a
 * display name, a video flag, the builder and a works flag, in the order the constructor takes
 * them. Working cases must exit with 0, produce the expected streams and change the first frame by
 * more than 3 per RGB byte on average. The other cases must exit with a nonzero code.
 */
package jn.app.musiceditor.musicmeter.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static jobs.Driver.exec;
import static jobs.Driver.ffmpeg;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import jn.app.musiceditor.musicmeter.Application.AppApplication;

/**
 * Every image and video effect builder, run through the FFmpeg replacement on a made-up 64x48 picture
 * or a 1 s clip with sound: a JPEG or a video that keeps its audio comes out and looks different.
 * The builders given a filter from AppApplication.getvalue (hidden, so unknown here) fail in ffmpeg.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EffectCommandTest {

    /**
     * Maps an input path and an output path to the arguments handed to the ffmpeg replacement.
     */
    interface Builder {
        String[] build(String in, String out);
    }

    /**
     * Appended after "color=" in a drawbox filter: a colour, then ":t=2", which is drawbox's
     * border thickness.
     */
    private static final String FRAME = "#3F51B5:t=2";

    /**
     * "{0}" names each case after the first element of its row, such as "image sepia".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> effects() {
        // Builders that need extra arguments are wrapped in lambdas with fixed values: blur 5,
        // noise 80, colour "#FF0000" at 0.5, and the canny and vignette filter strings.
        return Arrays.asList(new Object[][]{
                image("sepia", EffectCommand::SepiaImageCommand), image("vintage", Command::VintageImageCommand),
                image("paint", Command::PaintImageCommand), image("pinky", VideoCommand::PinkyEffectProcess),
                image("purple haze", EffectCommand::PurpleHazeImageCommand), image("raging mist", Command::RagingMistImageCommand),
                image("rainy", EffectCommand::RainyImageCommand), image("sharpen", Command::SharpenImageCommand),
                image("shiny", VideoCommand::ShinyImageCommand), image("sky", EffectCommand::SkyImageCommand),
                image("soft", VideoCommand::SoftImageCommand), image("swapuv", Command::SwapUVImage),
                image("thermo", VideoCommand::TtermoImageCommand), image("underwater", EffectCommand::UnderwaterImageCommand),
                image("warm", Command::WarmImageComand), image("blueish", EffectCommand::BlueishImageCommand),
                image("coffee", VideoCommand::CofeeImageCommand), image("cold", Command::ColdImageCommand),
                image("diamond", VideoCommand::DiamondImageCommand), image("fall", EffectCommand::FallImageEffect),
                image("foggy", Command::FoggyImageCommand), image("gold", VideoCommand::GoldImageEffect),
                image("gray", Command::GrayImageCommand), image("grenery", EffectCommand::GreneryImageCommand),
                image("luma", VideoCommand::LumaImageEffect), image("blue nature", EffectCommand::BlueNatureImageCommand),
                image("negate", Command::NegateImageCommand),
                image("blur", (in, out) -> VideoCommand.BlurImageEffect(in, out, 5)),
                image("noise", (in, out) -> VideoCommand.NoiseImageCommand(in, 80, out)),
                image("colour", (in, out) -> EffectCommand.colorImageCommand(in, out, "#FF0000", 0.5)),
                image("frame", (in, out) -> EffectCommand.FrameImageCommand(in, "drawbox=x=0:y=0:w=iw:h=ih:color=" + FRAME, out)),
                video("sepia", EffectCommand::VideoSepiaEffectCommand), video("luma", EffectCommand::LumaEffectCommand),
                video("negate", VideoCommand::NegateEffectCommand), video("vintage", Command::VintageEffectCommand),
                video("sharpen", EffectCommand::SharpenEffectCommand), video("pinky", EffectCommand::PinkyEffectCommand),
                video("gold", EffectCommand::GoldEffectCommand), video("swapuv", VideoCommand::SwapUVCommand),
                video("thermo", EffectCommand::ThermoEffectCommand), video("sky", EffectCommand::SkyEffectCommand),
                video("rainy", Command::RainyEffectCommand), video("foggy", Command::FoggyEffectCommand),
                video("raging mist", Command::RagingMistEffectCommand), video("paint", VideoCommand::PaintEffectProcess),
                video("blue nature", Command::BlueNatureEffectCommand), video("warm", Command::WarmEffectCommand),
                video("blueish", Command::BlueishEffectCommand), video("purple haze", VideoCommand::PurpleHazeEffectCommand),
                video("shiny", Command::ShinyEffectCommand), video("coffee", VideoCommand::CoffeeEffectCommand),
                video("fall", EffectCommand::FallEffectCommand), video("cold", VideoCommand::ColdEffectCommand),
                video("diamond", Command::DiamondEffectProcess), video("grenery", VideoCommand::GreneryEffectCommand),
                video("soft", Command::SoftEffectCommand), video("underwater", Command::UnderWaterEffectCommand),
                video("black and white", VideoCommand::BlackAndWhiteEffectCommand),
                video("blur", (in, out) -> EffectCommand.BlurEffectCommand(in, 5, out)),
                video("noise", (in, out) -> VideoCommand.NoiseEffectCommand(in, 80, out)),
                video("colour", (in, out) -> Command.colorVideoCommand(in, out, "#FF0000", 0.5)),
                video("canny", (in, out) -> Command.CannyEffectCommand(in, "edgedetect=low=0.20:high=0.40", out)),
                video("flickering vignette", (in, out) -> Command.VideoVignetteCommand(in, "vignette=0.79+random(1)*0.10:eval=frame", out)),
                hidden("image canny", false, (in, out) -> EffectCommand.CannyImageEffect(in,
                        String.format(Locale.US, AppApplication.getvalue("canny_image_filter_complex") + "%.2f:high=%.2f", 0.01, 0.08), out)),
                hidden("image vignette", false, (in, out) -> Command.VingetteimageCommand(in,
                        String.format(Locale.US, AppApplication.getvalue("vignette_image_filter_complex") + "%.2f", 1.57), out)),
                hidden("image frame", false, (in, out) -> EffectCommand.FrameImageCommand(in, AppApplication.getvalue("frame_filter_complex") + FRAME, out)),
                hidden("video vignette", true, (in, out) -> Command.VideoVignetteCommand(in,
                        String.format(Locale.US, AppApplication.getvalue("vignette_filter_complex") + "%.2f", 0.79), out)),
                hidden("video frame", true, (in, out) -> EffectCommand.FrameEffectCommand(in, AppApplication.getvalue("frame_filter_complex") + FRAME, out)),
        });
    }

    private static Object[] image(String name, Builder builder) {
        // The row order is name, video flag, builder, works, which must match the constructor's
        // parameters.
        return new Object[]{"image " + name, false, builder, true};
    }

    private static Object[] video(String name, Builder builder) {
        return new Object[]{"video " + name, true, builder, true};
    }

    private static Object[] hidden(String name, boolean video, Builder builder) {
        // The last element is false, so these cases expect ffmpeg to fail.
        return new Object[]{"hidden filter, " + name, video, builder, false};
    }

    private final boolean video;
    private final Builder builder;
    private final boolean works;

    /**
     * The name is used only by the runner's "{0}" label, so it is not stored.
     */
    public EffectCommandTest(String name, boolean video, Builder builder, boolean works) {
        this.video = video;
        this.builder = builder;
        this.works = works;
    }

    @Test
    public void effectGivesItsKindOfOutput() throws Exception {
        // Each case gets its own temporary folder, so fixed names like "in.jpg" never collide
        // between cases.
        File dir = Files.createTempDirectory("effect").toFile();
        File in = new File(dir, video ? "in.mp4" : "in.jpg");
        File out = new File(dir, video ? "out.mp4" : "out.jpg");
        // For video, a 64x48 test pattern at 10 fps for 1 s is muxed with a 1 s sine and converted
        // to yuv420p. For an image, one test-pattern frame is written as a JPEG.
        exec(video ? new String[]{"ffmpeg", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1", "-f", "lavfi",
                "-i", "sine=duration=1", "-pix_fmt", "yuv420p", in.getPath()}
                : new String[]{"ffmpeg", "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1", in.getPath()});

        // The builder's array goes to the ffmpeg replacement, which returns an exit code.
        int returnCode = ffmpeg(builder.build(in.getPath(), out.getPath()));

        // Failing cases stop here, because their output is never inspected.
        if (!works) {
            assertNotEquals(0, returnCode);
            return;
        }
        assertEquals(0, returnCode);
        // ffprobe prints one "codec,type" line per stream. A video must keep an h264 picture and
        // an aac sound track; an image must come out as mjpeg.
        assertEquals(video ? "h264,video\naac,audio" : "mjpeg,video",
                exec("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,codec_type", "-of", "csv=p=0", out.getPath()).trim());
        // Both frames are decoded as 64x48 rgb24, which is 9216 bytes. The loop indexes after by
        // before's length, so it relies on the effect keeping the 64x48 size.
        byte[] before = firstFrame(in), after = firstFrame(out);
        long difference = 0;
        for (int i = 0; i < before.length; i++) {
            difference += Math.abs((before[i] & 0xff) - (after[i] & 0xff));
        }
        // A summed difference above 3 per byte is required: for 9216 bytes, the sum must exceed
        // 27648, so an effect that leaves the picture nearly the same fails.
        assertTrue("mean difference " + difference / before.length, difference > 3L * before.length);
    }

    private static byte[] firstFrame(File file) throws Exception {
        // The raw frame goes to stdout ("-"), and getBytes with ISO-8859-1 turns each char of
        // exec's output into one byte.
        return exec("ffmpeg", "-v", "error", "-i", file.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
                .getBytes(StandardCharsets.ISO_8859_1);
    }
}
