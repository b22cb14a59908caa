/*
 * Lists the files in the folder passed as the "save_path" extra in a two-column grid and opens
 * FramePreviewActivity at the tapped position. onCreate reads the extra and Initialize looks up
 * the views and resets the shared list. An AsyncTask then scans the folder off the main thread
 * and, on completion, either builds the adapter or shows the empty-state layout. The list, adapter
 * and layouts are static so Deleteimage can drop an entry and refresh the grid without an
 * instance, and onDestroy clears them only while they still belong to this instance.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForAllExtractedFrame;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ShowCreatedAllFrameActivity extends AppCompatActivity implements SongItemClickInterface {

    ImageView backArrow;
    RecyclerView songRecycler;
    Bundle extras;
    /**
     * Static so Deleteimage can reach it; it is set by the most recent instance and nulled in
     * onDestroy.
     */
    static AdapterForAllExtractedFrame frameAdapter;
    MyTextView titleText;
    RelativeLayout mergeAudioLayout;
    static RelativeLayout adLayout, noDataLayout;
    static LinearLayout dataLayout;
    AdView adView;
    static ArrayList<String> imagePaths;
    String savePath;
    loadSongs loadTask;

    /**
     * Removes pos from the shared list, reports the removed item and the shifted tail to the
     * adapter, and switches to the empty-state view once nothing is left. For example, with 3
     * paths, Deleteimage(0) leaves 2, then notifies a removal at 0 and a changed range starting at
     * 0 of size 2. Any exception, such as an out-of-range pos, is caught and ignored.
     */
    public static void Deleteimage(int pos) {
        try {
            if (imagePaths != null) {
                imagePaths.remove(pos);
                if (frameAdapter != null) {
                    frameAdapter.notifyItemRemoved(pos);
                    frameAdapter.notifyItemRangeChanged(pos, imagePaths.size());
                }
                if (imagePaths.size() == 0) {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Collects only regular files, skipping subfolders and ".nomedia" in any case. listFiles
     * returns null for a missing or unreadable folder, which leaves the list empty. savePath must
     * be set, since new File(null) throws NullPointerException.
     */
    private ArrayList<String> GetAllImages() {
        File f = new File(savePath);
        File[] files = f.listFiles();
        ArrayList<String> foundPaths = new ArrayList<>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    if (!file.getName().equalsIgnoreCase(".nomedia")) {
                        foundPaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        return foundPaths;
    }

    private void GetallData() {
        // Kept in loadTask so onDestroy can cancel it; the passed string is never read by
        // doInBackground.
        loadTask = new loadSongs();
        loadTask.execute(new String[]{""});
    }

    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        songRecycler = findViewById(R.id.song_recycler);
        mergeAudioLayout = findViewById(R.id.merge_audio);
        noDataLayout = findViewById(R.id.no_data_relative);
        dataLayout = findViewById(R.id.data_layout);
        mergeAudioLayout.setVisibility(View.GONE);

        titleText = findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.extract_frame));

        // A fresh list stops Deleteimage from editing the previous instance's list before the
        // load replaces it.
        imagePaths = new ArrayList<>();
        LoadAdd();
    }

    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        boolean b = AppApplication.isNetworkAvailable(this);
        if (b) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void SetAdapter() {
        // Two columns per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        songRecycler.setLayoutManager(layoutManager);
        songRecycler.setHasFixedSize(true);
        // Built from the list the task just placed in imagePaths, with this activity as the click
        // callback.
        frameAdapter = new AdapterForAllExtractedFrame(this, imagePaths);
        frameAdapter.setinterface(this);
        songRecycler.setAdapter(frameAdapter);
    }

    @Override
    public void OnSongItemClick(Song Mysong, int pos) {
        Intent intent = new Intent(ShowCreatedAllFrameActivity.this, FramePreviewActivity.class);
        intent.putExtra("save_path", savePath);
        intent.putExtra("frome_where", "extract_frame");
        intent.putExtra("position", pos);
        startActivity(intent);
    }

    @Override
    public void OnVideoItemClick(Video myAlbum, int pos) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.Showfullscreenadd();
        setContentView(R.layout.activity_slide_show_preview);
        extras = getIntent().getExtras();
        if (extras != null) {
            savePath = extras.getString("save_path");
        }
        // Initialize has to come before the load, because the task's completion uses songRecycler
        // and the layouts that Initialize finds.
        Initialize();
        GetallData();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (loadTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a load that
            // finishes late does not touch this destroyed screen.
            loadTask.cancel(true);
        }
        // A newer instance may already have replaced the static fields. They are cleared only when
        // dataLayout is still this activity's own view, so a newer screen keeps its adapter and
        // layouts.
        if (dataLayout == findViewById(R.id.data_layout)) {
            frameAdapter = null;
            adLayout = null;
            noDataLayout = null;
            dataLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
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

    /**
     * The returned string is ignored; the result travels in loadedPaths.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {
        ArrayList<String> loadedPaths;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; onPostExecute makes the new list imagePaths.
            loadedPaths = GetAllImages();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            imagePaths = loadedPaths;
            if (imagePaths != null) {
                // An empty result, for example from an empty or unreadable folder, shows the
                // empty-state layout instead of a grid.
                if (imagePaths.size() != 0) {
                    SetAdapter();
                } else {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
