// Stand-in for the QuadFlask colour picker's ColorPickerView: instead of a wheel, a grid of swatches (density hues
// and six greys) in which a tap selects a colour; the selected swatch is ringed.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private static final int COLUMNS = 6;
    private final List<Integer> colors = new ArrayList<>();
    private final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private OnColorSelectedListener listener;

    /**
     * Only FLOWER is declared in this stub, while the library also offers CIRCLE; the grid is
     * drawn the same whatever type is asked for.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        for (int i = 0; i < density; i++) {
            colors.add(Color.HSVToColor(new float[]{360f * i / density, 1f, 1f}));
        }
        for (int i = 0; i < COLUMNS; i++) {
            int grey = 255 * (COLUMNS - 1 - i) / (COLUMNS - 1);
            colors.add(Color.rgb(grey, grey, grey));
        }
        if (!colors.contains(initialColor)) {
            colors.add(0, initialColor);
        }
        selectedColor = initialColor;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.GRAY);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private int rows() {
        return (colors.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / COLUMNS * rows());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / COLUMNS;
        for (int i = 0; i < colors.size(); i++) {
            float cx = (i % COLUMNS + 0.5f) * cell, cy = (i / COLUMNS + 0.5f) * cell;
            swatchPaint.setColor(colors.get(i));
            canvas.drawCircle(cx, cy, cell * 0.36f, swatchPaint);
            if (colors.get(i) == selectedColor) {
                canvas.drawCircle(cx, cy, cell * 0.44f, ringPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float cell = (float) getWidth() / COLUMNS;
            int index = (int) (event.getY() / cell) * COLUMNS + (int) (event.getX() / cell);
            if (event.getX() >= 0 && event.getX() < getWidth() && index >= 0 && index < colors.size()) {
                selectedColor = colors.get(index);
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            }
        }
        return true;
    }
}
