/*
 * Loads the audio tracks in the text-to-speech folder through SongLoader on a background task and
 * lists them vertically, or shows a no-data panel when there are none. Taps open FLAC files in an
 * external app and other files in PlayNowActivity. Delete asks for confirmation in a dialog,
 * removes the track by its media id and drops the row only if that succeeds. Share looks up the
 * media id from the file path.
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

/**
 * The songs list set by loadSongs is the same list the adapter shows and the delete dialog edits,
 * so adapter positions index into it directly. The video callbacks do nothing here.
 */
public class TextToSpeechFragment extends Fragment implements SongFragmentClickInterface {
    View ttsRootView;
    RecyclerView songRecyclerView;
    ArrayList<Song> songs;
    AdapterForJoinAudioFragment songAdapter;
    RelativeLayout noDataLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ttsRootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return ttsRootView;
    }

    private void Initialize() {
        songRecyclerView = ttsRootView.findViewById(R.id.join_audio_list);
        noDataLayout = ttsRootView.findViewById(R.id.no_data_relative);

    }

    private void GetallData() {
        new loadSongs().execute("");
    }

    private void SetSongadapter() {
        LinearLayoutManager verticalLayoutManager
                = new
                LinearLayoutManager(getActivity());
        songRecyclerView.setLayoutManager(verticalLayoutManager);
        songRecyclerView.setHasFixedSize(true);
        songAdapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        songAdapter.setinterface(this);
        songRecyclerView.setAdapter(songAdapter);
    }

    @Override
    public void OnSongItemClick(Song song, int pos) {
        // FLAC goes to whatever app handles audio through ACTION_VIEW instead of PlayNowActivity.
        // String.equals is case-sensitive, so only the exact lower-case extension matches.
        if(Utils.getFileExtension(song.location).equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri fileUrl;
            // Before API 24 a file URI can be passed to another app. From API 24 passing one
            // throws FileUriExposedException, so a FileProvider content URI is used, and its
            // authority must match a provider declared in the manifest.
            if(Build.VERSION.SDK_INT < 24) {
                fileUrl = Uri.fromFile(new File(song.location));
            }else {
                fileUrl = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider", new File(song.location));
            }
            intent.setDataAndType(fileUrl, "audio/*");
            // Lets the receiving app read the content URI without holding storage permission of
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }else {
            NextScreen("audio", song.location);
        }
    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {

    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {
        ShowDeleteDialog(song, position);
    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {

    }

    @Override
    public void OnSongShareClick(Song song, int position) {
        // Sharing works on the MediaStore id found for the file's path, not on the file itself.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), song.location));
    }

    @Override
    public void OnVideoShareClick(Video video, int position) {

    }

    private void ShowDeleteDialog(final Song song, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touches outside the dialog leave it open; it closes through the cancel icon, No, or
        // Delete.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView message = (MyTextView) dialog.findViewById(R.id.message_text);

        MyTextView OkButton = (MyTextView) dialog.findViewById(R.id.ok_text);
        OkButton.setAllCaps(true);
        OkButton.setText(getResources().getString(R.string.delete));
        MyTextView NoButton = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancel_image = (ImageView) dialog.findViewById(R.id.cancel_image);

        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        NoButton.setVisibility(View.VISIBLE);

        // The message is the delete prompt followed by the track title and a question mark.
        message.setText(getResources().getString(R.string.delete_alert) + " " + song.title + " ?");

        NoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                long[] valuesd = new long[1];
                // The id is read from the list by position rather than from song; both name the
                // same row as long as the list has not changed since the click.
                valuesd[0] = songs.get(position).id;
                // The row is removed only when the delete call reports success, so a failed delete
                // leaves the list and the screen unchanged.
                if (Utils.DeleteSongFile(getActivity(), valuesd)) {
                    songs.remove(position);
                    songAdapter.notifyItemRemoved(position);
                    // With four songs and position 0, three remain and rebinding starts at 0, so
                    // later rows report their new positions to the callbacks.
                    songAdapter.notifyItemRangeChanged(position, songs.size());

                    if (songs.size() == 0) {
                        songRecyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs on the worker thread. A null result and an empty list both lead to the no-data
            // panel in onPostExecute.
            songs = SongLoader.getSongListInFolder(getActivity(), AppApplication.TEXT_TO_SPEECH_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            if (songs != null) {
                if (songs.size() != 0) {
                    SetSongadapter();

                } else {
                    songRecyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                songRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the player with a source tag and the file path as extras.
     */
    private void NextScreen(String from, String path) {
        Intent i = new Intent(getActivity(), PlayNowActivity.class);
        i.putExtra("from_where", from);
        i.putExtra("play_path", path);
        startActivity(i);
    }
}
