/*
 * Lists the videos found in AppApplication.OMIT_VIDEO_PATH and handles the tap, share and delete
 * callbacks from AdapterForVideoFragment. onCreateView looks up the views and starts loadVideos,
 * which fills the videos field off the main thread; onPostExecute then binds the adapter or shows
 * the empty layout. flv and avi files are handed to an outside app through ACTION_VIEW, and every
 * other video opens in PlayNowActivity. Delete shows a confirmation dialog and removes the row
 * only after the file deletion succeeds.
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
import jn.app.musiceditor.musicmeter.Adapter.AdapterForVideoFragment;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongFragmentClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.VideoLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class OmitVideoFragment extends Fragment implements SongFragmentClickInterface {

    /**
     * The interface also carries song callbacks; this list holds only videos, so the three song
     * methods do nothing.
     */
    @Override
    public void OnSongItemClick(Song audio, int position) {

    }

    @Override
    public void OnSongShareClick(Song audio, int position) {

    }

    @Override
    public void OnSongDeleteClick(Song audio, int position) {

    }

    @Override
    public void OnVideoItemClick(Video video, int position) {
        String filename = video.videopath;

        String extension = Utils.getFileExtension(filename);

        // Only flv and avi leave the app; all other extensions are passed to PlayNowActivity with
        // the "video" tag.
        if (extension.equals("flv") || extension.equals("avi") ) {

            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uriPath;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                uriPath = Uri.fromFile(new File(video.videopath));
            }else {
                uriPath = FileProvider.getUriForFile(getActivity(), "jn.app.musiceditor.musicmeter.provider",new File(video.videopath));
            }
            intent.setDataAndType(uriPath, "video/*");
            // The read grant lets the receiving player open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {

            NextScreen("video",video.videopath);
        }
    }

    @Override
    public void OnVideoShareClick(Video video, int position) {

        // Unlike the audio list, videos are shared by their path, with no MediaStore id lookup.
        Utils.shareVideoTrack(getActivity(), video.getVideopath());
    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {

        // The file is not touched until the user confirms in the dialog.
        ShowDeleteDialog(video, position);

    }

    View rootView;

    /**
     * Filled by loadVideos on the background thread and null until it finishes; the delete dialog
     * later removes entries from it by position.
     */
    ArrayList<Video> videos;

    RecyclerView videoList;
    RelativeLayout noDataLayout;
    AdapterForVideoFragment adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        // The views must be found before the load starts, because onPostExecute writes to them.
        Initialize();
        GetallData();

        return rootView;
    }


    private void GetallData() {

        // The "" parameter is never read by doInBackground.
        new loadVideos().execute("");
    }

    private void Initialize() {
        videoList = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            // Stores the result in the fragment field; the returned "Executed" string is ignored
            // by onPostExecute.
            videos = VideoLoader.getVideoListInFolder(getActivity(),AppApplication.OMIT_VIDEO_PATH);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // A missing result and an empty folder are both shown with the empty-state layout.
            if (videos != null) {
                if (videos.size() != 0) {
                    SetSongadapter();
                } else {
                    videoList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {

                videoList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPreExecute() {

        }
    }

    private void NextScreen(String from_where, String filelocation) {

        Intent i = new Intent(getActivity(), PlayNowActivity.class);
        // The caller's tag and the path are sent under "from_where" and "play_path".
        i.putExtra("from_where", from_where);
        i.putExtra("play_path", filelocation);
        startActivity(i);
    }


    private void SetSongadapter() {

        // This will pass the ArrayList to our Adapter
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        videoList.setLayoutManager(mLayoutManager);
        // Row removals do not resize the RecyclerView itself, so a full relayout can be skipped.
        videoList.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(), videos);
        // Routes the adapter's item, share and delete events back to this fragment.
        adapter.setinterface(OmitVideoFragment.this);
        videoList.setAdapter(adapter);


    }


    private void ShowDeleteDialog(final Video video, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Outside taps do not close the dialog; only the cancel image, the cancel text or the
        // delete action do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView message =  dialog.findViewById(R.id.message_text);
        MyTextView okText =  dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        // The shared alert layout is reused, with its confirm text replaced by the delete label.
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
        // The message is the delete_alert text, then the video title, then " ?".
        message.setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");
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
                // Deletion goes by file path. The list and adapter change only when the call
                // returns true, so a failed delete leaves the row in place.
                if (Utils.DeleteVideoFile(video.getVideopath(), getActivity())) {
                    videos.remove(position);
                    // After removing position 1 from 3 videos, 2 remain, and
                    // notifyItemRangeChanged(1, 2) rebinds the rows that shifted up so their
                    // positions stay correct.
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, videos.size());

                    // Removing the last video switches to the empty-state layout.
                    if (videos.size() == 0){
                        videoList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

}
