/*
 * Implements a two-thumb range bar whose selection is kept as two fractions of the bar, not as
 * values. Values go in through toNormalized and come back out through toValue. The setters fill in
 * the range and the start values, and apply() turns the start values into thumb positions. Touches
 * pick the nearer thumb and drag it without letting it pass the other. Each move fires the change
 * listener, and a release or cancel fires the final-value listener once.
 */
package jn.app.musiceditor.musicmeter.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarChangeListener;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarFinalValueListener;

/**
 * A range bar with two thumbs over whole numbers (milliseconds on the screens). The selected
 * values are reported as Long. The start values take effect on apply(), clamped into the range.
 */
public class CrystalRangeSeekbar extends View {

    /**
     * Codes held in pressedThumb; NONE means no drag is in progress, so moves are ignored.
     */
    private static final int NONE = 0;
    private static final int MIN = 1;
    private static final int MAX = 2;

    private float minValue = 0f;
    private float maxValue = 100f;
    /**
     * Start values are only stored here; the thumbs move to them only when apply() runs.
     */
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    // Thumb positions as fractions of the bar, so a new min/max value moves the selection with it.
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    private int pressedThumb = NONE;

    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;
    private OnRangeSeekbarFinalValueListener onRangeSeekbarFinalValueListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float barHeight;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
    }

    /**
     * The thumb fractions are kept, so the reported values rescale: thumbs at 0.25 and 0.75 read
     * 25..75 on 0..100 and 250..750 on 0..1000.
     */
    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * The max thumb is placed first, and the min thumb is then held at or below it. On 0..100,
     * start values 80 and 30 give max 0.3 and min min(0.8, 0.3) = 0.3, so both thumbs read 30.
     */
    public void apply() {
        normalizedMax = toNormalized(maxStartValue);
        normalizedMin = Math.min(toNormalized(minStartValue), normalizedMax);
        invalidate();
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    public Number getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public Number getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener onRangeSeekbarChangeListener) {
        this.onRangeSeekbarChangeListener = onRangeSeekbarChangeListener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener onRangeSeekbarFinalValueListener) {
        this.onRangeSeekbarFinalValueListener = onRangeSeekbarFinalValueListener;
    }

    /**
     * Maps a value to 0..1 and clamps it: on 0..200, 50 gives 0.25 and 250 gives 1. An empty or
     * inverted range gives 0, so the thumb sits at the left.
     */
    private double toNormalized(float value) {
        if (maxValue <= minValue) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, ((double) value - minValue) / ((double) maxValue - minValue)));
    }

    /**
     * Rounds to the nearest whole number: on 0..1000, a fraction of 0.3335 gives 333.5, which
     * rounds to 334.
     */
    private Long toValue(double normalized) {
        return Math.round(minValue + normalized * ((double) maxValue - minValue));
    }

    /**
     * The track is inset by the thumb radius on both sides, so a thumb at either end is drawn
     * whole inside the padding.
     */
    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        return getWidth() - getPaddingRight() - thumbRadius - barLeft();
    }

    /**
     * Converts a fraction to a pixel: with barLeft 10 and width 200, 0.5 gives x = 110.
     */
    private float thumbX(double normalized) {
        return (float) (barLeft() + normalized * barWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height needed is one thumb diameter plus the vertical padding; resolveSize lets the
        // parent's limits win.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both the bar and the thumbs centre on the middle of the padded area.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = thumbX(normalizedMin);
        float maxX = thumbX(normalizedMax);
        paint.setColor(Color.parseColor("#D6D6D6"));
        canvas.drawRect(barLeft(), centerY - barHeight / 2, barLeft() + barWidth(), centerY + barHeight / 2, paint);
        paint.setColor(Color.parseColor("#FF4081"));
        canvas.drawRect(minX, centerY - barHeight / 2, maxX, centerY + barHeight / 2, paint);
        // The pressed thumb is drawn darker. The thumbs are drawn last so they cover the ends of
        // the bar.
        paint.setColor(Color.parseColor(pressedThumb == MIN ? "#C2185B" : "#FF4081"));
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        paint.setColor(Color.parseColor(pressedThumb == MAX ? "#C2185B" : "#FF4081"));
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is disabled, or the bar has no width to map a touch onto, the touch is not
        // taken.
        if (!isEnabled() || barWidth() <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the finger follows it; when both sit on one spot, the side
                // the finger is on decides.
                float minDistance = Math.abs(x - thumbX(normalizedMin));
                float maxDistance = Math.abs(x - thumbX(normalizedMax));
                // With both thumbs at x = 100, a finger at 90 picks MIN and a finger at 110 picks
                // MAX.
                pressedThumb = minDistance < maxDistance || (minDistance == maxDistance && x < thumbX(normalizedMin)) ? MIN : MAX;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NONE) {
                    trackTouch(x);
                }
                return true;
            // On release, the last position is applied and then control falls into the cancel
            // branch, which reports the final values.
            case MotionEvent.ACTION_UP:
                if (pressedThumb != NONE) {
                    trackTouch(x);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NONE) {
                    // The pressed state is cleared before the redraw so the thumb goes back to its
                    // normal colour.
                    pressedThumb = NONE;
                    invalidate();
                    if (onRangeSeekbarFinalValueListener != null) {
                        onRangeSeekbarFinalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                return true;
        }
        return false;
    }

    private void trackTouch(float x) {
        // Maps x to a fraction and clamps it: with barLeft 10 and width 200, x = 160 gives 0.75.
        // If the min thumb is being dragged while max sits at 0.5, it stops at 0.5.
        double normalized = Math.max(0d, Math.min(1d, (x - barLeft()) / barWidth()));
        if (pressedThumb == MIN) {
            normalizedMin = Math.min(normalized, normalizedMax);
        } else {
            normalizedMax = Math.max(normalized, normalizedMin);
        }
        invalidate();
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
