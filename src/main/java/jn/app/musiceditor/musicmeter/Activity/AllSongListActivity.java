/*
 * Shows the device's songs for one audio job and routes the user's choice. onCreate reads songKey
 * first. Initialize then sets up the views, title and banner before the loadSongs task starts, so
 * onPostExecute finds the layouts it toggles. The task fills songs off the main thread; when the
 * list is non-empty, SetAdapter wires the adapter back to this activity through
 * SongListItemClickInterface. Taps, deletes, renames, ringtone and share requests all arrive
 * through that interface, and delete and rename edit songs in place, then push the whole list back
 * to the adapter. The banner, when one was made, is paused, resumed and destroyed with the
 * activity.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForSongList;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongListItemClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * Lists every song of the media store. The "song_key" extra decides what a tap does: the audio
 * tools open with the picked "song", reverse asks a file name and starts its progress screen, and
 * the join, mix and add-music screens get the pick back as their result.
 */
public class AllSongListActivity extends AppCompatActivity implements SongListItemClickInterface {

    ImageView backArrow;
    RecyclerView songRecycler;
    RelativeLayout mergeAudioLayout, adLayout, noDataLayout;
    LinearLayout dataLayout;
    MyTextView titleText;
    AdView adView;
    AdapterForSongList adapter;
    /**
     * Written by the background task and read afterwards on the main thread. Delete and rename
     * edit it at the adapter's row position, so its order has to match the adapter's rows.
     */
    ArrayList<Song> songs;
    /**
     * Set once in onCreate from the "song_key" extra and read by both the title lookup and the tap
     * routing; it is null when the extra is absent.
     */
    String songKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_preview);
        // Read before Initialize, because the title lookup inside it depends on this key.
        songKey = getIntent().getStringExtra("song_key");
        Initialize();
        Onclick();
        new loadSongs().execute("");
    }

    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        songRecycler = findViewById(R.id.song_recycler);
        mergeAudioLayout = findViewById(R.id.merge_audio);
        noDataLayout = findViewById(R.id.no_data_relative);
        dataLayout = findViewById(R.id.data_layout);
        // Nothing on this screen gives the merge bar a listener or content, so it is hidden.
        mergeAudioLayout.setVisibility(View.GONE);
        titleText = findViewById(R.id.title);
        titleText.setText(getResources().getString(GetTitle()));
        LoadAdd();
    }

    /**
     * The screen is titled after the job that opened it.
     */
    private int GetTitle() {
        // A switch on a null String would throw NullPointerException. String.valueOf turns a
        // missing key into "null", which matches no case and lands on the app name. Example:
        // "speed_audio" gives R.string.speed_audio.
        switch (String.valueOf(songKey)) {
            case "join_audio":
                return R.string.join_audio;
            case "cut_audio":
                return R.string.cut;
            case "convert_audio":
                return R.string.convert_audio;
            case "omit_audio":
                return R.string.omit_audio;
            case "split_audio":
                return R.string.split_audio;
            case "bitrate_audio":
                return R.string.bitrate_audio;
            case "speed_audio":
                return R.string.speed_audio;
            case "reverse_audio":
                return R.string.reverse_audio;
            case "mix_audio":
                return R.string.mix_audio;
            case "add_music":
                return R.string.add_music;
            default:
                return R.string.app_name;
        }
    }

    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        // The banner is built only when a network is available and the factory returns a view.
        // Otherwise adView stays null, which is why the lifecycle methods check it before use.
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                // The container row is revealed only once there is a banner to put in it.
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void SetAdapter() {
        songRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The recycler's own size does not depend on how many rows the adapter holds, so row
        // changes need not re-measure it.
        songRecycler.setHasFixedSize(true);
        adapter = new AdapterForSongList(this, songs);
        // Makes this activity the receiver of the row callbacks handled below.
        adapter.setinterface(this);
        songRecycler.setAdapter(adapter);
    }

    @Override
    public void OnSongItemClick(Song song, int position) {
        // Stays null for the result-returning keys, for reverse and for any unknown key, so the
        // launch block at the end runs only for the six tool keys.
        Class<?> tool = null;
        switch (String.valueOf(songKey)) {
            case "join_audio":
            case "mix_audio":
                // The join and mix screens started this one for a result: the Song goes back under
                // "song" and the list closes.
                setResult(RESULT_OK, new Intent().putExtra("song", song));
                finish();
                break;
            case "add_music":
                // AddMusicActivity lists the audio beside the video, so it reads the pick as a
                // Video: the song's path, title and duration in ms.
                Video audio = new Video(song.id, song.location, song.title, String.valueOf(new File(song.location).length()), song.duration, "");
                // The Video built above carries the file's length in bytes as its size text
                // (File.length gives 0 when the file is missing). Its last field, which the video
                // list fills from getResolution, is left empty, and it goes back under the "video"
                // key.
                setResult(RESULT_OK, new Intent().putExtra("video", audio));
                finish();
                break;
            case "reverse_audio":
                // Reverse asks for an output name first, so no tool class is set and nothing is
                // launched below.
                ShowFileNameDialog(song);
                break;
            case "cut_audio":
                tool = CutAudioActivity.class;
                break;
            case "convert_audio":
                tool = ConvertAudioActivity.class;
                break;
            case "omit_audio":
                tool = OmitAudioActivity.class;
                break;
            case "split_audio":
                tool = SplitAudioActivity.class;
                break;
            case "bitrate_audio":
                tool = AudioBitrateActivity.class;
                break;
            case "speed_audio":
                tool = AudioSpeedActivity.class;
                break;
        }
        // Example: key "bitrate_audio" opens AudioBitrateActivity with the tapped Song under
        // "song". This list is not finished and stays beneath it.
        if (tool != null) {
            Intent intent = new Intent(AllSongListActivity.this, tool);
            intent.putExtra("song", song);
            startActivity(intent);
        }
    }

    /**
     * Reverse has no screen of its own: the name is asked here and the job starts at once.
     */
    private void ShowFileNameDialog(final Song song) {
        // The dialog starts with a name generated from the song title, which the user may edit.
        ShowNameDialog(AppApplication.getAutoGenerateName(song.title), R.drawable.ic_reverse_video, new OnNameEntered() {
            @Override
            public void OnName(String name) {
                Intent intent = new Intent(AllSongListActivity.this, ShowProgressActivity.class);
                // ShowProgressActivity learns which job to run from "from_where" and also gets the
                // source path, the accepted output name and the song's duration.
                intent.putExtra("from_where", "reverse_audio");
                intent.putExtra("input_file_path", song.location);
                intent.putExtra("file_name", name);
                intent.putExtra("song_duration", song.duration);
                startActivity(intent);
            }
        });
    }

    private interface OnNameEntered {
        void OnName(String name);
    }

    /**
     * The shared name dialog: an empty name keeps it open and shows the error text.
     */
    private void ShowNameDialog(String name, int iconId, final OnNameEntered onNameEntered) {
        // Used by both reverse and rename; each caller decides through OnNameEntered what happens
        // with the accepted name.
        final Dialog dialog = new Dialog(AllSongListActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Touching outside does not close it, so it closes only through the cancel controls, the
        // back key or an accepted name.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final MyEditText fileNameEditText = dialog.findViewById(R.id.filename_edittext);
        final MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(iconId);
        fileNameEditText.setText(name);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.cancel_image).setOnClickListener(dismiss);
        dialog.findViewById(R.id.cancel_text).setOnClickListener(dismiss);
        dialog.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = fileNameEditText.getText().toString();
                // Only an empty string is refused. A name made of spaces passes as typed, since
                // nothing trims it.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditText, errorMessageText);
                } else {
                    // Closed before the callback runs; the callback gets the text exactly as
                    // typed.
                    dialog.dismiss();
                    onNameEntered.OnName(fileName);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void OnSongDeleteClick(final Song song, final int position) {
        // A confirmation built on the permission_alert layout, with its OK text relabelled as
        // delete and its cancel text made visible.
        final Dialog dialog = new Dialog(AllSongListActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.message_text)).setText(getResources().getString(R.string.delete_alert) + " " + song.title + " ?");
        TextView okText = dialog.findViewById(R.id.ok_text);
        okText.setText(getResources().getString(R.string.delete));
        TextView cancelText = dialog.findViewById(R.id.cancel_text);
        cancelText.setVisibility(View.VISIBLE);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        cancelText.setOnClickListener(dismiss);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(dismiss);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The row leaves the list only when the delete by media store id reports success;
                // otherwise the list is unchanged.
                if (Utils.DeleteSongFile(AllSongListActivity.this, new long[]{song.id})) {
                    songs.remove(position);
                    // The whole list is handed back to the adapter rather than a single-row
                    // removal.
                    adapter.setUpdateData(songs);
                }
            }
        });
        dialog.show();
    }

    /**
     * Renaming changes the media store title only; the file keeps its name.
     */
    @Override
    public void OnSongItemRenameClick(final Song song, final int position) {
        ShowNameDialog(song.title, R.drawable.ic_save_file, new OnNameEntered() {
            @Override
            public void OnName(String name) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.TITLE, name);
                // update returns the number of rows changed. Only exactly one counts as success;
                // zero leaves the list untouched and shows no message.
                if (getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media._ID + " =? ", new String[]{Long.toString(song.id)}) == 1) {
                    // A new Song copies every field of the old one except the title, which becomes
                    // the accepted name; the location, and so the file, stays the same.
                    songs.set(position, new Song(song.id, song.albumId, song.artistId, name, song.artistName, song.albumName, song.duration, song.trackNumber, song.location, song.year, song.composer));
                    adapter.setUpdateData(songs);
                }
            }
        });
    }

    @Override
    public void OnSongItemSetAsClick(Song song, int position) {
        // Always set as the phone ringtone, from the song's file path.
        Utils.set_ringtone(this, song.location, RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public void OnSongShareClick(Song song, int position) {
        // Shared by media store id, not by path.
        Utils.shareTrack(this, song.id);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner; skipped when none was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Reads the media store off the main thread; an empty list shows the no-data layout.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and assigns the shared field directly; onPostExecute reads
            // it on the main thread after this returns.
            songs = SongLoader.getAllSongs(AllSongListActivity.this);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // Only a non-empty list gets an adapter. With an empty one the data area is hidden, no
            // adapter exists and no row callbacks can arrive.
            if (songs.size() != 0) {
                SetAdapter();
            } else {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
