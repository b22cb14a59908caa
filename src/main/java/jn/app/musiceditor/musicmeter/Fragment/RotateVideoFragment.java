/*
 * Lists the videos in the rotate-video output folder and handles delete, open and share for each
 * row. onCreateView inflates the layout, finds the list and empty-state views, then starts an
 * AsyncTask. That task fills the videos field on a worker thread and, back on the UI thread,
 * either builds the adapter or shows the empty state. Row taps return through the click interface
 * implemented here; its song callbacks have empty bodies.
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
import android.view.Window;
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

public class RotateVideoFragment extends Fragment implements SongFragmentClickInterface {

    RecyclerView recyclerView;
    /**
     * Set only by SetSongadapter, so it stays null when no videos load; delete taps come from its
     * rows, so it is set by the time the delete handler uses it.
     */
    AdapterForVideoFragment adapter;
    RelativeLayout noDataLayout;
    ArrayList<Video> videos;
    View rootView;

    private void GetallData() {
        new loadVideos().execute("");
    }

    /**
     * Needs rootView inflated first; onPostExecute and the delete handler later use both views
     * found here.
     */
    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
    }

    private void NextScreen(String type, String location) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", type);
        intent.putExtra("play_path", location);
        startActivity(intent);
    }

    /**
     * Called only for a non-empty list; registering this fragment as the listener makes row taps
     * reach the callbacks below.
     */
    private void SetSongadapter() {
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(verticalLayoutmanager);
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(), videos);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reuses the alert layout with OK relabelled as delete; position is fixed when the dialog
     * opens and later picks the row to remove.
     */
    private void ShowDeleteDialog(final Video video, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Outside taps don't close it; the cancel image, cancel text and OK text each dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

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
        // For a title clip1 this reads the delete_alert text followed by " clip1 ?".
        message_text.setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");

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
                // The list changes only when the file delete returns true, so a failed delete
                // leaves the row in place.
                boolean isDelete = Utils.DeleteVideoFile(video.getVideopath(), getActivity());
                if (isDelete) {
                    // Remove before notifying so the adapter sees the new count; the range call
                    // rebinds later rows, e.g. with 5 videos and position 1, rebinding starts at
                    // index 1 with count 4.
                    videos.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, videos.size());
                    // Deleting the last video shows the empty state, just as an empty load does.
                    if (videos.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialize must precede GetallData since the task's result step uses the looked-up
        // views.
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return rootView;
    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {

    }

    @Override
    public void OnSongItemClick(Song song, int position) {

    }

    @Override
    public void OnSongShareClick(Song song, int position) {

    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {
        ShowDeleteDialog(video, position);
    }

    @Override
    public void OnVideoItemClick(Video video, int position) {
        // flv and avi go to an external viewer; any other extension, e.g. mp4, opens in
        // PlayNowActivity as "video". The check is exact string equality on what getFileExtension
        // returns.
        String extension = Utils.getFileExtension(video.videopath);
        if (extension.equals("flv") || extension.equals("avi")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // Below API 24 a file URI is sent; from 24 the file is exposed as a content URI
            // through this FileProvider authority, and the read flag lets the receiving app open
            // it.
            Uri uri = Build.VERSION.SDK_INT < 24 ?
                    Uri.fromFile(new File(video.videopath)) :
                    FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider",
                            new File(video.videopath));
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            NextScreen("video", video.videopath);
        }
    }

    @Override
    public void OnVideoShareClick(Video video, int position) {
        Utils.shareVideoTrack(getActivity(), video.getVideopath());
    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread and replaces the videos field; the "Executed" result is not
            // read in onPostExecute.
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.ROTATE_VIDEO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Null and empty results both end in the empty state; only a non-empty list builds the
            // adapter.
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
    }
}
