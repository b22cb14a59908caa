/*
 * Lists the videos found in the speed-video output folder (AppApplication.SPEED_VIDEO_PATH) and
 * lets the user play, share or delete them. onCreateView inflates the layout, binds the list and
 * empty-state views, then starts a background load. When the load finishes, the result either goes
 * to a RecyclerView adapter or the empty-state layout is shown in its place. The fragment
 * registers itself as the adapter's click listener, and only the video callbacks of
 * SongFragmentClickInterface act; the song callbacks do nothing. videoList is shared by the
 * loader, the adapter and the delete dialog, which removes entries from it by position.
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

public class SpeedVideoFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;
    RecyclerView recyclerView;
    /**
     * Assigned on the loader's worker thread and passed to the adapter. The delete handler later
     * removes from it and then notifies the adapter by the same index.
     */
    ArrayList<Video> videoList;
    RelativeLayout noDataLayout;
    /**
     * Stays null unless SetSongadapter runs, which happens only when the load returned at least
     * one video.
     */
    AdapterForVideoFragment adapter;

    /**
     * The string passed to execute is ignored by doInBackground; only the completion matters.
     */
    private void GetallData() {
        new loadVideos().execute("");
    }

    /**
     * Reads the folder off the main thread, then updates the views on the main thread in
     * onPostExecute.
     */
    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            // Writes the field directly from the worker thread; onPostExecute reads it afterwards
            // on the main thread.
            videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.SPEED_VIDEO_PATH);
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result and an empty list are handled the same way by hiding the list and
            // showing the no-data layout; only a non-empty list gets an adapter.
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
     * Required by the interface but left empty, since this screen lists only videos.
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
     * Picks the player by extension: every extension except flv and avi opens in PlayNowActivity,
     * and those two go to an external app. For example, "clip.mp4" calls NextScreen("video",
     * path), while "clip.avi" sends an ACTION_VIEW intent. The comparison is case-sensitive on
     * whatever getFileExtension returns.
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
            // Lets the receiving app read the content URI; without it the external player cannot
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
        // Sharing is done from the file path alone; position is not used.
        Utils.shareVideoTrack(getActivity(), video.getVideopath());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Initialize must run before GetallData, because onPostExecute uses recyclerView and
        // noDataLayout.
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
     * PlayNowActivity receives the source kind under "from_where" and the file path under
     * "play_path".
     */
    private void NextScreen(String fromWhere, String path) {

        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", fromWhere);
        intent.putExtra("play_path", path);
        startActivity(intent);
    }

    /**
     * Confirmation dialog. Touching outside it does not dismiss it; the cancel text and the cancel
     * image both only dismiss.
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

                // The list changes only if the file deletion reports success, so a failed delete
                // leaves the row in place. position is the index captured when the dialog opened.
                if (Utils.DeleteVideoFile(video.getVideopath(), getActivity())) {
                    videoList.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds the rows from position onward so their positions stay current for
                    // later clicks. For example, deleting index 2 of 5 leaves 4 items, and the
                    // former rows 3 and 4 move up and are rebound.
                    adapter.notifyItemRangeChanged(position, videoList.size());
                    // Once the last video is deleted, the empty-state layout replaces the list.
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
     * for its item, share and delete clicks.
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
