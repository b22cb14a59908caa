// Stand-in for the flying StickerView's TextSticker: text drawn over a background drawable, with its typeface,
// colour, alpha and alignment, at the largest size up to the maximum that fits the drawable's box.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    /** The box used when the background drawable has no size of its own. */
    private static final int DEFAULT_WIDTH = 600, DEFAULT_HEIGHT = 200;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private float maxTextSize;
    private Drawable drawable;
    private String text = "";
    private int textColor = 0xFF000000;
    private int alpha = 255;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        minTextSize = 6 * density;
        maxTextSize = 32 * density;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setMaxTextSize(float size) {
        maxTextSize = size;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Lays the text out at the largest size, from the maximum down, whose lines fit the box. */
    public void resizeText() {
        int width = getWidth(), height = getHeight();
        float size = maxTextSize;
        do {
            textPaint.setTextSize(size);
            layout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
            size -= 2;
        } while (size >= minTextSize && (layout.getHeight() > height || widestLine(layout) > width));
    }

    private static float widestLine(StaticLayout layout) {
        float widest = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        return widest;
    }

    @Override
    public int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_WIDTH;
    }

    @Override
    public int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_HEIGHT;
    }

    @Override
    void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (layout == null) {
            resizeText();
        }
        textPaint.setColor(textColor);
        textPaint.setAlpha(alpha * Color.alpha(textColor) / 255);
        canvas.save();
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
