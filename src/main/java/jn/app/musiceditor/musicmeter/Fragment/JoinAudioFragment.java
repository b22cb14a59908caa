/*
 * Lists the audio files found in AppApplication.JOIN_AUDIO_PATH and lets the user play, share or
 * delete them. An AsyncTask fills the songs field in the background. Its onPostExecute then either
 * attaches the adapter or shows the empty layout. Adapter callbacks come back through
 * SongFragmentClickInterface: an item tap picks a player by file extension, share looks up the
 * MediaStore id, and delete asks for confirmation before removing the file and its row. The video
 * callbacks of the interface do nothing here.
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
import jn.app.musiceditor.musicmeter.Adapter.AdapterForJoinAudioFragment;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongFragmentClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class JoinAudioFragment extends Fragment implements SongFragmentClickInterface {
    View rootView;
    RecyclerView recyclerView;
    ArrayList<Song> songs;
    AdapterForJoinAudioFragment adapter;
    /**
     * Shown in place of the list whenever there are no songs to display.
     */
    RelativeLayout noDataLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        // Loading starts only after Initialize, because onPostExecute uses recyclerView and
        // noDataLayout.
        GetallData();
        return rootView;
    }

    private void GetallData() {
        new loadSongs().execute("");
    }

    private void Initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * The String parameter and result are placeholders; only the task's completion matters.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... responsecode) {
            // Runs off the main thread and writes the shared songs field, which onPostExecute then
            // reads on the main thread.
            songs = SongLoader.getSongListInFolder(getActivity(), AppApplication.JOIN_AUDIO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result and an empty list both end in the empty layout, so the adapter is
            // built only when there is at least one song.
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

        @Override
        protected void onPreExecute() {

        }
    }

    private void SetSongadapter() {

        LinearLayoutManager mLayoutManage = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManage);
        recyclerView.setHasFixedSize(true);
        // The adapter is given songs, the same list that the delete handler later removes rows
        // from.
        adapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void OnVideoDeleteClick(Video v, int pos) {

    }

    @Override
    public void OnSongDeleteClick(Song song, int pos) {
        // Deletion never happens straight from the tap; it always goes through the confirmation
        // dialog.
        ShowDeleteDialog(song, pos);
    }

    @Override
    public void OnSongShareClick(Song s, int pos) {
        // Sharing resolves the file path to its MediaStore id first, then shares by that id.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), s.location));
    }

    @Override
    public void OnSongItemClick(Song song, int position) {

        String exetnsion = Utils.getFileExtension(song.location);

        // FLAC files are handed to an external player
        if (exetnsion.equals("flac")) {
            Intent i = new Intent();
            i.setAction(android.content.Intent.ACTION_VIEW);
            File file;

            Uri contentUri;

            // From Android N, file URIs cannot be passed to other apps, so a FileProvider content
            // URI with this authority is used there and a plain file URI on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                file = new File(song.location);
                contentUri = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider", file);
            } else {
                contentUri = Uri.fromFile(new File(song.location));
            }
            i.setDataAndType(contentUri, "audio/*");
            // Grants read access so the receiving player can open the content URI.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(i);
        } else if (exetnsion.equals("m4a")) {
            // m4a files open the in-app player in "video" mode; every other extension uses "audio"
            // mode.
            NextScreen("video", song.location);

        } else {
            NextScreen("audio", song.location);

        }

    }

    private void NextScreen(String name, String location) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", name);
        intent.putExtra("play_path", location);
        startActivity(intent);
    }


    @Override
    public void OnVideoItemClick(Video video, int position) {

    }

    @Override
    public void OnVideoShareClick(Video v, int pos) {

    }

    /**
     * Both the cancel image and the cancel text only dismiss the dialog; only the OK text deletes.
     */
    private void ShowDeleteDialog(final Song album, final int position) {

        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Taps outside the dialog do not close it, so the user must choose an action.
        dialog.setCanceledOnTouchOutside(false);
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
        // The message reads as the delete_alert text, the song title, then a question mark.
        message_text.setText(getResources().getString(R.string.delete_alert) + " " + album.title + " " + "?");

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
                // The id is read from songs at the given position, and the delete helper takes an
                // array of ids.
                long[] SongIds = {songs.get(position).id};
                boolean result = Utils.DeleteSongFile(getActivity(), SongIds);
                // The list and adapter change only when the delete reports success; on failure the
                // row stays.
                if (result) {
                    songs.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinding from the removed index updates the positions of the rows that
                    // shifted; for example, removing index 1 of 4 leaves 3 rows, and rows 1 and 2
                    // are rebound.
                    adapter.notifyItemRangeChanged(position, songs.size());
                    // Deleting the last song switches to the empty layout.
                    if (songs.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        dialog.show();
    }

}
