/*
 * Lists the audio files found in the split-audio output folder (AppApplication.SPLIT_AUDIO_PATH)
 * and lets the user play, share or delete them. onCreateView inflates the shared list layout,
 * binds the list and empty-state views, then loads songs on a background task. When loading
 * finishes, the songs are either handed to AdapterForJoinAudioFragment or the empty-state layout
 * is shown. The fragment is the adapter's click listener and acts only on the song callbacks; the
 * video callbacks are empty. songList is shared by the loader, the adapter and the delete dialog,
 * which removes entries from it by index.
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
import jn.app.musiceditor.musicmeter.Adapter.AdapterForJoinAudioFragment;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongFragmentClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class SplitAudioFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;
    RecyclerView recyclerView;
    /**
     * Filled on the loader's worker thread and passed to the adapter. The delete handler removes
     * from this list and then notifies the adapter at the same index.
     */
    ArrayList<Song> songList;
    RelativeLayout noDataLayout;
    /**
     * Null until SetSongadapter runs, which happens only when at least one song was found.
     */
    AdapterForJoinAudioFragment adapter;

    /**
     * The argument passed to execute is unused by doInBackground.
     */
    private void GetallData() {
        loadSongs loadSongs = new loadSongs();
        loadSongs.execute("");
    }

    /**
     * Scans the folder off the main thread and then switches the views on the main thread in
     * onPostExecute.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... urls) {

            // Assigned on the worker thread and read afterwards in onPostExecute on the main
            // thread.
            songList = SongLoader.getSongListInFolder(getActivity(), AppApplication.SPLIT_AUDIO_PATH);
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result and an empty result both lead to the no-data layout; only a non-empty
            // list gets an adapter.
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

    @Override
    public void OnSongItemClick(Song song, int position) {

        String extenstion = Utils.getFileExtension(song.location);
        if (extenstion.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri videoURI;
            int currentApiVersion = Build.VERSION.SDK_INT;
            if (currentApiVersion < Build.VERSION_CODES.N) {
                videoURI = Uri.fromFile(new File(song.location));
            } else {
                videoURI = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider", new File(song.location));
            }
            intent.setDataAndType(videoURI, "audio/*");
            // Gives the external app read access to the content URI; without it the file cannot be
            // opened.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        } else if (extenstion.equals("m4a")) {
            NextScreen("video", song.location);
        } else {
            NextScreen("audio", song.location);
        }
    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {
        ShowDeleteDialog(song, position);
    }

    @Override
    public void OnSongShareClick(Song song, int position) {
        // Sharing works by MediaStore id, so the file path is first mapped to the id MediaStore
        // holds for it.
        long songId = Utils.getSongIdFromMediaStore(getActivity(), song.location);
        Utils.shareTrack(getActivity(), songId);
    }

    /**
     * Required by the interface but empty, because this screen lists only audio.
     */
    @Override
    public void OnVideoItemClick(Video video, int position) {

    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {

    }

    @Override
    public void OnVideoShareClick(Video video, int position) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Initialize runs before GetallData because onPostExecute touches recyclerView and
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
     * PlayNowActivity reads the source kind from "from_where" and the file from "play_path".
     */
    private void NextScreen(String fromWhere, String path) {

        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", fromWhere);
        intent.putExtra("play_path", path);
        startActivity(intent);
    }

    /**
     * Confirmation dialog that ignores outside touches. The cancel text and image only dismiss it;
     * the delete text performs the removal.
     */
    private void ShowDeleteDialog(final Song song, final int position) {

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
        message.setText(getResources().getString(R.string.delete_alert) + " " + song.title + " ?");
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
                // Deletion goes by MediaStore id, passed as a one-element array. The id is read
                // from the list entry at the captured position rather than from the song argument.
                long[] deleteId = new long[1];
                deleteId[0] = songList.get(position).id;
                // The list and adapter change only if the delete call reports success; otherwise
                // the row stays.
                if (Utils.DeleteSongFile(getActivity(), deleteId)) {
                    songList.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds the rows from the removed index onward so they carry correct
                    // positions. For example, removing index 0 of 3 shifts the other two up to
                    // indices 0 and 1.
                    adapter.notifyItemRangeChanged(position, songList.size());
                    // Deleting the last song swaps the list for the empty-state layout.
                    if (songList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        dialog.show();

    }


    /**
     * Sets up a vertical linear list, wraps songList in the adapter and registers this fragment
     * for its song clicks.
     */
    private void SetSongadapter() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForJoinAudioFragment(getActivity(), songList);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }
}
