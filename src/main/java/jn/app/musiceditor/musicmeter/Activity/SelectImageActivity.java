/*
 * Lists every image path in the MediaStore external images collection in a two-column grid, newest
 * first. A tap is handled according to the "from_where" extra: "image_effect" opens
 * ImageEffectPreviewActivity with the path, "pano_swipe" opens a UCrop screen whose result goes to
 * PanoramaResultActivity, and "watermark" returns the path to the caller as RESULT_OK and
 * finishes. The sort methods reorder imagePaths in place and push it to the adapter when the
 * options menu asks. onActivityResult sends UCrop's success or error result to CropImage or
 * ShowError.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForSelectImage;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.ImageClickInterface;
import jn.app.musiceditor.musicmeter.R;

public class SelectImageActivity extends AppCompatActivity implements ImageClickInterface {

    RecyclerView imageRecycler;
    AdapterForSelectImage adapter;
    /**
     * Absolute file paths from the MediaStore DATA column. onCreate replaces this list with the
     * query result, and the sort methods reorder it in place.
     */
    ArrayList<String> imagePaths;
    ImageView backArrow;
    Bundle intentExtras;
    /**
     * Value of the "from_where" extra; it selects what a tap does and stays null when the intent
     * has no extras.
     */
    String fromWhere;
    RelativeLayout addLayout, mergeAudio;
    AdView adView;

    /**
     * UCrop.getOutput reads the cropped file's Uri from the result intent; when there is none, a
     * toast is shown instead of opening the result screen.
     */
    private void CropImage(Intent data) {
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            Intent i = new Intent(SelectImageActivity.this, PanoramaResultActivity.class);
            i.setData(resultUri);
            startActivity(i);
        } else {
            AppApplication.ShowCustomToast(SelectImageActivity.this, getResources().getString(R.string.crop_image_alert));
        }
    }

    /**
     * The query has no selection and no sort order, so every row comes back in the provider's
     * order. Only the DATA column is read, although BUCKET_DISPLAY_NAME is also projected. A
     * cursor with no rows gives an empty list.
     */
    private ArrayList<String> GetAllImages() {
        ArrayList<String> items = new ArrayList<>();
        Uri collection;
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            };
            Cursor images = getContentResolver().query(collection, projection, null, null, null); // get all Images.
            // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent
            // from the cursor.
            int columIndex = images.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (images.moveToNext()) {
                items.add(images.getString(columIndex));
            }
            images.close();
        return items;
    }

    /**
     * Hides the merge_audio layout and starts with an empty list, which onCreate then replaces
     * with the query result.
     */
    private void Initialize() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        imageRecycler = (RecyclerView) findViewById(R.id.song_recycler);
        mergeAudio = (RelativeLayout) findViewById(R.id.merge_audio);
        mergeAudio.setVisibility(View.GONE);
        imagePaths = new ArrayList<>();
        LoadAdd();
    }

    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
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
    }

    private void SetAdapter() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        imageRecycler.setLayoutManager(manager);
        imageRecycler.setHasFixedSize(true);
        adapter = new AdapterForSelectImage(SelectImageActivity.this, imagePaths);
        // Registers this activity so that taps come back through OnImageItemClick.
        adapter.setinterface(this);
        imageRecycler.setAdapter(adapter);
    }

    /**
     * Starts UCrop for result on the given image. The output is written to SampleCropImage.jpeg in
     * the cache directory, overwritten by each crop, and the result comes back to onActivityResult
     * with UCrop.REQUEST_CROP.
     */
    private void ShowDialog(Uri videouri) {

        final UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(false);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.SCALE);
        // Ten fixed ratios from 1:1 to 10:1, each labelled by its width factor; for example, "3"
        // is 3 wide to 1 high. The first argument marks index 1, the 2:1 entry, as the initial
        // choice.
        options.setAspectRatioOptions(1,
                new AspectRatio("1", 1 / 1F, 1 / 1F),
                new AspectRatio("2", 2F, 1 / 1F),
                new AspectRatio("3", 3F, 1 / 1F),
                new AspectRatio("4", 4F, 1 / 1F),
                new AspectRatio("5", 5F, 1 / 1F),
                new AspectRatio("6", 6F, 1 / 1F),
                new AspectRatio("7", 7F, 1 / 1F),
                new AspectRatio("8", 8F, 1 / 1F),
                new AspectRatio("9", 9F, 1 / 1F),
                new AspectRatio("10", 10F, 1 / 1F));

        // With zero grid rows and, below, zero grid columns, no grid lines are drawn inside the
        // crop frame.
        options.setCropGridRowCount(0);
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarTitle(getResources().getString(R.string.pano_swipe));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white));
        options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
        options.setCropGridColumnCount(0);
        // The crop is saved as JPEG at quality 100.
        options.setCompressionQuality(100);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

        final UCrop uCrop = UCrop.of(videouri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpeg")));
        uCrop.useSourceImageAspectRatio();
        uCrop.withOptions(options).start(SelectImageActivity.this);
    }

    /**
     * Falls back to "Unexpected Error" when UCrop reports no throwable, or one without a message;
     * the throwable is also logged.
     */
    private void ShowError(Intent data) {
        final Throwable cropError = UCrop.getError(data);
        final String errorMessage;
        if (cropError != null) {
            Log.e("MainActivity", "handleCropError: ", cropError);
            errorMessage = cropError.getMessage() != null ? cropError.getMessage() : "Unexpected Error";
        } else {
            errorMessage = "Unexpected Error";
        }
        AppApplication.ShowCustomToast(SelectImageActivity.this, errorMessage.toString());
    }

    @Override
    public void OnImageItemClick(String path, int position) {
        // Any exception thrown while handling the tap is caught and ignored; for example, a null
        // fromWhere makes taps do nothing.
        try {
            if (fromWhere.equals("image_effect")) {
                if (path != null) {
                    Intent i = new Intent(SelectImageActivity.this, ImageEffectPreviewActivity.class);
                    i.putExtra("image_path", path);
                    startActivity(i);
                }
            } else if (fromWhere.equals("pano_swipe")) {
                if (path != null) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(new File(path));
                    } else {
                        File imageFile = new File(path);
                        uri = FileProvider.getUriForFile(SelectImageActivity.this, "jn.app.musiceditor.musicmeter.provider", imageFile);
                    }
                    ShowDialog(uri);
                }
            } else if (fromWhere.equals("watermark")) {
                    // Returns the tapped path to the caller as RESULT_OK without a null check and
                    // closes this screen.
                    Intent i = new Intent();
                    i.putExtra("image_path", path);
                    setResult(Activity.RESULT_OK, i);
                    finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sorts by last-modified time, descending; a file modified at 2000 ms comes before one at 1000
     * ms, and files whose time reads as 0, such as missing ones, go last. With isupdate false the
     * adapter is not updated, which onCreate uses before the adapter exists.
     */
    public void SortByNewest(boolean isupdate) {
        Collections.sort(imagePaths, new Comparator<String>() {
            public int compare(String path1, String path2) {
                File file1 = new File(path1);
                File file2 = new File(path2);
                Date d1 = new Date(file1.lastModified());
                Date d2 = new Date(file2.lastModified());
                return d2.compareTo(d1);
            }
        });
        if (isupdate)
            if (adapter != null) {
                adapter.setUpdatedList(imagePaths);
            }
    }

    /**
     * Sorts by last-modified time, ascending, so files whose time reads as 0 come first; the
     * sorted list is always pushed to the adapter if one exists.
     */
    public void SortByOldest() {
        Collections.sort(imagePaths, new Comparator<String>() {
            public int compare(String path1, String path2) {
                File file1 = new File(path1);
                File file2 = new File(path2);
                Date d1 = new Date(file1.lastModified());
                Date d2 = new Date(file2.lastModified());
                return d1.compareTo(d2);
            }
        });
        if (adapter != null) {
            adapter.setUpdatedList(imagePaths);
        }
    }

    /**
     * Compares only the file names, not full paths, with String.compareTo, so the order is
     * case-sensitive: "B.jpg" sorts before "a.jpg".
     */
    public void SortByTitle() {
        Collections.sort(imagePaths, new Comparator<String>() {
            public int compare(String path1, String path2) {
                File file1 = new File(path1);
                File file2 = new File(path2);
                return file1.getName().compareTo(file2.getName());
            }
        });
        if (adapter != null) {
            adapter.setUpdatedList(imagePaths);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success only UCrop.REQUEST_CROP is handled. UCrop.RESULT_ERROR is acted on whatever
        // the request code is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    CropImage(data);
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ShowError(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Deletes the temporary file at AppApplication.RESIZE_PATH_TEMP, if it exists, before
        // leaving the screen.
        File file = new File(AppApplication.RESIZE_PATH_TEMP);
        if (file.exists()) {
            file.delete();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.ShowDashboardfullscreenadd();
        setContentView(R.layout.activity_slide_show_preview);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            fromWhere = intentExtras.getString("from_where");
        }
        Initialize();
        // The list is sorted newest first without an adapter push; SetAdapter then builds the
        // adapter from the already sorted list.
        imagePaths = GetAllImages();
        if (imagePaths != null) {
            SortByNewest(false);
            SetAdapter();
        }
        Onclick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_sort, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home is consumed without any action; leaving the screen is handled by the back arrow
            // view.
            case android.R.id.home:
                return true;
            // Every sort branch reports the item as handled, whether through this break and the
            // final return or through its own return.
            case R.id.sort_by_newest:
                if (imagePaths != null) {
                    SortByNewest(true);
                }
                break;
            case R.id.sort_by_oldest:
                if (imagePaths != null) {
                    SortByOldest();
                }
                return true;
            case R.id.sort_by_title:
                if (imagePaths != null) {
                    SortByTitle();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }
}
