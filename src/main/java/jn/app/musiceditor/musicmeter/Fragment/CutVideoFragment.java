/*
 * Shows the videos in the app's cut-video folder as a list and handles play, delete and share taps
 * on its rows. onCreateView inflates the layout, looks up the list and empty-state views, and then
 * starts a background task that fills the videos field. That task's onPostExecute runs on the main
 * thread and either builds the adapter or shows the empty-state layout. The adapter reports row
 * taps back through the click interface. The delete dialog edits the same list object that was
 * handed to the adapter.
 */
package jn.app.musiceditor.musicmeter.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Activity.PlayNowActivity;
import jn.app.musiceditor.musicmeter.Adapter.AdapterForVideoFragment;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongFragmentClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.VideoLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class CutVideoFragment  extends Fragment implements SongFragmentClickInterface {
    View rootView;
    /**
     * Written by loadVideos on a background thread and read afterwards on the main thread; it
     * stays null until that load finishes.
     */
    ArrayList<Video> videos;
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    AdapterForVideoFragment adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        // GetallData has to run after Initialize, because onPostExecute uses recyclerView and
        // noDataLayout.
        GetallData();
        return rootView;
    }

    private void GetallData() {
        CutVideoFragment.loadVideos loadVideos = new CutVideoFragment.loadVideos();
        loadVideos.execute("");
    }

    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout=rootView.findViewById(R.id.no_data_relative);
    }
    /**
     * Opens PlayNowActivity with "from_where" naming the source screen and "play_path" giving the
     * file to play.
     */
    private void NextScreen(String where,String path)
    {
        Intent i=new Intent(getActivity(),PlayNowActivity.class);
        i.putExtra("from_where",where);
        i.putExtra("play_path",path);
        startActivity(i);
    }
    /**
     * Runs only when at least one video was found; registering this fragment on the adapter routes
     * row taps into the OnVideo callbacks below.
     */
    private void SetSongadapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(), videos);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    private class loadVideos extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.CUT_VIDEO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result and an empty result both fall back to the empty-state layout; only a
            // non-empty list gets an adapter.
            if(videos!=null){
                if(videos.size()!=0){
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

    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {

    }

    @Override
    public void OnSongShareClick(Song song, int position) {

    }

    @Override
    public void OnVideoItemClick(Video video, int position) {
        // Any extension other than these two, including an empty one, goes to PlayNowActivity with
        // "video" as the origin.
        String ext = Utils.getFileExtension(video.videopath);
        // flv and avi are handed to an external player
        if (ext.equals("flv") || ext.equals("avi")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri fileUrl;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fileUrl = Uri.fromFile(new File(video.videopath));
            } else {
                fileUrl = FileProvider.getUriForFile(getActivity(),"jn.app.musiceditor.musicmeter.provider",new File(video.videopath));
            }
            intent.setDataAndType(fileUrl, "video/*");
            // The read grant lets the receiving player open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
        else
        {
            NextScreen("video",video.videopath);
        }
    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {
        ShowDeleteDialog(video,position);
    }

    /**
     * Reuses the permission_alert layout as a delete confirmation, relabels its OK button as
     * delete, and shows the cancel text; the cancel text and the close icon both just dismiss, and
     * taps outside do not close it.
     */
    private void ShowDeleteDialog(final Video video, final int position){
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
        // The message is the delete_alert string, a space, the video title and " ?".
        message_text.setText(getResources().getString(R.string.delete_alert)+" "+video.getVideotitle()+" ?");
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
                // The row is removed only when the file delete reports success; position is the
                // value captured when the dialog opened.
                if(Utils.DeleteVideoFile(video.getVideopath(), getActivity()))
                {
                    videos.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinding from position over the remaining count keeps later rows' positions
                    // current; for example, removing index 2 of 5 rebinds 4 items starting at
                    // index 2.
                    adapter.notifyItemRangeChanged(position, videos.size());
                    // Deleting the last video switches to the empty-state layout.
                    if(videos.size()==0)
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
    public void OnVideoShareClick(Video video, int position) {
        // Only the file path is passed on; this list is not changed.
        Utils.shareVideoTrack(getActivity(), video.getVideopath());
    }
}
