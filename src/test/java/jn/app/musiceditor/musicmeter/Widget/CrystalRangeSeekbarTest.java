/*
 * Checks the range seekbar that picks a span inside a track's length by driving it the way the cut
 * screen does. newBar() builds a bar measured 1000 px wide and records every reported pair into
 * changed and finals. Then either apply() is called on start values, or synthetic touches are sent
 * through touch(). The tests check that the selection is clamped, reported as Long values, and
 * sent to the final-value listener only when a finger lifts.
 */
package jn.app.musiceditor.musicmeter.Widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrystalRangeSeekbarTest {

    /**
     * Pixel width of the laid-out bar, so a touch at x maps to the fraction x / 1000 of the
     * 0..120000 range.
     */
    private static final int WIDTH = 1000;

    /**
     * Each (min, max) pair from the change listener, in order; JUnit builds a fresh test instance
     * per test, so both lists start empty.
     */
    private final List<List<Number>> changed = new ArrayList<>();
    private final List<List<Number>> finals = new ArrayList<>();

    private CrystalRangeSeekbar newBar() {
        CrystalRangeSeekbar bar = new CrystalRangeSeekbar(RuntimeEnvironment.getApplication(), null);
        // Without an exact measure and layout the bar has no width, and touch coordinates would
        // not map onto the range.
        bar.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, WIDTH, 60);
        bar.setOnRangeSeekbarChangeListener((min, max) -> changed.add(Arrays.asList(min, max)));
        bar.setOnRangeSeekbarFinalValueListener((min, max) -> finals.add(Arrays.asList(min, max)));
        // As the cut screen sets it up: no apply(), so the selection spans the whole range.
        bar.setMinValue(0f).setMaxValue(120000);
        return bar;
    }

    private static void touch(View view, int action, float x) {
        // y = 30 is the vertical middle of the 60 px bar, so each touch lands on the track.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 30, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void applyClampsStartValuesIntoTheRangeAndReportsLongs() {
        CrystalRangeSeekbar bar = newBar();
        // Before any apply() the selection is the whole range, already reported as Longs even
        // though setMinValue was given a float.
        assertEquals(Arrays.<Number>asList(0L, 120000L), Arrays.asList(bar.getSelectedMinValue(), bar.getSelectedMaxValue()));

        // The step buttons go past either end: 1000 ms before 0 and 1000 ms after the duration.
        bar.setMinStartValue(-1000L).setMaxStartValue(121000L).apply();
        // Both ends are clamped to the range: -1000 becomes 0 and 121000 becomes 120000.
        assertEquals(Arrays.<Number>asList(0L, 120000L), Arrays.asList(bar.getSelectedMinValue(), bar.getSelectedMaxValue()));

        // 61000 fits and is kept, while 125000 - 1000 = 124000 is still past 120000 and is cut
        // back to it.
        bar.setMinStartValue(61000L).setMaxStartValue(125000L - 1000).apply();
        assertEquals(Arrays.<Number>asList(61000L, 120000L), Arrays.asList(bar.getSelectedMinValue(), bar.getSelectedMaxValue()));

        // A start beyond the end is held at the end.
        bar.setMaxStartValue(8000L).setMinStartValue(9000L).apply();
        // Max is applied as 8000 first, so the start of 9000 cannot exceed it and both ends land
        // on 8000.
        assertEquals(Arrays.<Number>asList(8000L, 8000L), Arrays.asList(bar.getSelectedMinValue(), bar.getSelectedMaxValue()));
        // The labels follow each applied step through valueChanged.
        assertEquals(Arrays.<Number>asList(8000L, 8000L), changed.get(changed.size() - 1));
        // apply() only ever reaches the change listener; the final-value listener waits for a
        // touch release.
        assertEquals(0, finals.size());
    }

    @Test
    public void dragMovesTheNearerThumbAndReportsTheFinalValueOnRelease() {
        CrystalRangeSeekbar bar = newBar();
        bar.setMinStartValue(30000L).setMaxStartValue(90000L).apply();
        // Drops the pairs that apply() reported, so only those from the drag are inspected.
        changed.clear();

        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, WIDTH / 2f);
        // x = 0 is nearer the start thumb than the end thumb, so the drag moves the start; 500 /
        // 1000 of 120000 gives 60000.
        assertEquals(Arrays.<Number>asList(60000L, 90000L), changed.get(changed.size() - 1));
        assertEquals(0, finals.size());
        touch(bar, MotionEvent.ACTION_UP, WIDTH / 2f);
        // Exactly one final pair, sent on ACTION_UP.
        assertEquals(Arrays.asList(Arrays.<Number>asList(60000L, 90000L)), finals);

        // The end thumb is taken from the right and cannot pass the start.
        touch(bar, MotionEvent.ACTION_DOWN, WIDTH);
        // Dragging the end thumb to x = 0 would mean 0, but it stops at the start value of 60000.
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertEquals(Arrays.<Number>asList(60000L, 60000L), finals.get(1));
        assertEquals(Arrays.<Number>asList(60000L, 60000L), Arrays.asList(bar.getSelectedMinValue(), bar.getSelectedMaxValue()));
    }
}
