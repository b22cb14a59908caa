/*
 * Draws a progress dial. The constructor prepares a grey ring paint and a round-capped pink arc
 * paint, both stroked at 6 dp. setMax and setProgress store their value and ask for a redraw, and
 * onDraw then fits a square ring into the view and sweeps the arc by progress over max.
 */
package jn.app.musiceditor.musicmeter.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress dial: a ring with an arc from the top, clockwise, for progress out of max
 * (100 unless setMax is called).
 */
public class CircularSeekBar extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width in pixels is 6 dp scaled by screen density: 6 px at density 1, 18 px at
        // density 3.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#D6D6D6"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#FF4081"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The sweep is the share of a full turn: progress 25 of max 100 gives 90 degrees, a quarter of
     * the ring.
     */
    float sweepAngle() {
        return 360f * progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by half the stroke because a stroke is centred on its outline, so this
        // keeps it inside the view. A 200 x 100 view with a 6 px stroke gets a 94 px square at
        // left 53, top 3.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        ring.set(left, top, left + size, top + size);
        canvas.drawOval(ring, ringPaint);
        canvas.drawArc(ring, -90, sweepAngle(), false, arcPaint);
    }
}
