/*
 * Checks that the drag-sort helper reorders only when a drag begins on a row's handle, and reports
 * the move once, on release. A real RecyclerView is hosted in a Robolectric activity with five
 * fixed-size rows. The helper is registered as item decoration, item touch listener and scroll
 * listener. Synthetic touch events are dispatched at fixed coordinates, and the recorded (from,
 * to) pairs are compared.
 */
package jn.app.musiceditor.musicmeter.Widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragSortRecyclerTest {

    /**
     * View id given to each row's handle and passed to setViewHandleId, so the helper can find the
     * handle inside a row.
     */
    private static final int HANDLE = 7;
    /**
     * Row height and also handle width, in px.
     */
    private static final int ROW = 100;

    // Five rows of 100 px, each a wide body with a 100 px handle on its right.
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * A weight-1 body of width 0 takes whatever the handle leaves; in a 400 px list the body
         * spans x 0..300 and the handle x 300..400.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            row.addView(new View(parent.getContext()), new LinearLayout.LayoutParams(0, ROW, 1));
            View handle = new View(parent.getContext());
            handle.setId(HANDLE);
            row.addView(handle, new LinearLayout.LayoutParams(ROW, ROW));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        /**
         * Rows carry no data; only their geometry matters to the helper.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragStartedOnTheHandleReportsTheMoveOnceOnRelease() {
        // A set-up activity gives the list a window to attach to, so touch dispatch and layout
        // behave as on a device.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final List<List<Integer>> moves = new ArrayList<>();
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        dragSortRecycler.setViewHandleId(HANDLE);
        dragSortRecycler.setOnItemMovedListener((from, to) -> moves.add(Arrays.asList(from, to)));
        // The same helper is registered in all three roles: as decoration, touch listener and
        // scroll listener.
        list.addItemDecoration(dragSortRecycler);
        list.addOnItemTouchListener(dragSortRecycler);
        list.addOnScrollListener(dragSortRecycler.getScrollListener());
        list.setAdapter(new Rows());
        activity.setContentView(list);
        // 1000 px of height holds all five 100 px rows (y 0..500), so every row is laid out
        // without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);

        // A drag on the row body is not a reorder.
        touch(list, MotionEvent.ACTION_DOWN, 50, 50);
        touch(list, MotionEvent.ACTION_MOVE, 50, 250);
        touch(list, MotionEvent.ACTION_UP, 50, 250);
        assertEquals(0, moves.size());

        // The first row taken by its handle and dropped over the third.
        touch(list, MotionEvent.ACTION_DOWN, 350, 50);
        touch(list, MotionEvent.ACTION_MOVE, 350, 150);
        touch(list, MotionEvent.ACTION_MOVE, 350, 250);
        touch(list, MotionEvent.ACTION_UP, 350, 250);
        assertEquals(Arrays.asList(Arrays.asList(0, 2)), moves);
    }
}
