/*
 * Finds the image files in the stitch-image folder on a background task and shows them in a
 * two-column grid, or shows a no-data panel when there are none. onCreateView binds the views and
 * then starts the load, and onPostExecute hands the found list to the adapter. The list and views
 * are static, so Deleteimage can drop a row from outside the fragment. A tap forwards the folder
 * and the tapped index to a preview screen.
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
 * Lists the image files in AppApplication.STITCH_IMAGE_PATH in a two-column grid and opens
 * FramePreviewActivity on tap. The view and list fields are static so the static Deleteimage can
 * reach them, and each newly created view replaces them; destroying it clears the view fields.
 */
public class StitchImageFragment extends Fragment implements SongItemClickInterface {
    View stitchRootView;
    static RecyclerView stitchImageList;
    static RelativeLayout stitchNoDataLayout;
    static AdapterForAllExtractedFrame stitchAdapter;
    ArrayList<String> stitchImageFiles;
    static ArrayList<String> stitchImagePaths;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        stitchRootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return stitchRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Another instance's onCreateView may have overwritten the static fields. Comparing the
        // static list with this view's own RecyclerView clears them only while they still belong
        // to this view, so a newer fragment's grid keeps working.
        if (stitchRootView != null && stitchImageList == stitchRootView.findViewById(R.id.join_audio_list)) {
            stitchImageList = null;
            stitchNoDataLayout = null;
            stitchAdapter = null;
        }
        stitchRootView = null;
    }

    /**
     * Removes the row at position from the shared list and tells the adapter, or does nothing when
     * no list has been set up yet. Any exception, such as an index out of range, is caught and
     * ignored, and the list stays as it was.
     */
    public static void Deleteimage(final int position) {
        try {
            if (stitchImagePaths != null) {
                stitchImagePaths.remove(position);
                if (stitchAdapter != null) {
                    stitchAdapter.notifyItemRemoved(position);
                    // Rows after the removed one shift down, so their bound positions are
                    // refreshed. With five paths and position 1, four remain and rebinding starts
                    // at position 1.
                    stitchAdapter.notifyItemRangeChanged(position, stitchImagePaths.size());
                }

                // Deleting the last image swaps the grid for the no-data panel.
                if (stitchImagePaths.size() == 0) {
                    stitchImageList.setVisibility(View.GONE);
                    stitchNoDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the folder off the main thread, then binds the result on the main thread in
     * onPostExecute.
     */
    private class loadVideos extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            // onPostExecute sets stitchImagePaths to the list GetAllImages returns, so
            // stitchImageFiles and stitchImagePaths are one list. Removals made by Deleteimage
            // act on the list handed to the adapter.
            stitchImageFiles = GetAllImages();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The view may have been destroyed while the folder was being read; this check keeps
            // the method from touching the views of a layout that is gone.
            if (stitchRootView == null) {
                return;
            }
            if (stitchImageFiles != null) {
                // Replaces the empty list that Initialize set, so Deleteimage now edits the loaded
                // paths.
                stitchImagePaths = stitchImageFiles;
                if (stitchImageFiles.size() != 0) {
                    SetSongadapter();

                } else {
                    stitchImageList.setVisibility(View.GONE);
                    stitchNoDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                stitchImageList.setVisibility(View.GONE);
                stitchNoDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    private void Initialize() {
        stitchImageList = stitchRootView.findViewById(R.id.join_audio_list);
        stitchNoDataLayout = stitchRootView.findViewById(R.id.no_data_relative);
        // A fresh list for each view stops Deleteimage from editing the old view's list before
        // the load replaces it.
        stitchImagePaths = new ArrayList<>();

    }

    private void SetSongadapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        stitchImageList.setLayoutManager(gridLayoutManager);
        // Item changes never change the grid's own size, so RecyclerView can skip a full relayout
        // when rows are added or removed.
        stitchImageList.setHasFixedSize(true);
        stitchAdapter = new AdapterForAllExtractedFrame(getActivity(),
                stitchImageFiles);
        // Taps on grid items come back to OnSongItemClick.
        stitchAdapter.setinterface(this);
        stitchImageList.setAdapter(stitchAdapter);
    }

    private ArrayList<String> GetAllImages() {
        File directory = new File(AppApplication.STITCH_IMAGE_PATH);

        // get all the files from a directory
        File[] fList = directory.listFiles();
        ArrayList<String> foundPaths = new ArrayList<>();

        if (fList != null) {
            for (int i = 0; i < fList.length; i++) {
                // only regular files, skipping .nomedia
                if (fList[i].isFile()) {
                    if (!fList[i].getName().equalsIgnoreCase(".nomedia")) {
                        String path = fList[i].getAbsolutePath();
                        foundPaths.add(path);
                    }
                }
            }
        }

        return foundPaths;
    }


    private void GetallData() {
        new loadVideos().execute("");
    }

    @Override
    public void OnSongItemClick(Song song, int pos) {
        Intent intent = new Intent(getActivity(), FramePreviewActivity.class);
        intent.putExtra("save_path", AppApplication.STITCH_IMAGE_PATH);
        intent.putExtra("frome_where", "stitch_image_fragment");
        intent.putExtra("position", pos);
        startActivity(intent);
    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {

    }
}
