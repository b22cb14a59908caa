/*
 * Lists the videos in the resize output folder and lets the user play, share or delete each one.
 * onCreateView first binds the list and empty-state views, then starts a background load. When the
 * load finishes, the list is either wired to an AdapterForVideoFragment, with this fragment as its
 * click listener, or hidden behind the no-data layout. Row clicks come back through the video
 * callbacks. flv and avi files open in an outside viewer, and other files open in PlayNowActivity.
 * Deletion goes through a confirmation dialog that removes the file and then the row, working on
 * the same videoList the loader filled.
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

/**
 * Of the shared click interface, only the video callbacks do anything here; the song callbacks
 * have empty bodies.
 */
public class ResizeVideoFragment extends Fragment implements SongFragmentClickInterface {
    View rootView;

    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    /**
     * Stays null until loadVideos has run, and the delete dialog later removes entries from it by
     * position.
     */
    ArrayList<Video> videoList;
    /**
     * Created only when the load found at least one video, so it stays null while the no-data
     * layout is showing.
     */
    AdapterForVideoFragment adapter;

    @Override
    public void OnSongItemClick(Song item, int position) {

    }

    @Override
    public void OnSongDeleteClick(Song item, int position) {

    }

    @Override
    public void OnSongShareClick(Song item, int position) {

    }

    @Override
    public void OnVideoItemClick(Video item, int position) {
        String url = item.videopath;
        String ext = Utils.getFileExtension(url);
        // Only the flv and avi extensions go to an outside app through ACTION_VIEW. Any other
        // extension, for example a resized .mp4, opens in PlayNowActivity with from_where set to
        // "video".
        if (ext.equals("flv") || ext.equals("avi")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri videoURI;
            if (Build.VERSION.SDK_INT < 24) {
                // use this to start Activity if targeting below API 24
                videoURI = Uri.fromFile(new File(item.videopath));
            } else {

                videoURI = FileProvider.getUriForFile(
                        getActivity(), "jn.app.musiceditor.musicmeter.provider",
                        new File(item.videopath));
            }

            intent.setDataAndType(videoURI, "video/*");
            // Without this grant the receiving viewer could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            NextScreen("video", item.videopath);
        }
    }

    @Override
    public void OnVideoShareClick(Video item, int position) {
        // Sharing works from the file path alone; the position is not used.
        Utils.shareVideoTrack(getActivity(), item.getVideopath());
    }

    @Override
    public void OnVideoDeleteClick(Video item, int position) {
        ShowDeleteDialog(item, position);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        // Initialize has to run before GetallData, because onPostExecute touches recyclerView and
        // noDataLayout.
        Initialize();
        GetallData();
        return rootView;
    }

    private void GetallData() {
        // The string passed to execute is never read by doInBackground.
        new loadVideos().execute("");
    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread. The result goes into the field rather than the return
            // value, and onPostExecute ignores the returned string.
            videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.RESIZE_VIDEO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread; a null list and an empty list both end the same way, with the
            // recycler hidden and the no-data layout shown.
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

    private void SetSongadapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Lets RecyclerView skip re-measuring itself when items are inserted or removed.
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(), videoList);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    private void Initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);

    }

    private void NextScreen(String from_where, String Path) {
        // The source kind travels under "from_where" and the file path under "play_path".
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", from_where);
        intent.putExtra("play_path", Path);
        startActivity(intent);
    }

    private void ShowDeleteDialog(final Video item, final int pos) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        // Makes the dialog full width while its height follows its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView messageTextView = (MyTextView) dialog.findViewById(R.id.message_text);

        MyTextView okTextView = (MyTextView) dialog.findViewById(R.id.ok_text);
        okTextView.setAllCaps(true);
        okTextView.setText(getResources().getString(R.string.delete));
        MyTextView cancelTextView = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelTextView.setVisibility(View.VISIBLE);
        // The prompt is the delete_alert string, a space, the video title and " ?"; for a title
        // clip1 it ends in "clip1 ?".
        String msg = getResources().getString(R.string.delete_alert) + " " + item.getVideotitle() + " ?";

        messageTextView.setText(msg);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the delete is tried, so a failed delete simply leaves
                // the list as it was.
                dialog.dismiss();
                boolean deletion = Utils.DeleteVideoFile(item.getVideopath(), getActivity());
                if (deletion) {
                    // The row is removed only when DeleteVideoFile reports success. With five
                    // videos and pos 1, the list drops to four and rows from position 1 on are
                    // rebound so they take their new indices.
                    videoList.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.notifyItemRangeChanged(pos, videoList.size());

                    // Deleting the last video switches to the same no-data layout as an empty
                    // load.
                    if (videoList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();

    }


}
