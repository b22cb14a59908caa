/*
 * Lists the audio files in the speed-adjusted audio folder and handles delete, play and share for
 * each row. onCreateView inflates the layout, finds the list and empty-state views, and starts an
 * AsyncTask. That task fills the songs field off the UI thread, then either builds the adapter or
 * shows the empty state. Rows report taps through the click interface implemented here; its video
 * callbacks have empty bodies.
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
import jn.app.musiceditor.musicmeter.Adapter.AdapterForJoinAudioFragment;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongFragmentClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class SpeedAudioFragment extends Fragment implements SongFragmentClickInterface {

    RecyclerView recyclerView;
    /**
     * Assigned only in SetSongadapter, so it is null when the folder has no songs; delete taps
     * come from its rows, so it exists by then.
     */
    AdapterForJoinAudioFragment adapter;
    RelativeLayout noDataLayout;
    ArrayList<Song> songs;
    View rootView;

    private void GetallData() {
        new loadSongs().execute("");
    }

    /**
     * Requires rootView to be inflated; onPostExecute and the delete handler use these views
     * later.
     */
    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * The "video" type is passed for m4a files and "audio" for the rest.
     */
    private void NextScreen(String type, String location) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", type);
        intent.putExtra("play_path", location);
        startActivity(intent);
    }

    /**
     * Runs only for a non-empty list; registering this fragment routes row taps to the callbacks
     * below.
     */
    private void SetSongadapter() {
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(verticalLayoutmanager);
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reuses the alert layout with OK relabelled as delete; the position captured here selects
     * which song to delete and remove.
     */
    private void ShowDeleteDialog(final Song song, final int position) {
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
        // For a title beat1 the message is the delete_alert text followed by " beat1 ?".
        message_text.setText(getResources().getString(R.string.delete_alert) + " " + song.title + " ?");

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
                // Deletion goes by the id of the song at the captured position, wrapped in a
                // one-element array for DeleteSongFile.
                long[] arr = new long[]{songs.get(position).id};
                boolean isDelete = Utils.DeleteSongFile(getActivity(), arr);
                // A false result leaves both the list and the adapter unchanged.
                if (isDelete) {
                    // Remove before notifying so counts agree; e.g. 3 songs with position 2 leaves
                    // 2, and rebinding starts at index 2 with count 2.
                    songs.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, songs.size());
                    // Deleting the last song shows the empty state, just as an empty load does.
                    if (songs.size() == 0) {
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
        // Initialize must come before GetallData since the task's result step uses the found
        // views.
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return rootView;
    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {
        ShowDeleteDialog(song, position);
    }

    @Override
    public void OnSongItemClick(Song song, int position) {
        String extension = Utils.getFileExtension(song.location);
        if (extension.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // Below API 24 a file URI is sent; from 24 the file is exposed as a content URI
            // through this FileProvider authority, and the read flag lets the receiving app open
            // it.
            Uri uri = Build.VERSION.SDK_INT < 24 ?
                    Uri.fromFile(new File(song.location)) :
                    FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider",
                            new File(song.location));
            intent.setDataAndType(uri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else if (extension.equals("m4a")) {
            NextScreen("video", song.location);
        } else {
            NextScreen("audio", song.location);
        }
    }

    @Override
    public void OnSongShareClick(Song song, int position) {
        // Looks up an id for the file path with getSongIdFromMediaStore and shares by that id
        // rather than by path.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), song.location));
    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {

    }

    @Override
    public void OnVideoItemClick(Video video, int position) {

    }

    @Override
    public void OnVideoShareClick(Video video, int position) {

    }

    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread and replaces the songs field; the "Executed" result goes
            // unused.
            songs = SongLoader.getSongListInFolder(getActivity(), AppApplication.SPEED_AUDIO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Null and empty results both end in the empty state; only a non-empty list builds the
            // adapter.
            if (songs != null) {
                if (songs.size() != 0) {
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
