// Stand-in for Android-Image-Cropper's CropImageView: shows a bitmap (fitted and centred) under a crop window that
// starts over the whole image; a finger drags the window's edges or corners, or the window itself, and the view
// gives the window in bitmap pixels and the bitmap cut to it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain View here, where the library's class is a FrameLayout holding an image view and a
 * separate crop overlay.
 */
public class CropImageView extends View {
    private final RectF crop = new RectF();
    private final RectF imageBounds = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private Bitmap bitmap;
    private float scale;
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            // The window starts over the whole bitmap, unlike the library, which by default insets
            // the first window from the image edges.
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            fit();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (bitmap != null) {
            fit();
        }
    }

    /** Scales the bitmap to fit the view, centred. */
    private void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2, top = (getHeight() - bitmap.getHeight() * scale) / 2;
        imageBounds.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    /** The crop window in the bitmap's pixels. */
    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = getCropRect();
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageBounds, null);
        RectF window = toView(crop);
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, window.top, dimPaint);
        canvas.drawRect(imageBounds.left, window.bottom, imageBounds.right, imageBounds.bottom, dimPaint);
        canvas.drawRect(imageBounds.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, imageBounds.right, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
    }

    private RectF toView(RectF rect) {
        return new RectF(imageBounds.left + rect.left * scale, imageBounds.top + rect.top * scale,
                imageBounds.left + rect.right * scale, imageBounds.top + rect.bottom * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale == 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF window = toView(crop);
                boolean inside = window.contains(x, y);
                boolean besideVertical = y > window.top - touchRadius && y < window.bottom + touchRadius;
                boolean besideHorizontal = x > window.left - touchRadius && x < window.right + touchRadius;
                dragLeft = besideVertical && Math.abs(x - window.left) < touchRadius;
                dragRight = besideVertical && !dragLeft && Math.abs(x - window.right) < touchRadius;
                dragTop = besideHorizontal && Math.abs(y - window.top) < touchRadius;
                dragBottom = besideHorizontal && !dragTop && Math.abs(y - window.bottom) < touchRadius;
                if (!dragLeft && !dragRight && !dragTop && !dragBottom) {
                    if (!inside) {
                        return false;
                    }
                    dragLeft = dragRight = dragTop = dragBottom = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag((x - lastX) / scale, (y - lastY) / scale);
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the dragged edges by dx, dy bitmap pixels, keeping the window inside the bitmap and at least minSize wide and high. */
    private void drag(float dx, float dy) {
        // Where the library has set minimum window and result sizes, the minimum here is the touch
        // radius in bitmap pixels, capped by the bitmap's shorter side. At density 2 and scale 0.5
        // it is 48 / 0.5 = 96 px, and a 60-pixel-high bitmap caps it at 60.
        float minSize = Math.min(touchRadius / scale, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        if (dragLeft && dragRight) {
            dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
            crop.offset(dx, 0);
        } else if (dragLeft) {
            crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - minSize));
        } else if (dragRight) {
            crop.right = Math.min(bitmap.getWidth(), Math.max(crop.right + dx, crop.left + minSize));
        }
        if (dragTop && dragBottom) {
            dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
            crop.offset(0, dy);
        } else if (dragTop) {
            crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - minSize));
        } else if (dragBottom) {
            crop.bottom = Math.min(bitmap.getHeight(), Math.max(crop.bottom + dy, crop.top + minSize));
        }
    }
}
