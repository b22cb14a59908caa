/*
 * Shows the image files of one folder in a swipeable pager and lets the user share or delete the
 * image on screen. The pager opens at an index passed in by the calling screen. onCreate reads the
 * folder path, start index and caller key from the intent, binds views and a banner ad, starts a
 * background task that lists the folder, then wires the buttons. The task fills imagePaths, which
 * the adapter, the share and delete handlers and the delete dialog all index by the pager's
 * current item. A confirmed delete removes the file, tells the calling screen the index, then
 * drops the path and refreshes the adapter.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Adapter.CustomPagerAdapter;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Fragment.ImageEffectFragment;
import jn.app.musiceditor.musicmeter.Fragment.PanoramaFragment;
import jn.app.musiceditor.musicmeter.Fragment.StitchImageFragment;
import jn.app.musiceditor.musicmeter.Fragment.VideoThumbnailFragment;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class FramePreviewActivity extends AppCompatActivity {

    /**
     * savePath is the folder scanned for images; fromWhere is the caller key that picks the title
     * and decides which screen is told about deletions.
     */
    String savePath,fromWhere;
    RelativeLayout shareLayout,deleteLayout,leftArrow,rightArrow,noDataLayout;
    LinearLayout dataLayout;
    ViewPager pager;
    ImageView backArrow;
    /**
     * Collects the scanned paths; GetAllImages appends to this list and returns the same object,
     * so imagePaths and loadedImages refer to one list.
     */
    ArrayList<String> loadedImages = new ArrayList<>();
    CustomPagerAdapter pagerAdapter;
    Bundle extras;
    ArrayList<String> imagePaths;
    /**
     * Index of the image shown first; stays 0 when the intent has no extras.
     */
    int position;
    RelativeLayout adLayout;
    AdView adView;
    MyTextView titleText;

    /**
     * Lists only the direct regular files of savePath, skipping any named .nomedia in any letter
     * case, and does not enter subdirectories. listFiles returns null when the path is not a
     * readable directory, which leaves the list empty. File.listFiles guarantees no order, so the
     * start index selects within whatever order the file system returns.
     */
    private ArrayList<String> GetAllImages() {
        File f = new File(savePath);
        File[] files = f.listFiles();
        if(files!=null){
            for(int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    if(!(files[i].getName().equalsIgnoreCase(".nomedia")))
                    {
                        loadedImages.add(files[i].getAbsolutePath());
                    }
                }
            }
        }
        return loadedImages;
    }

    private void GetallData()
    {
        // The task never reads its argument; it only fills the varargs.
        new loadSongs().execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_preview);

        // A missing string key yields null and a missing index yields 0.
        extras = getIntent().getExtras();
        if (extras != null)
        {
            savePath=extras.getString("save_path");
            position=extras.getInt("position");
            fromWhere=extras.getString("frome_where");
        }

        // Views must be bound before GetallData, whose task later shows the pager or the no-data
        // layout, and before Onclick attaches listeners to them.
        Initialize();
        GetallData();
        Onclick();

    }

    private void Initialize(){

        rightArrow=findViewById(R.id.right_arrow);
        backArrow=findViewById(R.id.back_arrow);
        leftArrow=findViewById(R.id.left_arrow);
        noDataLayout=findViewById(R.id.no_data_relative);
        dataLayout=findViewById(R.id.data_layout);
        pager=findViewById(R.id.pager);
        deleteLayout=findViewById(R.id.delete_layout);
        shareLayout=findViewById(R.id.share_layout);
        titleText=findViewById(R.id.title);

        // Each caller key maps to one title string; an unmatched key leaves the title set by the
        // layout.
        if(fromWhere.equals("extract_frame"))
        {
            titleText.setText(getResources().getString(R.string.extract_frame));
        }
        else if(fromWhere.equals("video_thumbnail_fragment"))
        {
            titleText.setText(getResources().getString(R.string.video_thumb));
        }
        else if(fromWhere.equals("stitch_image_fragment"))
        {
            titleText.setText(getResources().getString(R.string.image_stitch));
        }
        else if(fromWhere.equals("panorama_fragment"))
        {
            titleText.setText(getResources().getString(R.string.pano_swipe));
        }
        else if(fromWhere.equals("image_effect_fragment"))
        {
            titleText.setText(getResources().getString(R.string.image_effect));
        }


        LoadAdd();
    }

    /**
     * The banner is added only when the network is available and a view comes back; otherwise its
     * container stays hidden and adView stays null, so the lifecycle methods skip it.
     */
    private void LoadAdd(){
        adLayout=findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(FramePreviewActivity.this))
        {
            adView=AppApplication.GetSmartBannerView(FramePreviewActivity.this);
            if(adView!=null){
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick()
    {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pagerAdapter is set only once the scan has found images, so these taps do
                // nothing while loading or on an empty folder.
                if(pagerAdapter==null) return;
                Utils.ShareImage(FramePreviewActivity.this,imagePaths.get(pager.getCurrentItem()));
                }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pagerAdapter==null) return;
                String selected_image=imagePaths.get(pager.getCurrentItem());
                // Takes the text after the last slash, e.g. /a/b/frame_3.jpg gives frame_3.jpg;
                // with no slash lastIndexOf returns -1, so the whole path is used.
                String file_name=selected_image.substring(selected_image.lastIndexOf("/")+1);

                ShowDeleteDialog(file_name,pager.getCurrentItem());
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index into the adapter's range, so on the last page (and on
                // the first, for the left arrow) the tap leaves the page unchanged.
                pager.setCurrentItem(pager.getCurrentItem()+1);
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem()-1);
            }
        });

    }

    /**
     * Runs the folder scan off the main thread: doInBackground assigns imagePaths, then
     * onPostExecute, on the main thread, shows either the pager or the no-data layout. Its String
     * result is not read.
     */
    private class loadSongs extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... strings) {
            imagePaths=GetAllImages();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // A null list and an empty list both end in the no-data layout.
            if(imagePaths!=null)
            {
                if(imagePaths.size()!=0)
                {
                    SetAdapter();
                }
                else
                {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void SetAdapter()
    {
        pagerAdapter=new CustomPagerAdapter(FramePreviewActivity.this,imagePaths);
        pager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter.
        pager.setCurrentItem(position);
    }

    /**
     * position is the page index captured when delete was tapped, and it shadows the start-index
     * field.
     */
    private void ShowDeleteDialog(String filename, final int position)
    {
        final Dialog dialog=new Dialog(FramePreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView message_text=(MyTextView) dialog.findViewById(R.id.message_text);
        TextView ok_text=(MyTextView) dialog.findViewById(R.id.ok_text);
        ok_text.setAllCaps(true);
        ok_text.setText(getResources().getString(R.string.delete));
        TextView cancel_text=(MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancel_image=(ImageView) dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel_text.setVisibility(View.VISIBLE);
        message_text.setText(getResources().getString(R.string.delete_alert)+" "+filename+" ?");

        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a true result from Utils.Deleteimage updates the lists; on false the dialog
                // closes and the pager stays as it was.
                dialog.dismiss();
                if(Utils.Deleteimage(FramePreviewActivity.this,imagePaths.get(position)))
                {
                    // Only the screen that opened this one is told the index, before the removal
                    // below, which shifts later indices down by one.
                    if(fromWhere.equals("extract_frame")) ShowCreatedAllFrameActivity.Deleteimage(position);
                    if(fromWhere.equals("video_thumbnail_fragment")) VideoThumbnailFragment.Deleteimage(position);
                    if(fromWhere.equals("stitch_image_fragment")) StitchImageFragment.Deleteimage(position);
                    if(fromWhere.equals("image_effect_fragment")) ImageEffectFragment.Deleteimage(position);
                    if(fromWhere.equals("panorama_fragment")) PanoramaFragment.Deleteimage(position);
                    imagePaths.remove(position);

                    // The adapter gets the list after the removal; e.g. deleting index 2 of 5
                    // leaves 4 pages, with the old pages 3 and 4 now at 2 and 3.
                    pagerAdapter.setupdateddata(imagePaths);

                    // Deleting the last image hides the pager area and shows the no-data layout in
                    // its place.
                    if(imagePaths.size()==0)
                    {
                        dataLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * These lifecycle methods forward destroy, pause and resume to the banner only when one was
     * loaded.
     */
    @Override
    protected void onDestroy() {
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(adView!=null){
            adView.resume();
        }
        super.onResume();
    }

}
