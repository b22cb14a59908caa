/*
 * Shows the images picked on the previous screen, lets the user set an output width and height on
 * two seek bars, then resizes each image to that size, writes the results as JPEGs into the
 * temporary resize folder and starts ShowVideoProgressActivity with their paths. onCreate finds
 * views, builds the grid, starts MyAsync and then wires listeners. MyAsync decodes each image off
 * the main thread to collect its dimensions and, back on the main thread, gives both seek bars the
 * largest width or height found as their maximum. Each bar's listener rescales the other from
 * getOriginalWidth and getOriginalHeight.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForImageList;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class SlideShowSettingActivity extends AppCompatActivity {

    RecyclerView imageRecyclerView;
    RelativeLayout makeSlideshowLayout, cancelLayout, addLayout;
    SeekBar heightSeekBar,widthSeekBar;
    /**
     * Filled by MyAsync in the background, one entry per image that decodes.
     */
    ArrayList<Integer> heights = new ArrayList<>();
    ArrayList<Integer> widths = new ArrayList<>();
    /**
     * All widths followed by all heights; only its largest value is used, as the seek bar maximum.
     */
    ArrayList<Integer> dimensions = new ArrayList<>();
    ArrayList<String> imageList;
    AdapterForImageList imageAdapter;
    Bundle intentExtras;
    ImageView backArrow;
    /**
     * Output JPEG paths from the latest OK in the file-name dialog; cleared at the start of each
     * run.
     */
    ArrayList<String> savedPaths;
    AdView adView;
    MyTextView widthText, heightText;

    private void Initialize(){
        savedPaths = new ArrayList<>();
        imageRecyclerView = (RecyclerView) findViewById(R.id.song_recycler);
        makeSlideshowLayout = (RelativeLayout) findViewById(R.id.make_slideshow);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        heightSeekBar = (SeekBar) findViewById(R.id.heightseekbar);
        widthSeekBar = (SeekBar) findViewById(R.id.widthseekbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        widthText = (MyTextView) findViewById(R.id.widthtext);
        heightText = (MyTextView) findViewById(R.id.heighttext);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        LoadAdd();
    }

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
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        makeSlideshowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both bars must be above 0, so getResizedBitmap is never asked for a zero width
                // or height.
                if(heightSeekBar.getProgress()!= 0 && widthSeekBar.getProgress() != 0){
                    ShowFileNameDialog(imageList);
                }else{
                    AppApplication.ShowCustomToast(SlideShowSettingActivity.this, getResources().getString(R.string.width_height_error));
                }

            }
        });

        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // mwidth over mHeight is the ratio of the two maximums. Once MyAsync gives both
                // bars the same maximum, say 1920, both values are 3840, so height 600 sets width
                // 600 * 3840 / 3840 = 600; integer division truncates, and setProgress fires the
                // width bar's own listener in turn.
                int mHeight = getOriginalHeight();
                int mwidth = getOriginalWidth();

                // keep the width in proportion to the chosen height
                widthSeekBar.setProgress(heightSeekBar.getProgress() * mwidth / mHeight);
                widthText.setText(""+widthSeekBar.getProgress());
                heightText.setText(""+heightSeekBar.getProgress());
            }
        });
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Mirror of the height listener with the ratio inverted; both labels are refreshed
                // because either bar may have changed here.
                int mHeight = getOriginalHeight();
                int mwidth = getOriginalWidth();
                // keep the height in proportion to the chosen width
                heightSeekBar.setProgress(widthSeekBar.getProgress() * mHeight / mwidth);
                widthText.setText(""+widthSeekBar.getProgress());
                heightText.setText(""+heightSeekBar.getProgress());
            }
        });

    }

    /**
     * Taken from the bar's current maximum, not from any image; since onPostExecute sets the same
     * maximum on both bars, this equals getOriginalWidth and the listeners' ratio is 1.
     */
    public int getOriginalHeight() {
        return heightSeekBar.getMax() * 2;
    }

    public int getOriginalWidth() {
        return widthSeekBar.getMax() * 2;
    }

    /**
     * Scales to the width and height chosen on the seek bars.
     * Passing false turns off bilinear filtering.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap) {
        Bitmap newBitmap;
        newBitmap = Bitmap.createScaledBitmap(bitmap, widthSeekBar.getProgress(), heightSeekBar.getProgress(), false);
        return newBitmap;
    }

    /**
     * Writes the bitmap into the temporary resize folder under a name taken from the current time
     * in milliseconds. mkdirs creates any missing parent folders too. Returns null on any I/O failure.
     */
    private File SaveNewFile(Bitmap bitmap){

        try {
            File dir = new File(AppApplication.RESIZE_PATH_TEMP);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File new_file = new File(AppApplication.RESIZE_PATH_TEMP, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(new_file.getAbsolutePath())) {
                // Quality 100 is the highest JPEG setting; try-with-resources closes the stream
                // even when compress or flush fails.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                return new_file;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void SetAdapter() {
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        imageRecyclerView.setLayoutManager(linearLayoutManager);
        imageRecyclerView.setHasFixedSize(true);
        imageAdapter = new AdapterForImageList(SlideShowSettingActivity.this, imageList);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * Asks for an output name, prefilled from getSplitAutoGenerateName, and on OK resizes and
     * saves every path in paths before moving on.
     */
    private void ShowFileNameDialog(final ArrayList<String> paths){
        // custom dialog
        final Dialog dialog;
        dialog = new Dialog(SlideShowSettingActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Outside touches do not close the dialog; only the cancel image, the cancel text or a
        // valid OK do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText fileNameEdit = (MyEditText) dialog.findViewById(R.id.filename_edittext);

        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

        convertImage.setImageResource(R.drawable.ic_console);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        fileNameEdit.setText(AppApplication.getSplitAutoGenerateName(getResources().getString(R.string.app_name), "Slide_Show"));

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fileName = fileNameEdit.getText().toString();
                // An empty name keeps the dialog open and shows the error label instead of
                // starting any work.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEdit, errorMessageText);

                } else {
                    dialog.dismiss();
                    // Cleared so a second OK does not carry over paths from the first.
                    savedPaths.clear();
                    // Runs inside the click handler, so decoding, scaling and writing happen on
                    // the main thread one image at a time. Images that fail to decode or save are
                    // skipped, so 5 inputs with 1 unreadable give 4 outputs.
                    for(int i = 0; i < paths.size(); i++){
                        Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i));
                        if(bitmap == null){
                            continue;
                        }
                        Bitmap resizedBitmap = getResizedBitmap(bitmap);
                     File file = SaveNewFile(resizedBitmap);
                     if(file != null){
                         String filePath = file.getAbsolutePath();
                         savedPaths.add(filePath);
                     }
                    }
                    // The next screen receives the mode "make_slide_show", the chosen name and the
                    // resized paths, not the originals.
                    Intent intent = new Intent(SlideShowSettingActivity.this, ShowVideoProgressActivity.class);
                    intent.putExtra("from_where", "make_slide_show");
                    intent.putExtra("file_name", fileName);
                    intent.putStringArrayListExtra("selected_path", savedPaths);
                    startActivity(intent);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_setting);
        if(AppApplication.isNetworkAvailable(this)){
            AppApplication.LoadFullScreenAdd(this);
        }
        intentExtras = getIntent().getExtras();
        if(intentExtras != null){
            // Comes from SlideShowPreviewActivity under "image_list"; stays null when the intent
            // has no extras.
            imageList = intentExtras.getStringArrayList("image_list");
        }
       Initialize();
       SetAdapter();
        // Started after Initialize because onPostExecute sets the maximums on seek bars found
        // there.
        new MyAsync().execute();
        Onclick();
    }

    /**
     * Fills widths, heights and dimensions on a background thread and applies them to the seek
     * bars in onPostExecute on the main thread.
     */
    class MyAsync extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            if(imageList != null){

                for(int i = 0; i < imageList.size(); i++){
                    File file = new File(imageList.get(i));
                    // The whole bitmap is decoded just to read its size; files that fail to decode
                    // add nothing.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if(bitmap == null){
                        continue;
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    widths.add(width);
                    heights.add(height);
                }
                // For a 1920x1080 image and an 800x1200 image, dimensions becomes [1920, 800,
                // 1080, 1200].
                dimensions.addAll(widths);
                dimensions.addAll(heights);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // dimensions is empty when imageList is null or nothing decoded; Collections.max
            // throws on an empty collection, so the maximums are then left as they were.
            if(imageList != null && !dimensions.isEmpty()){
                // Both bars share one maximum, 1920 in the example above, so either side can reach
                // the longest edge of any image.
                heightSeekBar.setMax(Collections.max(dimensions));
                widthSeekBar.setMax(Collections.max(dimensions));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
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

        // The home item is consumed with no action; every item this code does not handle goes to
        // the superclass.
        if (id == android.R.id.home) {
            return true;
        } else if(id == R.id.action_rate){
            AppApplication.rateApp(SlideShowSettingActivity.this);
            return true;
        }else if(id == R.id.action_share){
            AppApplication.shareApp(SlideShowSettingActivity.this);
            return true;
        }else if(id == R.id.action_moreapp){
            AppApplication.moreApp(SlideShowSettingActivity.this);
            return true;
        }else if(id == R.id.action_setting){
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }else if(id == R.id.action_savefile){
            startActivity(new Intent(this, NewCollectionActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        // Pauses the banner before the activity pauses; onResume resumes it before the superclass
        // call, mirroring this order.
        if(adView != null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(adView != null){
            adView.resume();
        }
        super.onResume();
    }
}
