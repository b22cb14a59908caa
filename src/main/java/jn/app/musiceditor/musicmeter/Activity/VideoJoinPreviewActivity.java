/*
 * Builds an ordered list of videos to join: each one is picked in AllVideoListActivity and
 * returned through onActivityResult. It is accepted only if its videoId is new and its file
 * extension matches the first video's. Rows can be reordered by dragging a handle or removed by
 * tapping, and a label shows whenever the list is not empty. Joining needs at least two videos and
 * a file name, and then the list is passed to ShowVideoProgressActivity.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForVideoJoinPreview;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.DragSortRecycler;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * SongItemClickInterface supplies both video and song callbacks; only the video one does anything
 * here.
 */
public class VideoJoinPreviewActivity extends AppCompatActivity implements SongItemClickInterface {
    MyTextView title;
    ImageView backArrow, joinAudioImage;
    RecyclerView songRecycler;
    RelativeLayout addLayout,mergeAudio,cancelLayout;
    MyTextView joinAudioText, buttonText ,addedText;
    LinearLayout addAudio;
    AdapterForVideoJoinPreview adapter;
    /**
     * Request code that links the picker launch in Onclick to its result in onActivityResult.
     */
    int videoRequestCode = 4512;
    /**
     * Holds the selection in join order; the adapter is given this list, and the dialog uses index
     * 0 for both the name and the extension check.
     */
    ArrayList<Video> selectedVideos;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dashboard interstitial is shown before the layout is set, and then a new fullscreen ad
        // is loaded if a network is available.
        AppApplication.ShowDashboardfullscreenadd();
        setContentView(R.layout.activity_join_preview);
        if (AppApplication.isNetworkAvailable(VideoJoinPreviewActivity.this)) {
            AppApplication.LoadFullScreenAdd(VideoJoinPreviewActivity.this);
        }
        Initialize();
        SetAdapter();
       Onclick();
    }


    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        songRecycler = findViewById(R.id.song_recycler);
        mergeAudio = findViewById(R.id.merge_audio);
        addAudio = findViewById(R.id.add_audio);
        joinAudioText = findViewById(R.id.join_audio_text);
        joinAudioImage = findViewById(R.id.join_audio_image);
        joinAudioImage.setImageResource(R.drawable.ic_add_video);
        cancelLayout = findViewById(R.id.cancel_layout);
        addedText = findViewById(R.id.added_text);
        buttonText= findViewById(R.id.button_text);
        title= findViewById(R.id.title);
        joinAudioText.setText(getResources().getString(R.string.add_video));
        title.setText(getResources().getString(R.string.join_video));
        buttonText.setText(getResources().getString(R.string.join_video));
        selectedVideos = new ArrayList<>();
        LoadAdd();
    }

    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(VideoJoinPreviewActivity.this)) {
            adView = AppApplication.GetSmartBannerView(VideoJoinPreviewActivity.this);
            if (adView != null) {

                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick(){

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent openActivity = new Intent(VideoJoinPreviewActivity.this, AllVideoListActivity.class);
                // The "join_video" key tells the picker which flow it serves; the chosen video
                // comes back as the "video" extra.
                openActivity.putExtra("video_key", "join_video");
                startActivityForResult(openActivity, videoRequestCode);
            }
        });
        mergeAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least two videos are needed for a join, and this check also keeps
                // selectedVideos.get(0) in the dialog valid.
                if (selectedVideos.size() < 2) {
                    AppApplication.ShowCustomToast(VideoJoinPreviewActivity.this, getResources().getString(R.string.min_video_alert));
                } else {
                            ShowFileNameDialog();
                }
            }
        });
    }
    private void SetAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        songRecycler.setLayoutManager(mLayoutManager);
        songRecycler.setHasFixedSize(true);
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        // Dragging starts only from the view with id reorder in each row.
        dragSortRecycler.setViewHandleId(R.id.reorder);
        dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
            @Override
            public void onItemMoved(int from, int to) {
                // Moves by remove-then-insert: with [A,B,C], from 0 to 2 removes A to give [B,C],
                // then inserts A at 2 to give [B,C,A].
                Video mSong = adapter.getSongAt(from);
                adapter.removeSongAt(from);
                adapter.addSongTo(to, mSong);
                // A full refresh redraws every row after the move.
                adapter.notifyDataSetChanged();
            }
        });
        songRecycler.addItemDecoration(dragSortRecycler);
        songRecycler.addOnItemTouchListener(dragSortRecycler);
        songRecycler.addOnScrollListener(dragSortRecycler.getScrollListener());
        adapter = new AdapterForVideoJoinPreview(VideoJoinPreviewActivity.this,selectedVideos);
        adapter.setinterface(VideoJoinPreviewActivity.this);
        songRecycler.setAdapter(adapter);
    }

    /**
     * Reports whether any video in the list has the same videoId; any exception during the scan
     * counts as "not found".
     */
    private boolean CheckIfExist(ArrayList<Video> videoList, Video mVideo) {
        try {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).videoId == mVideo.videoId) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void OnVideoItemClick(Video mVideo, int position) {
        // Removes by adapter position, so the position must match the index in selectedVideos.
        selectedVideos.remove(position);
        adapter.setupdated_data(selectedVideos);
        // The label tracks the list size and hides once the last video is removed.
        if(selectedVideos.size()!=0){
            addedText.setVisibility(View.VISIBLE);
        }else{
            addedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnSongItemClick(Song song, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or cancelled picks, are ignored.
        if (requestCode == videoRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                Video selectedmVideo = bundle.getParcelable("video");
                if (selectedmVideo != null) {
                    // Duplicates are rejected before the format check, so a repeat pick always
                    // shows the already-added message.
                    if (CheckIfExist(selectedVideos, selectedmVideo)) {
                        AppApplication.ShowCustomToast(VideoJoinPreviewActivity.this, getResources().getString(R.string.already_video_added_message));
                    } else if (!Formatematckornot(selectedmVideo.videopath)) {
                        AppApplication.ShowCustomToast(VideoJoinPreviewActivity.this, getResources().getString(R.string.formate_not_match));
                    } else {
                        // Only videos that pass both checks are added, at the end of the list.
                        selectedVideos.add(selectedmVideo);
                        adapter.setupdated_data(selectedVideos);
                        if(selectedVideos.size()!=0){
                            addedText.setVisibility(View.VISIBLE);
                        }else{
                            addedText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * The first video sets the required extension and is always accepted; later ones must match
     * exactly, so with "a.mp4" first, "b.mkv" returns false.
     */
    private boolean Formatematckornot(String newVideoPath){
        String firstFileExtension="";
        String currentFileExtenstion="";
        if(selectedVideos.size()!=0){
            firstFileExtension = Utils.getFileExtension(selectedVideos.get(0).videopath);
            currentFileExtenstion = Utils.getFileExtension(newVideoPath);
          if(firstFileExtension.equals(currentFileExtenstion))
              return true;
          else
              return  false;

        }else{
            return true;
        }
    }

    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(VideoJoinPreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView okText, cancelText;
        okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        ImageView covertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        covertImage.setImageResource(R.drawable.ic_join);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText fileNameEditText = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        // Safe to index 0 because the merge handler opens this dialog only with two or more
        // videos; the name default comes from the first video's title.
        String title = selectedVideos.get(0).videotitle;
        fileNameEditText.setText(AppApplication.getAutoGenerateName(title));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = fileNameEditText.getText().toString();
                // An empty name keeps the dialog open and attaches a text listener to the error
                // text.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditText, errorMessageText);
                } else {
                    dialog.dismiss();
                    Intent openActivity = new Intent(VideoJoinPreviewActivity.this, ShowVideoProgressActivity.class);
                    openActivity.putExtra("from_where", "join_video");
                    openActivity.putExtra("file_name", fileName);
                    // The list is passed as a serializable ArrayList extra in its current order,
                    // which the join screen receives as the order to join.
                    openActivity.putExtra("selected_video_list", selectedVideos);
                    startActivity(openActivity);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Ad lifecycle calls are forwarded only when LoadAdd created a banner.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }
}
