package standins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.view.View;

import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    @Test
    public void textStickerIsDrawnInItsColourOnItsAlignedSideOfTheCentredBox() {
        Context context = RuntimeEnvironment.getApplication();
        StickerView view = new StickerView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        view.setBackgroundColor(0);
        assertEquals(0, countTextPixels(render(view), 0, 0, 400, 300));

        // A 300x100 transparent box, centred at (50, 100)-(350, 200); the text is pushed to its right side.
        GradientDrawable box = new GradientDrawable();
        box.setSize(300, 100);
        TextSticker sticker = new TextSticker(context);
        sticker.setDrawable(box);
        sticker.setText("II");
        sticker.setTypeface(Typeface.DEFAULT_BOLD);
        sticker.setAlpha(255);
        sticker.setTextColor(Color.RED);
        sticker.setMaxTextSize(400);
        sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        sticker.resizeText();
        view.addSticker(sticker);

        Bitmap drawn = render(view);
        assertTrue(countTextPixels(drawn, 200, 100, 350, 200) > 500);
        assertEquals(0, countTextPixels(drawn, 0, 0, 200, 300));
        assertEquals(0, countTextPixels(drawn, 200, 0, 400, 100) + countTextPixels(drawn, 200, 200, 400, 300));
    }

    /** Renders the view through its drawing cache, as ShowWatermarkPreviewActivity saves it. */
    private static Bitmap render(StickerView view) {
        view.setDrawingCacheEnabled(false);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        view.destroyDrawingCache();
        return bitmap;
    }

    private static int countTextPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 128 && Color.red(pixel) > 128 && Color.green(pixel) < 100) {
                    count++;
                }
            }
        }
        return count;
    }
}
