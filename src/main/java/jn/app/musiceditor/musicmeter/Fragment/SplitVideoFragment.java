/*
 * Lists the videos found in the split-video output folder (AppApplication.SPLIT_VIDEO_PATH) and
 * lets the user play, share or delete them. onCreateView inflates the layout, binds the list and
 * the no-data view, then starts a background load of the folder. When it completes, the videos go
 * into AdapterForVideoFragment, or the no-data view is shown if there are none. The fragment acts
 * as the adapter's click listener; only the video callbacks do work, and the song callbacks are
 * empty. videoList is shared between the loader, the adapter and the delete dialog, which removes
 * entries from it by position.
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

public class SplitVideoFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;
    RecyclerView recyclerView;
    /**
     * Assigned by the background load and passed to the adapter. Deletions remove from this list
     * and then notify the adapter at the same index.
     */
    ArrayList<Video> videoList;
    RelativeLayout noDataLayout;
    /**
     * Only created by SetSongadapter, which runs only when the load returned a non-empty list.
     */
    AdapterForVideoFragment adapter;

    /**
     * The string given to execute is not used by doInBackground.
     */
    private void GetallData() {
        new loadVideos().execute("");
    }

    /**
     * Reads the folder on a worker thread; onPostExecute then updates the views on the main
     * thread.
     */
    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            // Written from the worker thread; onPostExecute reads it later on the main thread.
            videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.SPLIT_VIDEO_PATH);
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {

            // Both a null and an empty result show the no-data layout; only a non-empty list is
            // bound to an adapter.
            if (videoList != null) {
                if (videoList.size() != 0) {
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

    /**
     * Required by the interface but does nothing here, because this screen lists only videos.
     */
    @Override
    public void OnSongItemClick(Song song, int position) {
    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {

    }

    @Override
    public void OnSongShareClick(Song song, int position) {

    }

    /**
     * Any extension other than flv and avi plays in PlayNowActivity, and those two open in an
     * external app. For example, "cut.mkv" calls NextScreen("video", path), while "cut.flv" sends
     * an ACTION_VIEW intent. The match is case-sensitive.
     */
    @Override
    public void OnVideoItemClick(Video video, int position) {

        String extenstion = Utils.getFileExtension(video.videopath);

        if (!extenstion.equals("flv") && !extenstion.equals("avi")) {

            NextScreen("video", video.videopath);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri videoURI;
            int currentApiVersion = Build.VERSION.SDK_INT;
            if (currentApiVersion < Build.VERSION_CODES.N) {
                videoURI = Uri.fromFile(new File(video.videopath));
            } else {
                videoURI = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider", new File(video.videopath));
            }
            intent.setDataAndType(videoURI, "video/*");
            // Allows the external player to read the content URI; without this grant it cannot
            // open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {
        ShowDeleteDialog(video, position);
    }

    @Override
    public void OnVideoShareClick(Video video, int position) {
        // Shares directly by path; position is unused.
        Utils.shareVideoTrack(getActivity(), video.getVideopath());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views must be bound in Initialize before GetallData, because onPostExecute uses them.
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();

        return rootView;
    }

    private void Initialize() {

        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
    }


    /**
     * Starts PlayNowActivity with the source kind in "from_where" and the file path in
     * "play_path".
     */
    private void NextScreen(String fromWhere, String path) {

        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", fromWhere);
        intent.putExtra("play_path", path);
        startActivity(intent);
    }

    /**
     * Delete confirmation that outside touches cannot dismiss. Cancel text and image only close
     * it.
     */
    private void ShowDeleteDialog(final Video video, final int position) {

        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView message = (MyTextView) dialog.findViewById(R.id.message_text);
        final TextView okTv = (MyTextView) dialog.findViewById(R.id.ok_text);
        okTv.setAllCaps(true);
        okTv.setText(getResources().getString(R.string.delete));
        TextView cancel = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancel.setVisibility(View.VISIBLE);
        message.setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // The list changes only if the file deletion reports success. position is the
                // index captured when the dialog was shown.
                if (Utils.DeleteVideoFile(video.getVideopath(), getActivity())) {
                    videoList.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds rows from the removed index onward so later clicks report correct
                    // positions. For example, removing index 1 of 4 moves the former rows 2 and 3
                    // up to 1 and 2.
                    adapter.notifyItemRangeChanged(position, videoList.size());
                    // When the last video is removed, the no-data layout replaces the list.
                    if (videoList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        dialog.show();

    }

    /**
     * Sets up a vertical linear list, wraps videoList in the adapter and registers this fragment
     * for its clicks.
     */
    private void SetSongadapter() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(), videoList);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }
}
