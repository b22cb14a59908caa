/*
 * Shows the image files in the image-effect directory as a two-column grid and opens a preview
 * when one is tapped. onCreateView looks up the views and resets imagePaths, then starts
 * loadVideos. Its background step collects file paths, and its main-thread step publishes them to
 * imagePaths and builds the adapter or shows the empty-state layout. Deleteimage edits that list
 * and adapter through the static fields, which onDestroyView clears only while they still belong
 * to this view.
 */
package jn.app.musiceditor.musicmeter.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Activity.FramePreviewActivity;
import jn.app.musiceditor.musicmeter.Adapter.AdapterForAllExtractedFrame;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;

public class ImageEffectFragment  extends Fragment implements SongItemClickInterface {
    View rootView;
    /**
     * These fields are static so that Deleteimage can be called without an instance. They hold the
     * views and list of the most recently created view, the views until it is destroyed.
     */
    static RecyclerView recyclerView;
    static ArrayList<String> imagePaths;
    static RelativeLayout noDataLayout;
    /**
     * Written on the background thread; once onPostExecute runs it is the same list object as
     * imagePaths.
     */
    ArrayList<String> images;
    static AdapterForAllExtractedFrame adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static views are cleared only if they came from this view; if a newer view has
        // already stored its own, the comparison fails and those are kept.
        if (rootView != null && recyclerView == rootView.findViewById(R.id.join_audio_list)) {
            recyclerView = null;
            noDataLayout = null;
            adapter = null;
        }
        // Clearing rootView is the signal onPostExecute checks so that it does not touch views
        // after destruction.
        rootView = null;
    }
    /**
     * Removes the path at position and notifies the adapter; for example, with 3 images, removing
     * index 0 leaves 2 and rebinds 2 items from index 0. Any exception, such as an out-of-range
     * position or views already cleared, is caught and dropped; in that case any removal already
     * done stays.
     */
    public static void Deleteimage(int position)
    {
        try {
            if (imagePaths != null) {
                imagePaths.remove(position);
                // adapter is null until a load finds at least one image, and after onDestroyView;
                // in those cases only the list changes.
                if (adapter != null) {
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, imagePaths.size());
                }
                if (imagePaths.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e)
        {
        }
    }
    private ArrayList<String> GetAllImages(){
        File musicfolder = new File(AppApplication.IMAGE_EFFECT_PATH);
        // listFiles returns null for a missing or unreadable directory; an empty list is returned
        // in that case.
        File[] all_files = musicfolder.listFiles();
        ArrayList<String> foundPaths = new ArrayList<>();
        if (all_files == null) {
            // Both return paths hand back a new list. onPostExecute makes it imagePaths, so images
            // and imagePaths are the same list, and Deleteimage edits the list the adapter shows.
            return foundPaths;
        }
        if (all_files != null && all_files.length != 0) {
            for (int i = 0; i < all_files.length; i++) {
                File file = all_files[i];
                // Only plain files are kept; subdirectories are skipped, and the .nomedia marker
                // is left out in any letter case.
                if (file.isFile() ) {
                    if(!file.getName().equalsIgnoreCase(".nomedia"))
                    {
                        foundPaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        return foundPaths;
    }

    private void GetallData() {
        loadVideos loadVideos = new loadVideos();
        loadVideos.execute("");
    }

    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout=rootView.findViewById(R.id.no_data_relative);
        // A fresh list is made each time the view is created, so Deleteimage does not edit the
        // old view's list before the load replaces it.
        imagePaths=new ArrayList<String>();
    }
    private void SetSongadapter() {
        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForAllExtractedFrame(getActivity(), images);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }
    @SuppressLint("StaticFieldLeak")
    private class loadVideos extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
           images = GetAllImages();
           return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The view was destroyed before the load finished, so its views must not be touched.
            if (rootView == null) {
                return;
            }
            if(images!=null){
                // imagePaths is set even when empty, so Deleteimage always works on the loaded
                // list.
                imagePaths=images;
                if(images.size()!=0){
                    SetSongadapter();
                }
                else{
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void OnSongItemClick(Song song, int position) {
        // The Song argument is not read; the preview gets the directory, the origin under the key
        // "frome_where", and the tapped position.
        Intent intent=new Intent(getActivity(),FramePreviewActivity.class);
        intent.putExtra("save_path",AppApplication.IMAGE_EFFECT_PATH);
        intent.putExtra("frome_where", "image_effect_fragment");
        intent.putExtra("position",position);
        startActivity(intent);
    }

    @Override
    public void OnVideoItemClick(Video video, int position) {

    }
}
