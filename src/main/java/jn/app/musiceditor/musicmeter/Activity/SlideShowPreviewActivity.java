/*
 * Lists the path of every image in the device's external media store in a two-column grid, lets
 * the user pick images through AdapterForSelectedImages, and passes the picked paths to the next
 * screen. onCreate reads the "from_where" extra, finds views and the banner ad in Initialize,
 * loads paths with GetAllImages, builds the adapter, then wires clicks. The imagePaths list is
 * shared with the adapter: each sort reorders it in place and hands it back with a fresh all-false
 * selection map, so a sort clears any picks. The merge button accepts 2 to 10 picks and routes by
 * the "from_where" value.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForSelectedImages;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;

public class SlideShowPreviewActivity extends AppCompatActivity {

    RelativeLayout mergeAudioLayout;
    ImageView backArrow;
    RecyclerView imageRecyclerView;
    AdapterForSelectedImages selectedImagesAdapter;
    AdView adView;
    RelativeLayout addLayout;
    /**
     * Value of the "from_where" extra; stays null when the starting intent carries no extras.
     */
    String fromWhere;
    /**
     * Shared with the adapter; the sort methods reorder this same list in place.
     */
    ArrayList<String> imagePaths;
    Bundle extras;

    /**
     * Queries the external images table with no selection or sort order, so paths arrive in the
     * provider's default order, one entry per row.
     */
    private ArrayList<String> GetAllImages(){
        ArrayList<String> listOfAllImages = new ArrayList<>();
        Uri uri;
        Cursor cursor;
        int column_index_data;
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

        cursor = this.getContentResolver().query(uri, projection, null,
                null, null);

        // DATA holds the file path; getColumnIndexOrThrow raises IllegalArgumentException if the
        // projection lacks it.
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            listOfAllImages.add(absolutePathOfImage);
        }
        // Closed once every row has been copied, so the returned list no longer depends on the
        // cursor.
        cursor.close();
        return listOfAllImages;
    }

    /**
     * Must run after setContentView, since every lookup here searches the inflated layout.
     */
    private void Initialize(){
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        imageRecyclerView = (RecyclerView) findViewById(R.id.song_recycler);
        mergeAudioLayout = (RelativeLayout) findViewById(R.id.merge_audio);
        new ArrayList<>();
        LoadAdd();
    }

    /**
     * The container is made visible and the banner added only when there is a network and a banner
     * is returned; otherwise adView stays null, which onPause, onResume and onDestroy check for.
     */
    private void LoadAdd(){
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(this)){
            adView = AppApplication.GetSmartBannerView(this);
            if(adView != null){
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick(){
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mergeAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time, so the adapter built by SetAdapter in onCreate is already in
                // place.
                ArrayList<String> get_selected_images = selectedImagesAdapter.getimageselected_list();
                // Accepts 2 to 10 picks inclusive: 1 pick shows the minimum alert, 11 shows the
                // maximum alert, 5 goes on.
                if(get_selected_images.size() < 2){
                    AppApplication.ShowCustomToast(SlideShowPreviewActivity.this, getResources().getString(R.string.min_image_alert));
                }else if(get_selected_images.size() > 10){
                    AppApplication.ShowCustomToast(SlideShowPreviewActivity.this, getResources().getString(R.string.max_image_alert));
                }else{
                    // Only "slide_show" and "image_stitch" lead to another screen, both passing
                    // the picks under "image_list"; any other value leaves the click with no
                    // effect.
                    if(fromWhere.equals("slide_show")){
                        Intent intent = new Intent(SlideShowPreviewActivity.this,SlideShowSettingActivity.class);
                        intent.putStringArrayListExtra("image_list", get_selected_images);
                        startActivity(intent);
                    }
                    else if(fromWhere.equals("image_stitch")){
                        Intent intent = new Intent(SlideShowPreviewActivity.this,ImageStitchPreviewActivity.class);
                        intent.putStringArrayListExtra("image_list", get_selected_images);
                        startActivity(intent);
                    }

                }
            }
        });

    }

    /**
     * Maps each position 0..size-1 to false so the adapter starts with nothing picked; for 3 paths
     * the map is {0=false, 1=false, 2=false}.
     */
    private void SetAdapter() {
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        imageRecyclerView.setLayoutManager(linearLayoutManager);
        imageRecyclerView.setHasFixedSize(true);
        HashMap<Integer, Boolean> boolean_list = new HashMap<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            boolean_list.put(i, false);
        }
        selectedImagesAdapter = new AdapterForSelectedImages(SlideShowPreviewActivity.this, imagePaths, boolean_list);
        imageRecyclerView.setAdapter(selectedImagesAdapter);
    }

    /**
     * Orders by file modification time, latest first, because d2 is compared to d1. With
     * isSetAdapter false only the list is reordered; with true, and once the adapter exists, the
     * selection map is reset and the list pushed to the adapter.
     */
    public void SortByNewest(boolean isSetAdapter) {
        Collections.sort(imagePaths, new Comparator<String>() {
            @Override
            public int compare(final String object1, final String object2) {
                File f1 = new File(object1);
                File f2 = new File(object2);
                Date d1 = new Date(f1.lastModified());
                Date d2 = new Date(f2.lastModified());
                return d2.compareTo(d1);
            }
        });
        if (isSetAdapter) {
            if (selectedImagesAdapter != null) {
                HashMap<Integer, Boolean> boolean_list = new HashMap<>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    boolean_list.put(i, false);
                }
                selectedImagesAdapter.setUpdatedList(imagePaths, boolean_list);
            }
        }
    }

    /**
     * Comparison runs d1 to d2, so times 300, 100, 200 end up as 100, 200, 300; unlike
     * SortByNewest the adapter is always refreshed when it exists.
     */
    public void SortByOldest() {
        Collections.sort(imagePaths, new Comparator<String>() {
            @Override
            public int compare(final String object1, final String object2) {
                File f1 = new File(object1);
                File f2 = new File(object2);
                Date d1 = new Date(f1.lastModified());
                Date d2 = new Date(f2.lastModified());
                return d1.compareTo(d2);
            }
        });

        if (selectedImagesAdapter != null) {
            HashMap<Integer, Boolean> boolean_list = new HashMap<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                boolean_list.put(i, false);
            }
            selectedImagesAdapter.setUpdatedList(imagePaths, boolean_list);
        }
    }

    /**
     * Compares only the file name, not its folder, using String.compareTo, which is
     * case-sensitive: "B.jpg" sorts before "a.jpg" because uppercase letters have lower code
     * points.
     */
    public void SortByTitle() {
        Collections.sort(imagePaths, new Comparator<String>() {
            @Override

            public int compare(final String object1, final String object2) {
                File f1 = new File(object1);
                File f2 = new File(object2);
                return f1.getName().compareTo(f2.getName());
            }
        });

        if (selectedImagesAdapter != null) {
            HashMap<Integer, Boolean> boolean_list = new HashMap<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                boolean_list.put(i, false);
            }
            selectedImagesAdapter.setUpdatedList(imagePaths, boolean_list);
        }

    }

    @Override
    public void onBackPressed() {
        // Path of the temporary resize folder that SlideShowSettingActivity writes resized JPEGs
        // into; it is removed before leaving this screen.
        File file = new File(AppApplication.RESIZE_PATH_TEMP);
        if(file.exists()){
            file.delete();
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.ShowDashboardfullscreenadd();
        setContentView(R.layout.activity_slide_show_preview);

        // Read before Initialize and SetAdapter so the merge click can route by fromWhere.
        extras = getIntent().getExtras();
        if(extras != null){
            fromWhere = extras.getString("from_where");
        }
        Initialize();
        imagePaths = GetAllImages();
        if(imagePaths != null){
            SetAdapter();
        }
       // Wired last so every view the listeners touch has already been found.
       Onclick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_sort, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each sort item is consumed even when imagePaths is null, in which case nothing is
        // sorted.
        if (id == R.id.sort_by_newest) {
            if (imagePaths != null) {
                SortByNewest(true);
            }
            return true;
        } else if (id == R.id.sort_by_oldest) {
            if (imagePaths != null) {
                SortByOldest();
            }
            return true;
        } else if (id == R.id.sort_by_title) {
            if (imagePaths != null) {
                SortByTitle();
            }
            return true;
        } else if (id == android.R.id.home) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        // Pauses the banner before the activity pauses; onResume resumes it, mirroring this order.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
