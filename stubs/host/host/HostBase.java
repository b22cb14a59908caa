package host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Host base for tests (Robolectric, not part of the app): runs the test class with the host's
 * MediaMetadataRetriever / MediaExtractor / TextToSpeech shadows and a fresh {@link Host#setUp()} before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMediaMetadataRetriever.class, HostMediaExtractor.class, HostTextToSpeech.class})
public abstract class HostBase {

    /** The emulated external storage root, empty at the start of each test. */
    protected File storage;

    @Before
    public void setUpHost() throws Exception {
        storage = Host.setUp();
    }
}
