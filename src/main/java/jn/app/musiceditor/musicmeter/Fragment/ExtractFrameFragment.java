/*
 * Lists the subfolders of the extract-frame directory and opens a tapped folder in
 * ShowCreatedAllFrameActivity. onCreateView inflates the shared layout, looks up the list and
 * empty-state views, and starts loadSongs. Its background step scans the directory, and its
 * main-thread step shows either the folder list or the empty-state layout. The scan also deletes
 * empty subfolders, so opening this screen can change what is on disk.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Activity.ShowCreatedAllFrameActivity;
import jn.app.musiceditor.musicmeter.Adapter.AdapterForFolder;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.FolderClickInterface;
import jn.app.musiceditor.musicmeter.Model.FolderModel;
import jn.app.musiceditor.musicmeter.R;

public class ExtractFrameFragment  extends Fragment implements FolderClickInterface {
    View rootView;
    /**
     * Written by the background task and read on the main thread once onPostExecute runs.
     */
    ArrayList<FolderModel> folders;
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    AdapterForFolder adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetfolderData();
        return rootView;
    }
    // Lists non-empty frame folders and deletes the empty ones
    private ArrayList<FolderModel> GetAllData(){
        FolderModel photo;
        ArrayList<FolderModel> temp = new ArrayList<>();
        File musicfolder = new File(AppApplication.EXTRACT_FRAME_PATH);
        // listFiles returns null when the path is not a readable directory; the empty list
        // returned then leads to the empty-state layout.
        File[] all_files = musicfolder.listFiles();
        if (all_files == null) {
            return temp;
        }
        if (all_files != null && all_files.length != 0) {
            for (int i = 0; i < all_files.length; i++) {
                File file = all_files[i];
                // Plain files at the top level are skipped; only directories can become rows.
                if (file.isDirectory() ) {
                    // Any entry makes a folder count as non-empty, hidden files included.
                    if(file.list().length!=0){
                        photo = new FolderModel();
                        photo.setFoldertitle(file.getName());
                        photo.setFolderlocation(file.getAbsolutePath());
                        temp.add(photo);
                    }else
                    {
                        // Empty folders are removed during the scan on the background thread and
                        // never appear as rows.
                        file.delete();
                    }
                }
            }
        }
        return temp;
    }
    private void GetfolderData(){
        ExtractFrameFragment.loadSongs songs = new ExtractFrameFragment.loadSongs();
        songs.execute("");
    }

    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout=rootView.findViewById(R.id.no_data_relative);
    }

    private void SetAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The same adapter is shared with GifFragment, which passes "Gif" here instead of
        // "extract_frame".
        adapter = new AdapterForFolder(getActivity(), folders, "extract_frame");
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }
    @SuppressLint("StaticFieldLeak")
    private class loadSongs extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            folders = GetAllData();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Null and empty results both show the empty-state layout.
            if(folders!=null){
                if(folders.size()!=0){
                    SetAdapter();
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
    public void OnFolderClick(String path) {
        // A null path is ignored; otherwise the folder's absolute path is passed as "save_path".
        if(path!=null)
        {
            Intent i=new Intent(getActivity(),ShowCreatedAllFrameActivity.class);
            i.putExtra("save_path",path);
            startActivity(i);
        }
    }

    @Override
    public void OnFolderDeleteClick(FolderModel folder, int position) {

    }

    @Override
    public void OnFolderShareClick(FolderModel folder, int position) {

    }
}
