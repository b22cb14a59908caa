/*
 * Shows the files in the folder AppApplication.PANORAMA as a two-column grid; tapping one opens
 * FramePreviewActivity with the folder path and the tapped position. The view, adapter and path
 * list are kept in static fields so that the static Deleteimage can remove an entry and update the
 * grid without a fragment instance. Initialize resets imagePaths on each view creation, and the
 * background load replaces it with the loaded list. onDestroyView clears the static views only
 * while they still belong to this fragment's view.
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

public class PanoramaFragment extends Fragment implements SongItemClickInterface {

    @Override
    public void OnSongItemClick(Song audio, int position) {
        Intent i = new Intent(getActivity(), FramePreviewActivity.class);
        i.putExtra("save_path", AppApplication.PANORAMA);
        // The extra keys are "save_path", "frome_where" and "position", spelled exactly as shown.
        i.putExtra("frome_where", "panorama_fragment");
        i.putExtra("position", position);
        startActivity(i);
    }



    /**
     * Item taps arrive through OnSongItemClick, so the video callback is left empty.
     */
    @Override
    public void OnVideoItemClick(Video video, int position) {

    }




    View rootView;


    /**
     * Static so that the static Deleteimage can reach them without an instance. They hold the
     * views of the most recently created fragment view until that view is destroyed.
     */
    static RecyclerView imageList;
    static RelativeLayout noDataLayout;
    static AdapterForAllExtractedFrame imageAdapter;

    static ArrayList<String> imagePaths;

    /**
     * Written on the background thread by loadVideos and null until the first load has finished.
     */
    ArrayList<String> loadedImagePaths;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The RecyclerView is compared with this view's own, so when an older view is destroyed it
        // does not clear statics already taken over by a newer one.
        if (rootView != null && imageList == rootView.findViewById(R.id.join_audio_list)) {
            imageList = null;
            noDataLayout = null;
            imageAdapter = null;
        }
        // A null rootView signals to onPostExecute that the view is gone and must not be touched.
        rootView = null;
    }


    private void GetallData() {

        // Despite its name, loadVideos collects image file paths.
        new loadVideos().execute("");
    }

    private void Initialize() {

        imageList =  rootView.findViewById(R.id.join_audio_list);
        noDataLayout =  rootView.findViewById(R.id.no_data_relative);

        // Reset on every view creation, so Deleteimage does not edit the old view's list before
        // the load replaces it.
        imagePaths = new ArrayList<>();

    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // onPostExecute makes this list imagePaths, so loadedImagePaths and imagePaths are the
            // same list object.
            loadedImagePaths = GetAllImages();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // The load can finish after onDestroyView; in that case the result is dropped instead
            // of being written to detached views.
            if (rootView == null) {
                return;
            }
            if (loadedImagePaths != null) {
                imagePaths = loadedImagePaths;
                if (loadedImagePaths.size() != 0) {
                    SetSongadapter();
                } else {

                    imageList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {

                imageList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPreExecute() {

        }
    }



    private void SetSongadapter() {

        // This will pass the ArrayList to our Adapter
        RecyclerView.LayoutManager mLayoutManager =
                new GridLayoutManager(getActivity(), 2);
        imageList.setLayoutManager(mLayoutManager);
        imageList.setHasFixedSize(true);

        // The adapter receives the same list object that Deleteimage edits through imagePaths.
        imageAdapter = new AdapterForAllExtractedFrame(getActivity(), loadedImagePaths);
        imageAdapter.setinterface(PanoramaFragment.this);
        imageList.setAdapter(imageAdapter);


    }


    /**
     * Removes the entry at position from the list and the grid only; no file is deleted here. An
     * out-of-range position makes remove throw before anything changes, and the catch swallows it,
     * just like any other exception.
     */
    public static void Deleteimage(int position) {

        try {

            if (imagePaths != null) {
                imagePaths.remove(position);
                if (imageAdapter != null) {

                    // notifyItemRemoved animates the removal, and the range change rebinds the
                    // cells that shifted so their positions stay correct.
                    imageAdapter.notifyItemRemoved(position);

                    imageAdapter.notifyItemRangeChanged(position, imagePaths.size());

                }

                // Once the last image is removed, the empty-state layout replaces the grid.
                if (imagePaths.size() == 0) {
                    imageList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    private ArrayList<String> GetAllImages() {

        File file = new File(AppApplication.PANORAMA);
        // listFiles returns null when the folder is missing or unreadable, and in that case an
        // empty list is returned. The order of the files is not guaranteed.
        File[] listfiles = file.listFiles();
        ArrayList<String> foundPaths = new ArrayList<>();

        if (listfiles != null) {
            for (int i = 0; i < listfiles.length; i++) {
                // Subfolders are skipped, and so is a file named .nomedia, matched in any letter
                // case.
                if (listfiles[i].isFile() && !listfiles[i].getName().equalsIgnoreCase(".nomedia")) {

                    foundPaths.add(listfiles[i].getAbsolutePath());
                }
            }
        }
        return foundPaths;
    }

}
