/*
 * Lists the video files in the converted-video folder and lets the user play, share or delete each
 * one. onCreateView inflates the shared list layout, finds the list and empty-state views, and
 * starts a background task that loads the videos. When the task finishes, it either builds the
 * video adapter or shows the empty-state view. The adapter reports taps back to the video
 * callbacks here, and deleting edits the same videos list the adapter was given.
 */
package jn.app.musiceditor.musicmeter.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ConvertVideoFragment extends Fragment implements SongFragmentClickInterface{

    View rootView;
    RecyclerView recyclerView;
    AdapterForVideoFragment adapter;
    RelativeLayout noDataLayout;
    /**
     * Set by the background load and passed to the adapter; null or empty means nothing to show.
     * Deletion removes entries by adapter position, so it relies on the adapter showing this list
     * in this order.
     */
    ArrayList<Video> videos;

    /**
     * Empty public constructor, since the framework recreates fragments through a no-argument
     * constructor.
     */
    public ConvertVideoFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout and view ids as the audio lists. The views must be looked up before
        // the load, because the load's completion callback uses them.
        rootView = inflater.inflate(R.layout.join_audio_fragment,container,false);
        Initialize();
        GetallData();
        return rootView;
    }

    private void GetallData(){
        loadVideos loadVideos = new loadVideos();
        loadVideos.execute("");
    }

    private void Initialize(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * Passes the mode string under from_where and the path under play_path as extras to
     * PlayNowActivity.
     */
    private void NextScreen(String from,String path){
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where",from);
        intent.putExtra("play_path",path);
        startActivity(intent);
    }

    /**
     * Reuses the permission alert layout as a delete confirmation and relabels OK as Delete.
     * Touching outside does not close it, and the close icon and cancel text only dismiss it.
     */
    private void ShowDeleteDialog(final Video video, final int position){
        final Dialog dialog = new Dialog(getActivity(),R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        MyTextView message = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView close_dialog = (ImageView) dialog.findViewById(R.id.cancel_image);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        // The message is the delete_alert text, a space, the video title and " ?".
        message.setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The video is deleted by its file path, not by a media id. The row is removed
                // only when Utils.DeleteVideoFile reports success, so a failed delete keeps it.
                if(Utils.DeleteVideoFile(video.getVideopath(),getActivity())){
                    videos.remove(position);
                    // Removing index 2 from five items leaves four; the removed row animates away,
                    // and rows from index 2 onward are rebound so their positions match their new
                    // indexes.
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, videos.size());
                    // When the last video is removed, the screen switches to the same empty-state
                    // view the load shows when it finds nothing.
                    if(videos.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs only after a non-empty load, so adapter is null until videos are found.
     */
    private void SetSongadapter(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(),videos);
        // Registers this fragment so the adapter's video taps, shares and deletes reach the
        // callbacks below.
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The song callbacks have no handling, since this list holds only videos.
     */
    @Override
    public void OnSongItemClick(Song song, int position) {

    }

    @Override
    public void OnSongShareClick(Song song, int position) {

    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {

    }

    @Override
    public void OnVideoItemClick(Video video, int position) {
        String extension = Utils.getFileExtension(video.videopath);
        // flv and avi files go to an external app through ACTION_VIEW; every other extension opens
        // PlayNowActivity in video mode.
        if(extension.equals("flv") || extension.equals("avi")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = null;
            // Below Android N a file URI is used. From N on, file URIs in intents are rejected, so
            // a content URI comes from the FileProvider authority, and the read-grant flag lets
            // the chosen app open it.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                uri = Uri.fromFile(new File(video.videopath));
            else
                uri = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider",new File(video.videopath));
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }else{
            NextScreen("video",video.videopath);
        }
    }

    @Override
    public void OnVideoShareClick(Video video, int position) {
        // Unlike the audio lists, sharing a video passes the file path directly.
        Utils.shareVideoTrack(getActivity(),video.getVideopath());
    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {
        ShowDeleteDialog(video,position);
    }

    /**
     * Loads the video list off the main thread; the String parameter and result carry no data.
     */
    private class loadVideos extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Writes the videos field on a background thread; it is read in onPostExecute, which
            // runs on the main thread after this returns.
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.CONVERT_VIDEO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result and an empty result both show the empty-state view.
            if(videos != null){
                if(videos.size() != 0){
                    SetSongadapter();
                }else{
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }else{
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
