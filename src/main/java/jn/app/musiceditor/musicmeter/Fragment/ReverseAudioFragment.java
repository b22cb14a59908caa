/*
 * Lists the audio files in the reverse-audio output folder and lets the user play, share or delete
 * each one. onCreateView binds the list and empty-state views, then loadSongs reads the folder on
 * a worker thread. Its onPostExecute either attaches an AdapterForJoinAudioFragment that reports
 * clicks back to this fragment, or shows the no-data layout. A clicked file is routed by its
 * extension to an outside player or to PlayNowActivity. Sharing and deletion both go through
 * MediaStore ids, and songList is the one list shared by the loader, the adapter and the delete
 * dialog.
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
import jn.app.musiceditor.musicmeter.Adapter.AdapterForJoinAudioFragment;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongFragmentClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ReverseAudioFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;

    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    /**
     * Null until loadSongs has run; the delete dialog reads ids from it and removes entries by
     * position.
     */
    ArrayList<Song> songList;
    /**
     * Exists only after a non-empty load; while the no-data layout shows, it is null.
     */
    AdapterForJoinAudioFragment adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        // Views are looked up before the load starts, because onPostExecute needs recyclerView and
        // noDataLayout.
        Initialize();
        GetallData();
        return rootView;
    }

    private void GetallData() {
        new loadSongs().execute("");
    }

    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread and stores the list in the field; the returned string is
            // ignored.
            songList = SongLoader.getSongListInFolder(getActivity(), AppApplication.REVERSE_AUDIO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread; null and empty results both hide the recycler and show the
            // no-data layout.
            if (songList != null) {
                if (songList.size() != 0) {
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
        adapter = new AdapterForJoinAudioFragment(getActivity(), songList);
        // Row taps, share and delete clicks come back to this fragment's song callbacks.
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    private void Initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);

    }

    @Override
    public void OnSongItemClick(Song item, int position) {
        String url = item.location;
        String ext = Utils.getFileExtension(url);
        // Routing depends on the extension alone. "track.flac" goes to an outside player,
        // "track.m4a" to PlayNowActivity tagged "video", and "track.mp3" to PlayNowActivity tagged
        // "audio".
        if (ext.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri audioURI;
            if (Build.VERSION.SDK_INT < 24) {
                // use this to start Activity if targeting below API 24
                audioURI = Uri.fromFile(new File(item.location));
            } else {

                audioURI = FileProvider.getUriForFile(
                        getActivity(), "jn.app.musiceditor.musicmeter.provider",
                        new File(item.location));
            }

            intent.setDataAndType(audioURI, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        } else if (ext.equals("m4a")) {
            // m4a files are sent with the "video" tag rather than "audio".
            NextScreen("video", item.location);
        } else {
            NextScreen("audio", item.location);
        }
    }

    @Override
    public void OnSongDeleteClick(Song item, int position) {
        ShowDeleteDialog(item, position);

    }

    @Override
    public void OnSongShareClick(Song item, int position) {
        // Sharing is done by MediaStore id. The id is first looked up from the file's location,
        // then handed to shareTrack.
        long id = Utils.getSongIdFromMediaStore(getActivity(), item.location);
        Utils.shareTrack(getActivity(), id);
    }

    @Override
    public void OnVideoItemClick(Video item, int position) {

    }

    @Override
    public void OnVideoShareClick(Video item, int position) {

    }

    @Override
    public void OnVideoDeleteClick(Video item, int position) {

    }

    private void NextScreen(String from_where, String Path) {
        // PlayNowActivity receives the source kind as "from_where" and the file as "play_path".
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", from_where);
        intent.putExtra("play_path", Path);
        startActivity(intent);
    }

    private void ShowDeleteDialog(final Song item, final int pos) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        // Full-width dialog whose height wraps its content.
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
        // The prompt uses the song's title, e.g. "<delete_alert text> mytrack ?".
        String msg = getResources().getString(R.string.delete_alert) + " " + item.title + " ?";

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
                // The dialog closes first, so a failed delete gives no further feedback and
                // changes nothing.
                dialog.dismiss();
                // The id is read from songList at pos rather than from item; DeleteSongFile takes
                // an array, here holding one id.
                long[] ids = new long[]{songList.get(pos).id};
                boolean deletion = Utils.DeleteSongFile(getActivity(), ids);
                if (deletion) {
                    // Rows are only removed after a reported success. With four songs and pos 2,
                    // three remain and rows from position 2 on are rebound to pick up their
                    // shifted positions.
                    songList.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.notifyItemRangeChanged(pos, songList.size());

                    // Removing the final song swaps in the no-data layout, matching an empty load.
                    if (songList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();

    }


}
