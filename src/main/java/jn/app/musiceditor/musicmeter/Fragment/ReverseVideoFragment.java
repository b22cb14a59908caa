/*
 * Lists the videos in one of several output folders, chosen by a category key, and lets the user
 * play, share or delete each one. The category goes into the fragment's arguments at construction.
 * onCreateView reads it back, binds the list views and starts loadVideos. On a worker thread,
 * loadVideos maps the key to a folder and fills videoList. Its onPostExecute then either attaches
 * an AdapterForVideoFragment that reports clicks back here, or shows the no-data layout. Clicks
 * are handled by the video callbacks: flv and avi files go to an outside viewer, others go to
 * PlayNowActivity, and deletion runs through a confirmation dialog that updates both the file and
 * the list.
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

/**
 * Silences lint's ValidFragment check, which flags the constructor that takes an argument. That
 * constructor hands the category on in the arguments, which a fragment that the system recreates
 * through the no-argument constructor gets back.
 */
@SuppressLint("ValidFragment")
public class ReverseVideoFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;

    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    ArrayList<Video> videoList;
    AdapterForVideoFragment adapter;
    /**
     * Filled from the arguments in onCreateView, so it is set the same way on a new instance and
     * on one the system rebuilt from the no-argument constructor.
     */
    String category;

    /**
     * Writes the key only into the arguments bundle; the category field itself stays null until
     * onCreateView runs.
     */
    public ReverseVideoFragment(String category) {
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the fragment; the saved arguments supply the category again.
     */
    public ReverseVideoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        // Must be read before GetallData, because doInBackground compares category against the
        // known keys.
        category = getArguments().getString("category");
        Initialize();
        GetallData();
        return rootView;
    }

    private void GetallData() {
        new loadVideos().execute("");
    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            // Each key selects one folder; for example "reverse" reads REVERSE_VIDEO_PATH and
            // "color_effect" reads OVERLAY_PATH. Keys are matched exactly with equals. A key that
            // is not in this chain assigns nothing, so on a first load videoList stays null and
            // onPostExecute shows the no-data layout.
            if (category.equals("boomeang")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.BOOMERANG_PATH);

            } else if (category.equals("effect")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.VIDEO_EFFECT_PATH);

            } else if (category.equals("black_white")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.BLACK_AND_WHITE_VIDEO_PATH);

            } else if (category.equals("volume")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.VIDEO_VOLUME_PATH);

            } else if (category.equals("reverse")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.REVERSE_VIDEO_PATH);

            } else if (category.equals("add_music")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.ADD_MUSIC_PATH);

            } else if (category.equals("crop_video")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.CROP_VIDEO_PATH);

            } else if (category.equals("replace_audio")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.REPLACE_AUDIO_PATH);

            } else if (category.equals("color_effect")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.OVERLAY_PATH);
            }


            // The return value is not used; the result lives in videoList.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // Back on the UI thread; a null list and an empty list are treated alike, with the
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
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(), videoList);
        // Clicks on rows are delivered to this fragment's OnVideo callbacks.
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    private void Initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);

    }

    @Override
    public void OnVideoItemClick(Video item, int position) {
        String url = item.videopath;
        String ext = Utils.getFileExtension(url);
        // Only flv and avi leave the app through ACTION_VIEW. A file such as "clip.mp4" instead
        // opens in PlayNowActivity with from_where "video".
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
            // Grants the outside viewer read access to the content URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            NextScreen("video", item.videopath);
        }
    }

    @Override
    public void OnVideoShareClick(Video item, int position) {
        // The share uses the file path only; the position is unused.
        Utils.shareVideoTrack(getActivity(), item.getVideopath());
    }

    @Override
    public void OnVideoDeleteClick(Video item, int position) {
        ShowDeleteDialog(item, position);

    }

    /**
     * The song callbacks of the shared interface do nothing in this video list.
     */
    @Override
    public void OnSongItemClick(Song item, int position) {

    }

    @Override
    public void OnSongDeleteClick(Song item, int position) {

    }

    @Override
    public void OnSongShareClick(Song item, int position) {

    }

    private void NextScreen(String from_where, String Path) {
        // The path goes under "play_path" and the source kind under "from_where".
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", from_where);
        intent.putExtra("play_path", Path);
        startActivity(intent);
    }

    private void ShowDeleteDialog(final Video item, final int pos) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        // Full width, with the height set by the dialog's content.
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
        // Message format: delete_alert text, a space, the video title, then " ?".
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
                // The dialog is dismissed before deleting, so a failed delete leaves the list and
                // screen unchanged.
                dialog.dismiss();
                boolean deletion = Utils.DeleteVideoFile(item.getVideopath(), getActivity());
                if (deletion) {
                    // Runs only after DeleteVideoFile reports success. For three videos and pos 0,
                    // two remain and rows from position 0 on are rebound with their new indices.
                    videoList.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.notifyItemRangeChanged(pos, videoList.size());

                    // An emptied list falls back to the no-data layout, as an empty load does.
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
