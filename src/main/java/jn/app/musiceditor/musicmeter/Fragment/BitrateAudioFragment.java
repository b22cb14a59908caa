/*
 * Lists audio files in the folder at AppApplication.BITRATE_AUDIO_PATH and lets the user play,
 * share or delete each one. An AsyncTask scans the folder off the main thread into the songs
 * field. Its onPostExecute then either builds the adapter or shows the empty-state layout. The
 * adapter reports taps through SongFragmentClickInterface. Playback goes to PlayNowActivity, or,
 * for FLAC files, to an outside app that handles audio. Deletions change songs and the adapter
 * together so that row positions stay in step.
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

public class BitrateAudioFragment extends Fragment implements SongFragmentClickInterface {

    RecyclerView songList;
    RelativeLayout noDataLayout;
    /**
     * Shared between the loader task and the click handlers, and null until loading finishes. The
     * adapter is built over this same list, so every removal here must be reported to songAdapter.
     */
    ArrayList<Song> songs;
    AdapterForJoinAudioFragment songAdapter;
    View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();

        return rootView;
    }

    /**
     * The "" argument is not read by doInBackground; the task only moves the folder scan off the
     * main thread.
     */
    private void GetallData() {
        loadSongs loadSongs = new loadSongs();
        loadSongs.execute("");
    }

    private void Initialize() {
        songList = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout=(RelativeLayout)rootView.findViewById(R.id.no_data_relative);
    }

    private void SetSongadapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        songList.setLayoutManager(layoutManager);
        songList.setHasFixedSize(true);
        songAdapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        songAdapter.setinterface(this);
        songList.setAdapter(songAdapter);
    }

    /**
     * A non-static inner class, so it can write songs and reach the views. doInBackground assigns
     * the field on a worker thread, and onPostExecute reads it on the main thread afterwards.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            songs = SongLoader.getSongListInFolder(getActivity(), AppApplication.BITRATE_AUDIO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // A null list and an empty list are handled alike: the list is hidden and the no-data
            // layout is shown.
            if (songs != null) {
                if (songs.size() != 0) {
                    SetSongadapter();
                }
                else{
                    songList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
            else{
                songList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void OnSongItemClick(Song song, int pos) {
        // The extension picks the player. "flac" goes to an outside app, "m4a" opens
        // PlayNowActivity in video mode, and anything else opens it in audio mode; for example,
        // "track.m4a" sends from_where "video". The match is case-sensitive, so "FLAC" falls to
        // the audio branch.
        String ext = Utils.getFileExtension(song.location);
        if(ext.equals("flac")){
            Intent intent=new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File videoFile = new File(song.location);
                uri = FileProvider.getUriForFile(getActivity(),"jn.app.musiceditor.musicmeter.provider", videoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                uri = Uri.fromFile(new File(song.location));
            }
            intent.setDataAndType(uri, "audio/*");
            startActivity(intent);

        }else  if(ext.equals("m4a")){
            NextScreen("video",song.location);
        }
        else{
            NextScreen("audio",song.location);
        }
    }
    /**
     * The two extras tell PlayNowActivity what kind of media it gets and where the file is.
     */
    private void NextScreen(String type, String path) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", type);
        intent.putExtra("play_path", path);
        startActivity(intent);
    }
    @Override
    public void OnSongDeleteClick(Song song, int pos) {
        ShowDeleteDialog(song, pos);
    }

    private void ShowDeleteDialog(Song song, int pos) {
        // Reuses the permission alert layout as a confirm dialog: the OK button becomes "Delete"
        // and the cancel button is shown. Touches outside the dialog do not close it.
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
        final TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        final TextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        messageText.setText(getResources().getString(R.string.delete_alert) + " "+song.title + " ?");

        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Deletion goes by media store id, read from songs at pos when the button is
                // tapped.
                long[] deleteIds = new long[1];
                deleteIds[0] = songs.get(pos).id;
                boolean deleted = Utils.DeleteSongFile(getActivity(), deleteIds);
                if (deleted) {
                    // The list shrinks first so that the adapter's count matches at notify time.
                    // The range change rebinds the later rows, so their stored positions move down
                    // by one.
                    songs.remove(pos);
                    songAdapter.notifyItemRemoved(pos);
                    songAdapter.notifyItemRangeChanged(pos, songs.size());
                    // Deleting the last item switches the screen to the empty-state layout.
                    if(songs.size()==0){
                        songList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        dialog.show();

    }

    @Override
    public void OnSongShareClick(Song song, int pos) {
        // Looks up the media store id for the file path and passes that id to the share helper.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), song.location));
    }

    @Override
    public void OnVideoDeleteClick(Video song, int pos) {

    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {

    }

    @Override
    public void OnVideoShareClick(Video video, int pos) {

    }
}
