/*
 * Shows the videos stored in the mute-video output folder and lets the user play, share or delete
 * them. onCreateView inflates the list layout, then Initialize caches the RecyclerView and no-data
 * views. It must run before GetallData, because the loadVideos callback uses both views. The
 * background task fills the videos list, and onPostExecute either attaches the adapter or shows
 * the empty state. Taps reach this fragment through SongFragmentClickInterface, and only the video
 * callbacks are implemented. Deletion is confirmed in a dialog that removes the file, the list
 * entry and the adapter row at one index.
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

public class MuteVideoFragment extends Fragment implements SongFragmentClickInterface {
    View rootView;
    RecyclerView recyclerView;
    /**
     * Written by loadVideos on a worker thread and null before that completes. Adapter positions
     * are used as indexes into this list when rows are deleted.
     */
    ArrayList<Video> videos;
    /**
     * Set only by SetSongadapter, which runs only for a non-empty loaded list.
     */
    AdapterForVideoFragment adapter;
    RelativeLayout noDataLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return this.rootView;
    }

    private void GetallData() {
        new loadVideos().execute("");
    }

    private void Initialize() {
        this.recyclerView = this.rootView.findViewById(R.id.join_audio_list);
        this.noDataLayout= this.rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * These song callbacks are empty because this screen shows only Video items.
     */
    public void OnSongItemClick(Song songs, int position) {
    }

    public void OnSongDeleteClick(Song songs, int position) {
    }

    public void OnSongShareClick(Song songs, int position) {
    }

    public void OnVideoItemClick(Video videos, int position) {
        // Only an exact "flv" or "avi" result goes to an external player. For example, an
        // extension of "mkv" or "mp4" goes to PlayNowActivity tagged as video.
        String fileNameExtension = Utils.getFileExtension(videos.videopath);

        // Formats the in-app player cannot handle are opened externally
        if (fileNameExtension.equals("flv") || fileNameExtension.equals("avi")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri videoURI;
            if (Build.VERSION.SDK_INT < 24) {
                videoURI = Uri.fromFile(new File(videos.videopath));
            } else {
                videoURI = FileProvider.getUriForFile(
                        getActivity(),
                        "jn.app.musiceditor.musicmeter.provider",
                        new File(videos.videopath));
            }
            intent.setDataAndType(videoURI, "video/*");
            // The read grant is set on both API branches, which lets the external app open the
            // provider Uri on newer devices.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            NextScreen("video", videos.videopath);
        }
    }

    public void OnVideoDeleteClick(Video videos, int position) {

        ShowDeleteDialog(videos, position);
    }

    public void OnVideoShareClick(Video videos, int position) {

        // Shares by file path through Utils.shareVideoTrack, with no MediaStore lookup.
        Utils.shareVideoTrack(getActivity(), videos.getVideopath());

    }

    /**
     * Starts PlayNowActivity with the media kind under "from_where" and the file path under
     * "play_path".
     */
    private void NextScreen(String from_where, String path) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", from_where);
        intent.putExtra("play_path", path);
        startActivity(intent);
    }

    private void SetSongadapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        // Marks the RecyclerView's size as independent of its contents, so item changes avoid a
        // full relayout.
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new AdapterForVideoFragment(getActivity(), this.videos);
        this.adapter.setinterface(this);
        this.recyclerView.setAdapter(this.adapter);
    }


    /**
     * Only the assignment of videos happens in doInBackground. The view updates stay in
     * onPostExecute, which Android runs on the main thread after the background step. The argument
     * and "Executed" result are unused.
     */
    private class loadVideos extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        protected String doInBackground(String... strArr) {
            MuteVideoFragment.this.videos = VideoLoader.getVideoListInFolder(MuteVideoFragment.this.getActivity(), AppApplication.MUTE_VIDEO_PATH);
            return "Executed";
        }

        protected void onPostExecute(String str) {
            // Whether the load returned null or an empty list, the outcome is the same: the list
            // is hidden and the no-data layout shown.
            if (MuteVideoFragment.this.videos != null) {
                if (MuteVideoFragment.this.videos.size() != 0) {
                    MuteVideoFragment.this.SetSongadapter();
                } else {
                    MuteVideoFragment.this.recyclerView.setVisibility(View.GONE);
                    MuteVideoFragment.this.noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                MuteVideoFragment.this.recyclerView.setVisibility(View.GONE);
                MuteVideoFragment.this.noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }




    /**
     * Turns the permission_alert layout into a delete prompt by relabelling OK. The video and
     * position are fixed when the dialog opens, so the position must still refer to that row when
     * OK is tapped.
     */
    private void ShowDeleteDialog(final Video is, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full-width, content-height dialog.
        dialog.getWindow().setLayout(-1, -2);
        TextView message = (MyTextView) dialog.findViewById(R.id.message_text);
        TextView ok = (MyTextView) dialog.findViewById(R.id.ok_text);
        ok.setAllCaps(true);
        ok.setText(getResources().getString(R.string.delete));
        final TextView cancel = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancel.setVisibility(View.VISIBLE);
        // For a video titled clip, the message reads as the delete_alert text followed by " clip
        // ?".
        message.setText(getResources().getString(R.string.delete_alert) + " " + is.getVideotitle() + " ?");
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Nothing in memory changes unless DeleteVideoFile reports success, so a failed
                // deletion leaves the list as it was.
                if (Utils.DeleteVideoFile(is.getVideopath(), MuteVideoFragment.this.getActivity())) {
                    MuteVideoFragment.this.videos.remove(position);
                    MuteVideoFragment.this.adapter.notifyItemRemoved(position);
                    // Rebinds the rows from the removed index onward with their new positions. For
                    // example, removing index 0 of 3 leaves 2 items, which move to indexes 0 and
                    // 1.
                    MuteVideoFragment.this.adapter.notifyItemRangeChanged(position, MuteVideoFragment.this.videos.size());
                    // Once the last video is gone, the screen shows the same empty state as an
                    // empty folder on load.
                    if (MuteVideoFragment.this.videos.size() == 0) {
                        MuteVideoFragment.this.recyclerView.setVisibility(View.GONE);
                        MuteVideoFragment.this.noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

}
