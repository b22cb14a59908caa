/*
 * Lists audio files found under AppApplication.VIDEO_TO_AUDIO_PATH and lets the user play, share
 * or delete them. onCreateView inflates the layout, binds the list and empty-state views, then
 * starts a background load through SongLoader. When the load finishes, the fragment either
 * attaches the adapter or shows the empty-state layout. The adapter reports taps through
 * SongFragmentClickInterface: a tapped item is opened by a viewer chosen from its file extension,
 * and a delete goes through a confirmation dialog. The same songList object is filled by the load
 * task, handed to the adapter and edited by the delete handler.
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

public class VideoToAudioFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;

    RecyclerView audioListView;
    AdapterForJoinAudioFragment adapter;
    RelativeLayout noDataLayout;


    /**
     * Filled by loadVideos off the UI thread and read on the UI thread. It is null when the loader
     * query threw and empty when nothing matched.
     */
    ArrayList<Song> songList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.join_audio_fragment, container, false);
        // Initialize must run before GetallData, because onPostExecute writes to audioListView and
        // noDataLayout.
        Initialize();
        GetallData();
        return rootView;
    }

    private void GetallData() {
        // doInBackground ignores the string argument.
        new loadVideos().execute("");
    }

    private void Initialize() {
        audioListView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * Runs the MediaStore query off the UI thread. The returned string is a fixed marker; the real
     * output is songList.
     */
    private class loadVideos extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // getSongListInFolder matches any audio whose path starts with the folder path, and
            // returns null if the query throws.
            songList =  SongLoader.getSongListInFolder(getActivity(), AppApplication.VIDEO_TO_AUDIO_PATH);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // A null list and an empty list both end in the empty-state layout.
            if(songList != null) {

                if (songList.size()!=0){
                    SetSongadapter();
                }else{
                    audioListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }

            }else{
                audioListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Called only when songList has at least one entry. The fragment registers itself so that
     * adapter taps reach the On* callbacks below.
     */
    private void SetSongadapter() {
        LinearLayoutManager Llm = new LinearLayoutManager(getActivity());
        audioListView.setLayoutManager(Llm);
        audioListView.setHasFixedSize(true);
        adapter = new AdapterForJoinAudioFragment(getActivity(), songList);
        adapter.setinterface(this);
        audioListView.setAdapter(adapter);
    }

    /**
     * Dispatches on the extension from Utils.getFileExtension. "flac" goes to an external player
     * through ACTION_VIEW, "m4a" opens PlayNowActivity in "video" mode, and anything else opens it
     * in "audio" mode. The comparison is case-sensitive, so a "FLAC" file takes the audio branch.
     */
    @Override
    public void OnSongItemClick(Song song, int position) {

        String ext = Utils.getFileExtension(song.location);

        if (ext.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = null;
            // Below Android N a file URI is passed directly. From N on, a content URI from the
            // FileProvider with this authority is used, because exposing file URIs to other apps
            // throws there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(song.location));
            } else {
                uri = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider", new File(song.location));
            }
            intent.setDataAndType(uri, "audio/*");
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }else if (ext.equals("m4a")) {
            NextScreen("video", song.location);
        }else{
            NextScreen("audio", song.location);
        }
    }

    @Override
    public void OnSongShareClick(Song song, int position) {
        // Shares by the MediaStore id looked up from the file path, not by the path itself.
        Utils.shareTrack(getActivity(),Utils.getSongIdFromMediaStore(getActivity(), song.location));
    }

    @Override
    public void OnSongDeleteClick(final Song song, final int position) {
        ShowDeleteDialog(song,position);
    }

    /**
     * The video callbacks belong to the shared interface but do nothing in this audio-only list.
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
     * Reuses the permission_alert layout, relabelling OK as delete and showing the cancel text.
     * Both the cancel image and the cancel text only dismiss the dialog.
     */
    private void ShowDeleteDialog(final Song song, final int position) {

        final Dialog dialog = new Dialog(getActivity(),R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView message=(MyTextView)dialog.findViewById(R.id.message_text);
        TextView Ok_text=(MyTextView)dialog.findViewById(R.id.ok_text);
        Ok_text.setAllCaps(true);
        Ok_text.setText(getResources().getString(R.string.delete));
        TextView Cancel_text=(MyTextView)dialog.findViewById(R.id.cancel_text);

        ImageView Cancel_btn = (ImageView) dialog.findViewById(R.id.cancel_image);
        Cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Cancel_text.setVisibility(View.VISIBLE);
        message.setText(getResources().getString(R.string.delete_alert) +" "+ song.title + " ?");


        Cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Takes the id from songList at the position captured when the dialog opened, not
                // from the song argument.
                long  id[]={songList.get(position).id};
                boolean deleted = Utils.DeleteSongFile(getActivity(), id);
                if(deleted){

                    // The list changes only after the file delete reports success. Removing the
                    // entry and then calling notifyItemRemoved keeps adapter positions in step
                    // with songList. notifyItemRangeChanged then redraws the later rows with their
                    // new positions. For example, deleting position 2 of 5 leaves 4 rows, and the
                    // rows that were at 3 and 4 move to 2 and 3.
                    songList.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, VideoToAudioFragment.this.songList.size());

                    // Deleting the last row switches to the empty-state layout.
                    if (songList.size()==0){
                        audioListView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        dialog.show();


    }

    /**
     * Both known modes start PlayNowActivity with the same two extras, differing only in the
     * "from_where" value. Any other value starts nothing.
     */
    private void NextScreen(String from_where,String file_path) {

        if (from_where.equals("video")){

            Intent intent = new Intent(getActivity(), PlayNowActivity.class);
            intent.putExtra("from_where", from_where);
            intent.putExtra("play_path", file_path);
            startActivity(intent);


        }else if (from_where.equals("audio")){
            Intent intent = new Intent(getActivity(), PlayNowActivity.class);
            intent.putExtra("from_where", from_where);
            intent.putExtra("play_path", file_path);
            startActivity(intent);
        }

    }
}
