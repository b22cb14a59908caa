package standins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import host.HostBase;

public class UCropTest extends HostBase {
    @Test
    public void cropScreenReturnsTheCentreAtTheSelectedRatio() throws Exception {
        // 300x300 source: red top quarter, green middle half, blue bottom quarter.
        Bitmap source = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 75; y++) {
                source.setPixel(x, y, Color.RED);
                source.setPixel(x, 299 - y, Color.BLUE);
            }
        }
        File sourceFile = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(sourceFile)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Uri sourceUri = FileProvider.getUriForFile(caller, "jn.app.musiceditor.musicmeter.provider", sourceFile);
        File outputFile = new File(caller.getCacheDir(), "SampleCropImage.jpeg");

        UCrop.Options options = new UCrop.Options();
        options.setAspectRatioOptions(1, new AspectRatio("1", 1, 1), new AspectRatio("2", 2, 1));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(outputFile));
        uCrop.useSourceImageAspectRatio();
        uCrop.withOptions(options).start(caller);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        findText(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Uri.fromFile(outputFile), UCrop.getOutput(result));
        Bitmap cropped = BitmapFactory.decodeFile(UCrop.getOutput(result).getPath());
        assertEquals(300, cropped.getWidth());
        assertEquals(150, cropped.getHeight());
        for (int[] p : new int[][]{{0, 0}, {299, 149}, {150, 75}}) {
            int pixel = cropped.getPixel(p[0], p[1]);
            assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
