package jn.app.musiceditor.musicmeter.Widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularSeekBarTest {

    @Test
    public void arcSweepsProgressOverMaxWhichIsAHundredUnlessSet() {
        CircularSeekBar dial = new CircularSeekBar(RuntimeEnvironment.getApplication(), null);
        // The progress screens feed percentages without setMax.
        dial.setProgress(25);
        assertEquals(90f, dial.sweepAngle(), 0.001f);
        // The boomerang capture counts milliseconds up to the clip length.
        dial.setMax(2000);
        dial.setProgress(1000);
        assertEquals(180f, dial.sweepAngle(), 0.001f);
    }
}
