/*
 * Lists the audio files found in the folder AppApplication.OMIT_AUDIO_PATH and reacts to taps that
 * the list adapter passes back through SongFragmentClickInterface. onCreateView looks up the list
 * and empty-state views, then starts a background load that fills the songs field; when it
 * finishes, either the adapter is bound or the empty layout is shown. Tapping a song either hands
 * it to an outside player or opens PlayNowActivity, share goes through Utils, and delete asks for
 * confirmation before removing the file and its row.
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

public class OmitAudioFragment extends Fragment implements SongFragmentClickInterface {

    @Override
    public void OnSongItemClick(Song omitAudioFile, int position) {

        // The stored file path drives both the extension check and whichever screen or app opens
        // the file.
        String filename = omitAudioFile.location;

        String extension = Utils.getFileExtension(filename);
        // Only flac files leave the app through ACTION_VIEW; every other extension is played
        // inside PlayNowActivity.
        if (extension.equals("flac")) {

            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uriPath;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                uriPath = Uri.fromFile(new File(omitAudioFile.location));
            }else {
                uriPath = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider",new File(omitAudioFile.location));
            }
            intent.setDataAndType(uriPath, "audio/*");
            // Without this read grant the receiving app could not open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else if (extension.equals("m4a")) {
            NextScreen("video", omitAudioFile.location);
        }else {

            NextScreen("audio",omitAudioFile.location);
        }




    }

    @Override
    public void OnSongShareClick(Song omitAudioFile, int position) {
        // Sharing is done by MediaStore id, so the path is first turned into the id that
        // MediaStore holds for it.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), omitAudioFile.location));

    }

    @Override
    public void OnSongDeleteClick(Song omitAudioFile, int position) {
        ShowDeleteDialog(omitAudioFile, position);

    }

    /**
     * The shared interface also carries video callbacks; this list holds only songs, so the three
     * video methods do nothing.
     */
    @Override
    public void OnVideoItemClick(Video omitVideoFile, int position) {

    }

    @Override
    public void OnVideoShareClick(Video video, int position) {

    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {

    }


    View rootView;

    /**
     * Assigned on the background thread by loadSongs and read afterwards on the main thread; it
     * stays null until the load completes.
     */
    ArrayList<Song> songs;

    RecyclerView songList;
    RelativeLayout noDataLayout;
    AdapterForJoinAudioFragment adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        // Initialize must come first because onPostExecute uses songList and noDataLayout.
        Initialize();
        GetallData();

        return rootView;
    }


    private void GetallData() {

        // The "" argument is ignored by doInBackground.
        new loadSongs().execute("");
    }

    private void Initialize() {
        songList = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
    }

    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            // The result is written straight into the fragment field rather than returned, and
            // onPostExecute reads it from there.
            songs = SongLoader.getSongListInFolder(getActivity(),AppApplication.OMIT_AUDIO_PATH);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result and an empty folder both end in the same empty-state layout.
            if (songs != null) {
                if (songs.size() != 0) {
                    SetSongadapter();
                } else {
                    songList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {

                songList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPreExecute() {

        }
    }

    private void NextScreen(String fr, String filename) {
        Intent i = new Intent(getActivity(), PlayNowActivity.class);
        // The screen type and the file path travel under the keys "from_where" and "play_path".
        i.putExtra("from_where", fr);
        i.putExtra("play_path", filename);
        startActivity(i);
    }


    private void SetSongadapter() {

        // This will pass the ArrayList to our Adapter
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        songList.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that adding or removing rows does not change its own size, so it can
        // skip a full relayout.
        songList.setHasFixedSize(true);
        adapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        // Registers this fragment so the adapter's tap, share and delete events reach the methods
        // above.
        adapter.setinterface(OmitAudioFragment.this);
        songList.setAdapter(adapter);


    }


    private void ShowDeleteDialog(final Song omitAudioFile, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Outside taps are ignored, so only the cancel text, the cancel image or the delete button
        // can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView message =  dialog.findViewById(R.id.message_text);
        MyTextView okText =  dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        // The shared alert layout is reused here, with its confirm button relabelled as delete.
        okText.setText(getResources().getString(R.string.delete));
        MyTextView cancelText =  dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        message.setText(getResources().getString(R.string.delete_alert) + " " + omitAudioFile.title + " ?");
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
                long[] a = new long[1];
                // DeleteSongFile takes an array of ids; here it holds a single id, read from songs
                // at the tapped position.
                a[0] = songs.get(position).id;
                if (Utils.DeleteSongFile(getActivity(), a)) {
                    // The row is removed only if the file deletion reports success. For example,
                    // deleting position 2 of 5 leaves 4 items, and notifyItemRangeChanged(2, 4)
                    // rebinds the rows that moved up, so the positions they report stay correct.
                    songs.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, songs.size());

                    // Once the last song has been removed, the list is swapped for the empty-state
                    // layout.
                    if (songs.size() == 0){
                        songList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

}
