/*
 * Lets the user reorder the rows of a vertical RecyclerView by dragging a row's handle. A drag
 * starts only when onInterceptTouchEvent sees ACTION_DOWN inside a visible handle of a row that
 * has an adapter position. It then snapshots the row into floatingItem, and a non-null
 * floatingItem marks an active drag for every other method. While the drag lasts, onTouchEvent
 * tracks the finger, onDrawOver paints the snapshot at the finger, and autoScroll scrolls near the
 * top and bottom edges, which the scroll listener keeps going. On release the drop row is worked
 * out before endDrag clears the snapshot, and then the listener gets from and to.
 */
package jn.app.musiceditor.musicmeter.Widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the rows of a vertical RecyclerView. A drag starts on the row's handle view
 * (setViewHandleId), a copy of the row follows the finger, and on release the listener gets the
 * row's adapter position and the position of the row it was dropped on. Register the object as
 * item decoration, item touch listener and (for scrolling near the edges) scroll listener.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    /**
     * Left at NO_ID, the handle lookup in onInterceptTouchEvent finds no view, so no drag can
     * start until setViewHandleId is called.
     */
    private int viewHandleId = View.NO_ID;
    private OnItemMovedListener onItemMovedListener;

    /**
     * Set on every ACTION_DOWN that reaches the handle lookup, and reported as the from position
     * when the drag is dropped.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Non-null exactly while a drag is active: intercepting, touch handling, drawing and
     * auto-scrolling all test it.
     */
    private Bitmap floatingItem;
    private int floatingLeft;
    /**
     * Gap between the row's top and the finger at drag start, so the copy keeps the same grip
     * point: finger at 130 over a row with its top at 100 gives 30, and a finger at 200 then draws
     * the copy's top at 170.
     */
    private int touchOffsetY;
    private int fingerY;
    /**
     * The constructor sets alpha 200 out of 255, so the rows under the floating copy show through
     * a little.
     */
    private final Paint floatingPaint = new Paint();

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
            // Keep scrolling while the dragged row is held near an edge.
            if (floatingItem != null) {
                // Posted instead of scrolling inside the callback, so the next step runs after
                // this scroll pass. Each step fires onScrolled again, which keeps the list
                // scrolling while the finger rests in an edge zone, until the drag ends or the
                // finger leaves the zone.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        autoScroll(recyclerView);
                    }
                });
            }
        }
    };

    public DragSortRecycler() {
        floatingPaint.setAlpha(200);
    }

    public void setViewHandleId(int viewHandleId) {
        this.viewHandleId = viewHandleId;
    }

    public void setOnItemMovedListener(OnItemMovedListener onItemMovedListener) {
        this.onItemMovedListener = onItemMovedListener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Once a drag is active, the MOVE, UP and CANCEL events are intercepted so they go to
        // onTouchEvent. With no drag, they pass on to the rows.
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return floatingItem != null;
        }
        View item = rv.findChildViewUnder(e.getX(), e.getY());
        View handle = item == null ? null : item.findViewById(viewHandleId);
        // A touch between rows, a row with no handle, or a hidden handle starts no drag.
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect handleRect = new Rect();
        handle.getDrawingRect(handleRect);
        // getDrawingRect gives the handle's own coordinates. Moving them into the RecyclerView's
        // coordinates lets them be compared with the event's x and y.
        rv.offsetDescendantRectToMyCoords(handle, handleRect);
        selectedPosition = rv.getChildAdapterPosition(item);
        if (!handleRect.contains((int) e.getX(), (int) e.getY()) || selectedPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        // The snapshot copies the row as it is drawn now. The real row stays in place under the
        // floating copy.
        floatingItem = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(floatingItem));
        floatingLeft = item.getLeft();
        fingerY = (int) e.getY();
        touchOffsetY = fingerY - item.getTop();
        // Redraws at once, so onDrawOver shows the copy before the first move.
        rv.invalidate();
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (floatingItem == null) {
            return;
        }
        // Updated before the switch, so the drop position and the next draw both use the latest
        // finger position.
        fingerY = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                autoScroll(rv);
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Must run before endDrag, because dropPosition reads floatingItem's height and
                // endDrag sets it to null.
                int to = dropPosition(rv);
                endDrag(rv);
                if (onItemMovedListener != null) {
                    // The class only reports the move and changes no adapter data. Dropping a row
                    // on itself gives from equal to to.
                    onItemMovedListener.onItemMoved(selectedPosition, to);
                }
                break;
            // A cancelled gesture clears the copy without telling the listener.
            case MotionEvent.ACTION_CANCEL:
                endDrag(rv);
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (floatingItem != null) {
            c.drawBitmap(floatingItem, floatingLeft, fingerY - touchOffsetY, floatingPaint);
        }
    }

    private void endDrag(RecyclerView rv) {
        floatingItem = null;
        rv.invalidate();
    }

    // The row under the middle of the dragged copy; above the first row or below the last it is
    // the first or last row on screen.
    private int dropPosition(RecyclerView rv) {
        // Middle of the floating copy in RecyclerView coordinates: finger 200, offset 30 and
        // height 60 give a top of 170 and a middle of 200.
        int middle = fingerY - touchOffsetY + floatingItem.getHeight() / 2;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // Children are checked in child order, and the first whose bottom lies below the
            // middle wins. The last child takes any point below all rows.
            if (middle < child.getBottom() || i == rv.getChildCount() - 1) {
                return rv.getChildAdapterPosition(child);
            }
        }
        // Reached only when the RecyclerView has no children.
        return selectedPosition;
    }

    private void autoScroll(RecyclerView rv) {
        if (floatingItem == null) {
            return;
        }
        // The edge zone is half the dragged row's height and each step is a quarter of that zone:
        // for a row of 80 px the zone is 40 px and the step is 10 px, up when fingerY < 40 and
        // down when fingerY > height − 40.
        int edge = floatingItem.getHeight() / 2;
        if (fingerY < edge) {
            rv.scrollBy(0, -edge / 4);
        } else if (fingerY > rv.getHeight() - edge) {
            rv.scrollBy(0, edge / 4);
        }
    }
}
