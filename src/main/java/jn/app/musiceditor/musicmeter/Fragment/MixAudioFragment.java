/*
 * Lists the audio files in the mix-audio output folder and lets the user play, share or delete
 * them. onCreateView inflates the shared list layout, Initialize grabs the RecyclerView and
 * placeholder, and GetallData launches loadSongs. That task fills the songs list in the background
 * and then, on the main thread, either attaches an adapter or shows the empty state. Only the
 * three song callbacks of SongFragmentClickInterface act here. A confirmed delete goes through
 * MediaStore by track id before the list entry and the adapter row are removed at the same index.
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

public class MixAudioFragment extends Fragment implements SongFragmentClickInterface {
    View rootView;
    RecyclerView recyclerView;
    /**
     * Stays null until loadSongs completes. Row positions in the adapter are used directly as
     * indexes into this list, both when reading a track id and when removing an entry.
     */
    ArrayList<Song> songs;
    /**
     * Created only by SetSongadapter, which is reached only when at least one song was loaded.
     */
    AdapterForJoinAudioFragment adapter;
    RelativeLayout noDataLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return this.rootView;
    }

    private void GetallData() {
        new loadSongs().execute("");
    }

    private void Initialize() {
        this.recyclerView = this.rootView.findViewById(R.id.join_audio_list);
        this.noDataLayout = this.rootView.findViewById(R.id.no_data_relative);
    }

    public void OnSongItemClick(Song songs, int position) {
        // The branch depends on the exact string returned: "flac" goes to an external app, "m4a"
        // goes to PlayNowActivity tagged as video, and any other value, for example "mp3", is
        // tagged as audio.
        String fileNameExtension = Utils.getFileExtension(songs.location);

        // FLAC is handed to an external player
        if (fileNameExtension.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri videoURI;
            if (Build.VERSION.SDK_INT < 24) {
                videoURI = Uri.fromFile(new File(songs.location));
            } else {
                videoURI = FileProvider.getUriForFile(
                        getActivity(),
                        "jn.app.musiceditor.musicmeter.provider",
                        new File(songs.location));
            }
            intent.setDataAndType(videoURI, "audio/*");
            // The read grant is added on both API branches, so on newer devices the external
            // player can open the provider-backed content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else if (fileNameExtension.equals("m4a")) {
            // m4a files are sent with the "video" source tag rather than "audio"; PlayNowActivity
            // decides what that tag means.
            NextScreen("video", songs.location);
        } else {
            NextScreen("audio", songs.location);
        }
    }

    public void OnSongDeleteClick(Song song, int position) {

        ShowDeleteDialog(song, position);
    }

    public void OnSongShareClick(Song songs, int position) {

        // Sharing takes a MediaStore id, so the file path is first resolved to its id through
        // Utils.getSongIdFromMediaStore before being passed to shareTrack.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), songs.location));
    }

    /**
     * The video callbacks are part of the shared interface but stay empty, because this list holds
     * only Song rows.
     */
    public void OnVideoItemClick(Video videos, int position) {
    }

    public void OnVideoDeleteClick(Video videos, int position) {
    }

    public void OnVideoShareClick(Video videos, int position) {
    }

    /**
     * Opens the in-app player with "from_where" naming the media kind and "play_path" carrying the
     * file location.
     */
    private void NextScreen(String from_where, String path) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", from_where);
        intent.putExtra("play_path", path);
        startActivity(intent);
    }

    private void SetSongadapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new AdapterForJoinAudioFragment(getActivity(), this.songs);
        this.adapter.setinterface(this);
        this.recyclerView.setAdapter(this.adapter);
    }


    /**
     * doInBackground only assigns the songs field off the main thread. onPostExecute then runs on
     * the main thread, where it is allowed to touch the RecyclerView and the placeholder. The
     * input string and the returned "Executed" are ignored.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        protected String doInBackground(String... strArr) {
            MixAudioFragment.this.songs = SongLoader.getSongListInFolder(MixAudioFragment.this.getActivity(), AppApplication.MIX_AUDIO_PATH);
            return "Executed";
        }

        protected void onPostExecute(String str) {
            // A missing list and an empty list are treated alike: the RecyclerView is hidden and
            // the no-data layout appears.
            if (MixAudioFragment.this.songs != null) {
                if (MixAudioFragment.this.songs.size() != 0) {
                    MixAudioFragment.this.SetSongadapter();
                } else {
                    MixAudioFragment.this.recyclerView.setVisibility(View.GONE);
                    MixAudioFragment.this.noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                MixAudioFragment.this.recyclerView.setVisibility(View.GONE);
                MixAudioFragment.this.noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }




    /**
     * Builds a confirmation dialog on the permission_alert layout, with its OK text relabelled as
     * delete. The captured position is what the OK handler uses to find and remove the entry, so
     * it has to still point at the same song.
     */
    private void ShowDeleteDialog(final Song use, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height of the dialog
        // window.
        dialog.getWindow().setLayout(-1, -2);
        TextView message = (MyTextView) dialog.findViewById(R.id.message_text);
        TextView ok = (MyTextView) dialog.findViewById(R.id.ok_text);
        ok.setAllCaps(true);
        ok.setText(getResources().getString(R.string.delete));
        final TextView cancel = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancel.setVisibility(View.VISIBLE);
        // The title is taken from the Song passed in, for example producing the delete_alert text
        // followed by " mix1 ?" for a song titled mix1.
        message.setText(getResources().getString(R.string.delete_alert) + " " + use.title + " ?");
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The id is read from the list entry at the captured position rather than from the
                // use parameter. It is wrapped in a one-element array because DeleteSongFile takes
                // an array of track ids.
                long[] trackId = new long[]{MixAudioFragment.this.songs.get(position).id};
                // The list and adapter are touched only when DeleteSongFile returns true, so a
                // failed deletion keeps the row on screen.
                if (Utils.DeleteSongFile(MixAudioFragment.this.getActivity(), trackId)) {
                    MixAudioFragment.this.songs.remove(position);
                    MixAudioFragment.this.adapter.notifyItemRemoved(position);
                    // Refreshes the rows from the removed index onward so their positions move up
                    // by one. For example, with 4 items left after removing index 1, rows 1
                    // through 3 are rebound.
                    MixAudioFragment.this.adapter.notifyItemRangeChanged(position, MixAudioFragment.this.songs.size());
                    // Removing the final song switches to the same empty-state views used when the
                    // folder has no audio.
                    if (MixAudioFragment.this.songs.size() == 0) {
                        MixAudioFragment.this.recyclerView.setVisibility(View.GONE);
                        MixAudioFragment.this.noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

}
