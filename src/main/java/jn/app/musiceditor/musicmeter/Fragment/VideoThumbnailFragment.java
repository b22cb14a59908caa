/*
 * Shows the files found in the thumbnail folder and opens a preview for a tapped one. onCreateView
 * looks up the views, then starts a background task that lists the folder. Back on the main
 * thread, the task either fills the grid or shows the no-data panel. Taps send the folder path and
 * the tapped position to FramePreviewActivity. Deleteimage removes one path by index and keeps the
 * grid and the empty state in step.
 */
package jn.app.musiceditor.musicmeter.Fragment;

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

/**
 * Lists the saved thumbnail images as a 2-column grid. The static fields let Deleteimage update
 * the list and views without an instance. They refer to the most recently created view, the views
 * until it is destroyed.
 */
public class VideoThumbnailFragment extends Fragment implements SongItemClickInterface {
    View rootView;
    static RecyclerView recyclerView;

    /**
     * Written by doInBackground on a worker thread and read in onPostExecute on the main thread
     * after the task finishes.
     */
    ArrayList<String> imagePaths;
    /**
     * The listing task sets this to the list GetAllImages returned, so imagePaths and the
     * adapter's data are one object with it. Removals made in Deleteimage therefore show in the adapter.
     */
    static ArrayList<String> allImagePaths;

    static RelativeLayout noDataLayout;
    static AdapterForAllExtractedFrame frameAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        // Initialize runs before the task, so the views the result touches are already looked up.
        Initialize();
        GetallData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static views only while they still belong to this view. If a newer instance
        // has replaced them, its references stay. The check compares the stored RecyclerView by
        // identity with this view's own.
        if (rootView != null && recyclerView == rootView.findViewById(R.id.join_audio_list)) {
            recyclerView = null;
            noDataLayout = null;
            frameAdapter = null;
        }
        // A null rootView tells a listing task that is still running that the view is gone.
        rootView = null;
    }

    private void GetallData() {
        // The task ignores the string argument, and its returned string is not used.
        new VideoThumbnailFragment.loadVideos().execute("");
    }

    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
        // Starts empty, so Deleteimage has a list even before loading finishes. Any index into
        // that empty list throws, and Deleteimage's catch absorbs it.
        allImagePaths = new ArrayList<>();
    }

    @Override
    public void OnSongItemClick(Song songItem, int position) {
        // Only the folder path and the grid position are sent; the song argument is not used.
        Intent intent = new Intent(getActivity(), FramePreviewActivity.class);
        intent.putExtra("save_path", AppApplication.THUMBNAIL_VIDEO_PATH);
        intent.putExtra("frome_where", "video_thumbnail_fragment");
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void OnVideoItemClick(Video videoItem, int position) {

    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            imagePaths = GetAllImages();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The view was destroyed while the listing ran, so no views are touched.
            if (rootView == null) {
                return;
            }
            if (imagePaths != null) {
                allImagePaths = imagePaths;
                // An empty folder shows the no-data panel in place of the grid.
                if (imagePaths.size() != 0) {
                    SetSongadapter();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void SetSongadapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        frameAdapter = new AdapterForAllExtractedFrame(getActivity(), imagePaths);
        frameAdapter.setinterface(VideoThumbnailFragment.this);
        recyclerView.setAdapter(frameAdapter);
    }

    private ArrayList<String> GetAllImages() {
        // listFiles returns null when the folder is missing or can't be listed; that case yields
        // an empty list, not null. Every entry is taken without a type filter, in the order
        // listFiles gives.
        File folder = new File(AppApplication.THUMBNAIL_VIDEO_PATH);

        File[] filesPath = folder.listFiles();
        ArrayList<String> foundPaths = new ArrayList<>();
        if (filesPath != null) {
            for (int index = 0; index < filesPath.length; index++) {
                foundPaths.add(filesPath[index].getAbsolutePath());
            }
        }
        return foundPaths;
    }

    public static void Deleteimage(int index) {
        try {
            if (allImagePaths != null) {
                // Removes by index, not by value. An index out of range throws, and the catch
                // leaves the list and views as they were.
                allImagePaths.remove(index);
                if (frameAdapter != null) {
                    frameAdapter.notifyItemRemoved(index);
                    // Rebinds the items from the removed index onward so their positions are
                    // current for click callbacks.
                    frameAdapter.notifyItemRangeChanged(index, allImagePaths.size());
                }
                // Removing the last path swaps the grid for the no-data panel. If the views were
                // already released, the resulting exception is absorbed by the catch.
                if (allImagePaths.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }
}
