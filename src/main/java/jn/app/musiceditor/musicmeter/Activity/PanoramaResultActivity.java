/*
 * Splits a wide image, given as the path in the launching intent's data URI, into equal square
 * slices left to right, and shows a downsampled preview of each slice side by side. Tapping save
 * runs SaveImage on a background thread, which measures the full-size file again and writes each
 * square region as a JPEG into the panorama folder. A successful save raises the post button's
 * alpha to 1, and the post handler acts only at that alpha. The preview code and the background
 * task share imageWidth, imageHeight (used as the square side) and sliceCount. A banner ad is
 * added when the network is available and follows the activity's pause, resume and destroy.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class PanoramaResultActivity extends AppCompatActivity {
    ImageView backArrow;
    int sliceCount;
    LinearLayout previewContainer;
    MyTextView postButton;
    MyTextView saveButton;
    ProgressBar progressBar;
    String imagePath;
    int imageHeight;
    int imageWidth;
    AdView adView;

    RelativeLayout adContainer;

    ArrayList<Bitmap> slices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama_result);

        Initialize();
        Onclick();
    }

    /**
     * Finds a power-of-two sample size whose halved dimensions still reach both targets; for a
     * 4000x1000 image at 200x200 the halves are 2000 and 500, the size grows 1 to 2 to 4, then
     * stops because 500/4 = 125 is below 200, giving a decode of about 1000x250.
     */
    public static int GetSampleSize(BitmapFactory.Options options, int desireWidth, int desireHeight) {
        int inSampleSize = 1, height = options.outHeight, width = options.outWidth;
        if (height > desireHeight || width > desireWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Doubling continues only while both halved dimensions still reach their targets, so
            // the decoded image never drops below the target in either direction.
            while ((halfHeight / inSampleSize) >= desireHeight
                    && (halfWidth / inSampleSize) >= desireWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private void Initialize() {
        Point screenSize = new Point();
        screenSize.set(180, 1000);

        // The launching intent must carry a data URI with a file path; without one this line
        // throws before any view is found.
        File imgFile = new File(getIntent().getData().getPath());
        imagePath = imgFile.getAbsolutePath();


        BitmapFactory.Options options = new BitmapFactory.Options();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        previewContainer = (LinearLayout) findViewById(R.id.linearLayout);
        postButton = (MyTextView) findViewById(R.id.btnPost);
        saveButton = (MyTextView) findViewById(R.id.btnSave);

        // This first pass only fills outWidth and outHeight, with no pixels allocated, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = GetSampleSize(options, 200, 200);

        // A mutable ARGB_8888 bitmap is asked for, and the preview slices are cut from it.
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        try {
            // If decoding fails and returns null, the next line throws, the catch below absorbs
            // it, and the screen shows no previews but still loads the ad.
            Bitmap srcBmp = BitmapFactory.decodeFile(imagePath, options);
            this.imageWidth = srcBmp.getWidth();
            this.imageHeight = srcBmp.getHeight();

            // For a decoded 1000x270 image the ratio is 3.70, which rounds to 4 while 1000/270 is
            // 3, so the loop below lowers the side to 250, where 1000/250 reaches 4.
            double ratio = (double) this.imageWidth / (double) this.imageHeight;

            // Shrink the square side until the slices cover the rounded aspect ratio
            while (((int) Math.round(ratio)) > (this.imageWidth / this.imageHeight)) {
                this.imageHeight--;
            }

            // Pixels past sliceCount times the side are dropped, e.g. 1000x300 gives 3 slices
            // covering 900 columns; an image less than half as wide as it is tall rounds to 0 and
            // gets no slices at all.
            this.sliceCount = this.imageWidth / this.imageHeight;

            SetPreviewImages(srcBmp);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not the preview succeeded.
        LoadAdd();

    }

    /**
     * Adds a banner only when the network is up and the application hands back a view, and only
     * then reveals the container that holds it.
     */
    private void LoadAdd() {
        adContainer = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(PanoramaResultActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adContainer.addView(adView);
            }
        }
    }

    private void Onclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //Save And Post Function
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the task starts, so repeated taps cannot start a
                // second save.
                saveButton.setClickable(false);
                saveButton.setEnabled(false);
                new SaveImage().execute();
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alpha reaches 1 in onSaveComplete after a successful save, so taps before
                // then do nothing.
                if (postButton.getAlpha() == 1) {
                    String instagram_package_name = "com.instagram.android";
                    PackageManager manager = getPackageManager();
                    Intent i = manager.getLaunchIntentForPackage(instagram_package_name);
                    if (i != null) {
                        startActivity(i);
                    } else {
                        // The fallback opens the store listing for the same package, and it is
                        // started only if some installed activity can handle that URI.
                        String s = "market://details?id=" + instagram_package_name;
                        i = new Intent("android.intent.action.VIEW", Uri.parse(s));
                        if (i.resolveActivity(getPackageManager()) != null) {
                            startActivity(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Does the full-resolution save off the main thread; onPreExecute shows the progress bar,
     * doInBackground writes the files, and onProgressUpdate and onPostExecute hand results back to
     * the UI through onSaveProgress and onSaveComplete.
     */
    class SaveImage extends AsyncTask<Void, Integer, String> {

        protected String saveImages(Void... param) {
            BitmapFactory.Options options;
            double ratio;

            try {
                File folder = new File(AppApplication.PANORAMA);

                if (!folder.exists()) {
                    folder.mkdirs();
                }
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Reads only the bounds of the original file, then overwrites the shared size
                // fields and slice count with full-resolution values before the same square-side
                // rule is applied.
                BitmapFactory.decodeFile(imagePath, options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;

                ratio = (double) imageWidth / (double) imageHeight;

                while (((int) Math.round(ratio)) > (imageWidth / imageHeight)) {
                    imageHeight--;
                }

                sliceCount = imageWidth / imageHeight;
                // Collects every written path so that a single media scan at the end can register
                // them all.
                String[] allPhotosArray = new String[sliceCount];

                int i = 0;

                while (i < sliceCount) {

                    // Progress is published before each slice is written, so the last value
                    // reported is for the final slice's start rather than its end.
                    publishProgress(i);
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    // The name combines the app name, the current time in milliseconds, the slice's
                    // index and the source file's last path segment.
                    File newImageFile = new File(AppApplication.PANORAMA, String.format("%s_%d_%d%s", getResources().getString(R.string.app_name), System.currentTimeMillis(), i, getIntent().getData().getLastPathSegment()));

                    allPhotosArray[i] = newImageFile.toString();

                    // Decodes only the i-th square from the top-left, columns side*i up to
                    // side*(i+1) and rows 0 to side, so the full panorama is never held in memory
                    // at once.
                    Bitmap sourceBitmap = BitmapRegionDecoder.newInstance(imagePath, true).decodeRegion(new Rect(imageHeight * i, 0, imageHeight * (i + 1), imageHeight), null);
                    OutputStream outputStream = new FileOutputStream(newImageFile);
                    try {
                        sourceBitmap.compress(compressFormat, 100, outputStream);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }

                    if (sourceBitmap != null) {
                        sourceBitmap.recycle();
                    }
                    i++;
                }

                // Asks the media scanner to index the new files so they appear in gallery apps.
                MediaScannerConnection.scanFile(PanoramaResultActivity.this, allPhotosArray, null, null);

            } catch (Exception e) {
                System.out.println("" + e);
                e.printStackTrace();
                // A null result is how onSaveComplete learns that saving failed.
                return null;
            }
            return "You are at PostExecute";
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveComplete(result);
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onSaveProgress(values);
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The string from saveImages is passed on; onSaveComplete receives null when saving
            // failed.
            return saveImages(voids);
        }

        protected void onSaveComplete(String s) {
            // On failure the progress bar is hidden, no toast is shown, and the post button keeps
            // its alpha.
            if (s == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            AppApplication.ShowCustomToast(PanoramaResultActivity.this, getResources().getString(R.string.save_to_gallary));
            postButton.setAlpha(1);
            progressBar.setVisibility(View.GONE);
        }

        protected void onSaveProgress(Integer... progress) {
            // Integer division makes each step 100/sliceCount, so with 3 slices the bar reads 0,
            // 33 and 66.
            progressBar.setProgress((progress[0]) * (100 / sliceCount));
        }
    }

    /**
     * Cuts sliceCount squares of side imageHeight from the sampled bitmap, advancing x by one side
     * each time; sliceCount = width / side keeps every cut inside the bitmap.
     */
    public void SetPreviewImages(Bitmap srcBmp) {
        int x = 0;
        for (int i = 0; i < sliceCount; i++) {
            slices.add(Bitmap.createBitmap(srcBmp, x, 0, imageHeight, imageHeight));
            ImageView iv = new ImageView(this);

            iv.setImageBitmap(slices.get(i));
            iv.setPadding(5, 5, 5, 5);
            // A weight of 1 on every view gives each preview an equal share of the container.
            iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            previewContainer.addView(iv);
            x = x + imageHeight;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.other_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_setting:
                // Start Setting Activity
                Intent in_setting = new Intent(PanoramaResultActivity.this, SettingActivity.class);
                startActivity(in_setting);
                return true;

            case R.id.action_rate:
                // Rate Application
                AppApplication.rateApp(PanoramaResultActivity.this);
                return true;

            case R.id.action_savefile:
                // Open saved files
                Intent in_newsaved = new Intent(PanoramaResultActivity.this, NewCollectionActivity.class);
                startActivity(in_newsaved);
                return true;

            case R.id.action_share:
                // Share App
                AppApplication.shareApp(PanoramaResultActivity.this);
                return true;

            case R.id.action_moreapp:
                // More app
                AppApplication.moreApp(PanoramaResultActivity.this);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;

            default:

                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed with the activity, and is paused and resumed below in step with
        // it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
}
