/*
 * Lists video files in the folder at AppApplication.COMBINE_VIDEO_PATH and lets the user play,
 * share or delete each one. An AsyncTask fills videos off the main thread, and onPostExecute shows
 * either the list or the empty state. The adapter reports taps through SongFragmentClickInterface.
 * FLV and AVI files go to an outside video app, and all others open in PlayNowActivity. Deletion
 * and sharing both work from the file path rather than a media store id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class CombineVideoFragment extends Fragment implements SongFragmentClickInterface{
    RecyclerView videoList;
    RelativeLayout noDataLayout;
    /**
     * Written by the loader on a worker thread and read on the main thread after it finishes. The
     * adapter wraps this same list, so every removal must be followed by adapter notifications.
     */
    ArrayList<Video> videos;
    AdapterForVideoFragment videoAdapter;
    View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reuses the audio list layout, which is why the video list is looked up under the
        // join_audio_list id.
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();

        return rootView;
    }

    private void GetallData() {
        loadVideos loadSongs=new loadVideos();
        loadSongs.execute("");
    }

    private void Initialize() {
        videoList = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout=(RelativeLayout)rootView.findViewById(R.id.no_data_relative);
    }
    private void SetSongadapter() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoAdapter = new AdapterForVideoFragment(getActivity(), videos);
        videoAdapter.setinterface(this);
        videoList.setAdapter(videoAdapter);
    }

    /**
     * doInBackground does the folder scan; onPostExecute does not read the returned string.
     */
    private class loadVideos extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.COMBINE_VIDEO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Null and empty results both hide the list and show the no-data layout.
            if (videos != null) {
                if (videos.size() != 0) {
                    SetSongadapter();
                }
                else{
                    videoList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
            else{
                videoList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void OnVideoDeleteClick(Video video, int pos) {
        ShowDeleteDialog(video,pos);
    }
    private void ShowDeleteDialog(Video video,int pos){
        // The confirm dialog reuses the permission alert layout, relabels OK as "Delete" and shows
        // the cancel button; touches outside it do not close it.
        final Dialog dialog=new Dialog(getActivity(),R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView messageText=(MyTextView)dialog.findViewById(R.id.message_text);
        final TextView okText=(MyTextView)dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        final TextView cancelText=(MyTextView)dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage=(ImageView)dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        messageText.setText(getResources().getString(R.string.delete_alert)+" " +video.getVideotitle()+" ?");
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The file is deleted by path, and the row is removed only when the helper reports
                // success.
                boolean success=Utils.DeleteVideoFile(video.getVideopath(),getActivity());
                if(success){
                    // The list shrinks before the notifications so the adapter's count matches.
                    // The range change refreshes the positions of the rows that moved up.
                    videos.remove(pos);
                    videoAdapter.notifyItemRemoved(pos);
                    videoAdapter.notifyItemRangeChanged(pos,videos.size());
                    if(videos.size()==0){
                        videoList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        dialog.show();
    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {
        // Only the exact extensions "flv" and "avi" go to an outside viewer. For example,
        // "clip.mp4" opens PlayNowActivity with from_where "video".
        String ext = Utils.getFileExtension(video.videopath);
        if(ext.equals("flv")||ext.equals("avi")){
            Intent intent=new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File videoFile = new File(video.videopath);
                uri = FileProvider.getUriForFile(getActivity(),
                        "jn.app.musiceditor.musicmeter.provider", videoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                uri = Uri.fromFile(new File(video.videopath));
            }
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        }
        else{
            NextScreen("video",video.videopath);
        }
    }

    private void NextScreen(String type,String path) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", type);
        intent.putExtra("play_path", path);
        startActivity(intent);
    }

    @Override
    public void OnVideoShareClick(Video video, int pos) {
        // The share helper receives the raw file path, not a media store id.
        Utils.shareVideoTrack(getActivity(),video.getVideopath());
    }

    @Override
    public void OnSongItemClick(Song song, int pos) {

    }

    @Override
    public void OnSongDeleteClick(Song song, int pos) {

    }

    @Override
    public void OnSongShareClick(Song song, int pos) {

    }
}
