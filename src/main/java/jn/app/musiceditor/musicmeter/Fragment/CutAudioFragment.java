/*
 * Lists the audio files in the cut-audio folder and lets the user play, share or delete each one.
 * onCreateView inflates the shared list layout, finds the list and empty-state views, and starts a
 * background task that loads the songs. When the task finishes, it either builds the adapter over
 * the songs list or shows the empty-state view. Adapter events come back through the song
 * callbacks here, and deleting edits the same list that was passed to the adapter.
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
import android.widget.LinearLayout;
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

public class CutAudioFragment extends Fragment implements SongFragmentClickInterface{

    View rootView;
    RecyclerView recyclerView;
    AdapterForJoinAudioFragment adapter;
    RelativeLayout noDataLayout;
    /**
     * Set by the background load and passed to the adapter; null or empty means nothing to show.
     * Deleting removes by adapter position, so it relies on the adapter showing this list in this
     * order.
     */
    ArrayList<Song> songs;

    /**
     * Empty public constructor, since the framework recreates fragments through a no-argument
     * constructor.
     */
    public CutAudioFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are found before the load starts because its completion callback uses
        // recyclerView and noDataLayout.
        rootView = inflater.inflate(R.layout.join_audio_fragment,container,false);
        Initialize();
        // The load is asynchronous; the view is returned at once and filled in when the task
        // completes.
        GetallData();
        return rootView;
    }

    private void GetallData(){
        loadSongs loadSongs = new loadSongs();
        loadSongs.execute("");
    }

    private void Initialize(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * Passes the mode under from_where and the file path under play_path as extras to
     * PlayNowActivity.
     */
    private void NextScreen(String from,String path){
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where",from);
        intent.putExtra("play_path",path);
        startActivity(intent);
    }

    /**
     * Reuses the permission alert layout as a delete confirmation with OK relabelled as Delete.
     * Touching outside does not close it, and the close icon and cancel text only dismiss it.
     */
    private void ShowDeleteDialog(final Song song, final int position){
        final Dialog dialog = new Dialog(getActivity(),R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        MyTextView message = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView close_dialog = (ImageView) dialog.findViewById(R.id.cancel_image);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        // The message is the delete_alert text, a space, the song title and " ?".
        message.setText(getResources().getString(R.string.delete_alert) + " " + song.title + " ?");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The id comes from the list at the dialog's position, not from the song argument.
                // The list changes only when Utils.DeleteSongFile reports success, so a failed
                // delete keeps the row.
                long[] songIds = new long[1];
                songIds[0] = songs.get(position).id;
                if(Utils.DeleteSongFile(getActivity(),songIds)){
                    songs.remove(position);
                    // Removing index 0 from three items leaves two; that row animates away, and
                    // rows from index 0 onward are rebound so their stored positions shift down by
                    // one.
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, songs.size());
                    // When no songs remain, the screen switches to the empty-state view that the
                    // load also uses.
                    if(songs.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs only after a non-empty load, so adapter stays null until songs are found.
     */
    private void SetSongadapter(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Declares that adapter changes do not resize the RecyclerView itself, which lets removals
        // skip a full relayout.
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForJoinAudioFragment(getActivity(),songs);
        // Routes the adapter's row, share and delete events to the callbacks in this fragment.
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void OnSongItemClick(Song song, int position) {
        // Chooses how to open the file by extension: flac goes to an external viewer, m4a opens
        // PlayNowActivity in video mode, and other extensions open it in audio mode.
        String extension = Utils.getFileExtension(song.location);
        if(extension.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = null;
            // Below Android N a file URI works; from N on, intents may not carry file URIs, so a
            // FileProvider content URI is used, and the read-grant flag lets the receiving app
            // read it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                uri = Uri.fromFile(new File(song.location));
            else
                uri = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider",new File(song.location));
            intent.setDataAndType(uri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }else if(extension.equals("m4a")){
            NextScreen("video",song.location);
        }else{
            NextScreen("audio",song.location);
        }
    }

    @Override
    public void OnSongShareClick(Song song, int position) {
        // Sharing looks up the MediaStore id from the path and shares by that id.
        Utils.shareTrack(getActivity(),Utils.getSongIdFromMediaStore(getActivity(),song.location));
    }

    @Override
    public void OnSongDeleteClick(Song song, int pos) {
        ShowDeleteDialog(song,pos);
    }

    /**
     * The video callbacks have no handling, since this list holds only songs.
     */
    @Override
    public void OnVideoItemClick(Video video, int position) {

    }

    @Override
    public void OnVideoShareClick(Video video, int position) {

    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {

    }

    /**
     * Background loader for the cut-audio folder; its String parameter and result carry no data.
     */
    private class loadSongs extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Writes the songs field on a background thread; onPostExecute reads it on the main
            // thread after this returns.
            songs = SongLoader.getSongListInFolder(getActivity(), AppApplication.CUT_AUDIO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result and an empty result both end in the empty-state view.
            if(songs != null){
                if(songs.size() != 0){
                    SetSongadapter();
                }else{
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }else{
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
