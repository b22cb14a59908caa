/*
 * Draws its image clipped to a rounded rectangle with 8 dp corners. onSizeChanged rebuilds the
 * clip path for each new size, and onDraw clips the canvas to that path around the normal image
 * drawing.
 */
package jn.app.musiceditor.musicmeter.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view drawn with rounded corners, for album art and thumbnails.
 */
public class SelectableRoundedImageView extends AppCompatImageView {

    private final Path corners = new Path();
    private final float radius;

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8 dp to pixels, so a density of 2.0 gives a 16 px corner radius.
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        corners.reset();
        corners.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring the canvas keeps the clip from affecting anything drawn later on
        // the same canvas.
        canvas.save();
        canvas.clipPath(corners);
        super.onDraw(canvas);
        canvas.restore();
    }
}
