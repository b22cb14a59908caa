/*
 * Lists every entry in the GIF directory and lets the user play, share or delete one. onCreateView
 * inflates the shared layout, looks up the list and empty-state views, and starts loadSongs. Its
 * background step lists the directory into folders, and its main-thread step shows the list or the
 * empty-state layout. Unlike ExtractFrameFragment, GetAllData keeps every entry, files and
 * directories alike, and deletes nothing. A delete goes through a confirmation dialog and removes
 * the row only after Utils.DeleteGif succeeds, editing the list the adapter was built with.
 */
package jn.app.musiceditor.musicmeter.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Activity.PlayGIFActivity;
import jn.app.musiceditor.musicmeter.Adapter.AdapterForFolder;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.FolderClickInterface;
import jn.app.musiceditor.musicmeter.Model.FolderModel;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class GifFragment  extends Fragment implements FolderClickInterface {
    View rootView;
    /**
     * Each item carries an entry's name as its title and its absolute path as its location; an
     * entry may be a file or a directory.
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
    private ArrayList<FolderModel> GetAllData(){
        FolderModel photo;
        ArrayList<FolderModel> temp = new ArrayList<>();
        File musicfolder = new File(AppApplication.GIF_PATH);
        // A null result from listFiles, which happens when the directory is missing or unreadable,
        // leaves the list empty, and the screen then shows the empty-state layout.
        File[] all_files = musicfolder.listFiles();
        if (all_files != null) {
            // No filtering happens here, so hidden files such as .nomedia would also become rows;
            // ImageEffectFragment leaves that name out.
            for (int i = 0; i < all_files.length; i++) {
                photo = new FolderModel();
                photo.setFoldertitle(all_files[i].getName());
                photo.setFolderlocation(all_files[i].getAbsolutePath());
                temp.add(photo);
            }
        }
        return temp;
    }
    private void GetfolderData(){
        GifFragment.loadSongs songs = new GifFragment.loadSongs();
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
        // "Gif" is the tag this screen gives the shared folder adapter.
        adapter = new AdapterForFolder(getActivity(), folders, "Gif");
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
        // A null path is ignored; PlayGIFActivity gets the path as "play_path" and "gif_fragment"
        // as the origin.
        if(path!=null)
        {
            Intent i=new Intent(getActivity(),PlayGIFActivity.class);
            i.putExtra("play_path",path);
            i.putExtra("from_where","gif_fragment");
            startActivity(i);
        }
    }
    /**
     * Builds the same delete confirmation as CutVideoFragment on the permission_alert layout; the
     * close icon and the cancel text only dismiss, and taps outside do not close it.
     */
    private void ShowDeleteDialog(final FolderModel folderModel, final int position){
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView message_text = dialog.findViewById(R.id.message_text);
        MyTextView ok_text = dialog.findViewById(R.id.ok_text);
        ok_text.setAllCaps(true);
        ok_text.setText(getResources().getString(R.string.delete));
        MyTextView cancel_text = dialog.findViewById(R.id.cancel_text);
        ImageView cancel_image = dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel_text.setVisibility(View.VISIBLE);
        // The message is the delete_alert string, a space, the entry name and " ?".
        message_text.setText(getResources().getString(R.string.delete_alert)+" "+folderModel.getFoldertitle()+" ?");
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The list is edited only when DeleteGif reports success; position is the index
                // captured when the dialog opened.
                if(Utils.DeleteGif(folderModel.getFolderlocation(), getActivity()))
                {
                    folders.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rows after the removed one are rebound so their positions stay current; for
                    // example, removing index 1 of 4 rebinds 3 items from index 1.
                    adapter.notifyItemRangeChanged(position, folders.size());
                    // Removing the last entry swaps to the empty-state layout.
                    if(folders.size()==0)
                    {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void OnFolderDeleteClick(FolderModel folder, int position) {
        // A null folder opens no dialog.
        if(folder!=null)
        {
            ShowDeleteDialog(folder,position);
        }
    }

    @Override
    public void OnFolderShareClick(FolderModel folder, int position) {
        if(folder!=null)
        {
            // Shares the entry's location path; the list itself is not changed.
            Utils.shareGIFTrack(getActivity(), folder.getFolderlocation());
        }
    }
}
