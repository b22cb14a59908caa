/*
 * Draws and measures the span's text with a Typeface object handed in, not one looked up by family
 * name. Both paint hooks call one setter, so measured widths match the drawn glyphs.
 */
package com.nbsp.musicmeterfilepicker.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text in the given typeface.
 */
public class CustomTypeface extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypeface(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
