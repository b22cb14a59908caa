/*
 * Lists the video files found in AppApplication.JOIN_VIDEO_PATH and lets the user play, share or
 * delete them. It follows the same flow as the audio list: an AsyncTask fills the videos field,
 * and onPostExecute either attaches AdapterForVideoFragment or shows the empty layout. Item taps
 * send FLV and AVI files to an external player and all others to PlayNowActivity. Deletion removes
 * the file by path after a confirmation dialog. The song callbacks of the interface do nothing
 * here.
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
import android.view.View.OnClickListener;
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

public class JoinVideoFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;
    RecyclerView recyclerView;
    ArrayList<Video> videos;
    AdapterForVideoFragment adapter;
    RelativeLayout noDataLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the audio list layout, so the same list and empty-view ids apply.
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        // Must follow Initialize, because the task's onPostExecute touches both views.
        GetallData();
        return rootView;
    }

    private void GetallData() {
        new loadVideos().execute("");
    }

    private void Initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * The String types only satisfy AsyncTask; the returned value is never read.
     */
    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... responsecode) {
            // Executes in the background and assigns the shared videos field before onPostExecute
            // reads it on the main thread.
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.JOIN_VIDEO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result and an empty list are treated alike, and the adapter is created only
            // for a non-empty list.
            if (videos != null) {
                if (videos.size() != 0) {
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

        @Override
        protected void onPreExecute() {

        }
    }

    private void SetSongadapter() {

        LinearLayoutManager mLayoutManage = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManage);
        recyclerView.setHasFixedSize(true);
        // The adapter receives videos, the list that the delete handler shrinks.
        adapter = new AdapterForVideoFragment(getActivity(), videos);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void OnVideoDeleteClick(Video video, int pos) {
        // The tap only opens the confirmation dialog; the file is removed only when OK is pressed.
        ShowDeleteDialog(video, pos);
    }

    @Override
    public void OnVideoShareClick(Video v, int pos) {
        // Shares by file path, unlike the audio list, which resolves a MediaStore id first.
        Utils.shareVideoTrack(getActivity(), v.getVideopath());

    }

    private void ShowDeleteDialog(final Video album, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Outside taps are ignored, so only the cancel controls or OK close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Stretches the dialog window to full width with content height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        MyTextView message_text = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView ok_text = (MyTextView) dialog.findViewById(R.id.ok_text);
        ok_text.setAllCaps(true);
        ok_text.setText(getResources().getString(R.string.delete));

        MyTextView cancel_text = (MyTextView) dialog.findViewById(R.id.cancel_text);

        ImageView cancel_image = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel_text.setVisibility(View.VISIBLE);
        // The prompt is the delete_alert string, the video title, then a question mark.
        message_text.setText(getResources().getString(R.string.delete_alert) + " " + album.getVideotitle() + " " + "?");

        cancel_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        ok_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Deletes by the video's path; the row is removed only when this returns true.
                boolean result = Utils.DeleteVideoFile(album.getVideopath(), getActivity());
                if (result) {
                    videos.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds the rows after the removed index so their positions stay correct;
                    // for example, deleting index 0 of 3 rebinds the 2 remaining rows.
                    adapter.notifyItemRangeChanged(position, videos.size());
                    // Removing the last video switches to the empty layout.
                    if (videos.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        dialog.show();
    }

    @Override
    public void OnVideoItemClick(Video video, int position) {
        // Reads the path field directly, whereas share and delete use getVideopath().
        String extension = Utils.getFileExtension(video.videopath);
        // FLV and AVI files are handed to an external player
        if (extension.equals("flv") || extension.equals("avi")) {
            Intent i = new Intent();
            i.setAction(android.content.Intent.ACTION_VIEW);
            File file;
            Uri contentUri;
            // Content URIs from the FileProvider are required from Android N; older versions pass
            // a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                file = new File(video.videopath);
                contentUri = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider", file);
            } else {
                contentUri = Uri.fromFile(new File(video.videopath));
            }
            i.setDataAndType(contentUri, "video/*");
            // Lets the external player read the shared URI.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(i);

        } else {
            // Every extension other than flv and avi opens in the in-app player in "video" mode.
            NextScreen("video", video.videopath);
        }

    }

    @Override
    public void OnSongDeleteClick(Song song, int pos) {

    }

    @Override
    public void OnSongShareClick(Song song, int pos) {

    }

    @Override
    public void OnSongItemClick(Song song, int position) {

    }

    /**
     * Hands the mode and file path to PlayNowActivity through the from_where and play_path extras.
     */
    private void NextScreen(String name, String location) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", name);
        intent.putExtra("play_path", location);
        startActivity(intent);
    }


}
