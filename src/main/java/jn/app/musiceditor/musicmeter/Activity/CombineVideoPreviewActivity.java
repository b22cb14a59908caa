/*
 * Collects the videos to be combined into the layout named by the "video_type" extra, and sends
 * the ordered list to NewAddedProgressActivity. onCreate reads the type, then wires views, the
 * list adapter and click handlers in that order. The add button opens AllVideoListActivity for a
 * result. onActivityResult accepts the first video as is, and accepts a later one only when its
 * extension and frame size equal those of the first. The combine button checks the layout's
 * minimum count, then asks for a file name before leaving. Rows can be dragged to reorder them or
 * clicked to remove them.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import jn.app.musiceditor.musicmeter.Utility.PrefUtils;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.DragSortRecycler;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * Only video item clicks do anything here; the song callback from SongItemClickInterface is left
 * empty.
 */
public class CombineVideoPreviewActivity extends AppCompatActivity implements SongItemClickInterface {
    Bundle intentExtras;
    String videoType;
    /**
     * Passed to startActivityForResult and checked again in onActivityResult, so results with any
     * other code are ignored.
     */
    int requestCode = 741;
    RecyclerView songRecycler;
    AdapterForVideoJoinPreview videoAdapter;
    /**
     * Selection order; the first entry is the reference for format and resolution checks and
     * supplies the default file name.
     */
    ArrayList<Video> selectedVideos = new ArrayList<>();

    LinearLayout addVideoLayout;
    RelativeLayout combineLayout, cancelLayout, addLayout;
    AdView adView;
    MyTextView addedText;
    ImageView backArrow;

    /**
     * Returns true for an empty list, so the first video always passes. Otherwise it compares,
     * with case-sensitive String.equals, what Utils.getFileExtension gives for the first selected
     * path and for the candidate path.
     */
    private boolean Formatematckornot(String videoPath){
        boolean match = false;
        if(selectedVideos.size()!=0){
            String currentS = Utils.getFileExtension(selectedVideos.get(0).getVideopath());
            String selected = Utils.getFileExtension( videoPath);
            if(currentS.equals( selected)){
                match = true;
            }
        }else {
            match = true;
        }
        return match;
    }

    /**
     * A banner is requested only when the network is available, and add_linear is shown only if a
     * view actually came back.
     */
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    /**
     * Builds "widthxheight" from the size of a frame returned by getFrameAtTime(); for a 1920 by
     * 1080 frame it gives "1920x1080". Any failure, including a null frame making getHeight throw,
     * is swallowed and yields null. The retriever is released in finally on both paths.
     */
    private String getVideoResolution(Video video){
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        String resolution = null;
        try {
            metaRetriever.setDataSource(video.getVideopath());
            Bitmap bmp = metaRetriever.getFrameAtTime();
            int height = bmp.getHeight();
            int width = bmp.getWidth();
            resolution = width+"x"+height;
        } catch (Exception e) {
        } finally {
            try {
                metaRetriever.release();
            } catch (Exception e) {
            }
        }

        return resolution;
    }

    /**
     * The whole list goes as one extra together with the name, the layout type and the
     * "combine_video" origin tag.
     */
    private void goToNext(String fileName) {
        Intent intent = new Intent(CombineVideoPreviewActivity.this, NewAddedProgressActivity.class);
        intent.putExtra("selected_video_list", selectedVideos);
        intent.putExtra("file_name", fileName);
        intent.putExtra("video_type", videoType);
        intent.putExtra("from_where", "combine_video");
        startActivity(intent);
    }

    /**
     * Must run before Set_Adapter and onClick, which use the views found here.
     */
    private void initialize() {
        songRecycler = findViewById(R.id.song_recycler);
        addedText = findViewById(R.id.added_text);
        backArrow = findViewById(R.id.back_arrow);
        addVideoLayout = findViewById(R.id.add_video);
        cancelLayout = findViewById(R.id.cancel_layout);
        combineLayout = findViewById(R.id.combine_video);

        LoadAdd();
    }

    private void onClick() {
        combineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four-slot layouts need at least 4 videos, three-slot layouts 3, and both
                // two-slot layouts 2. A type matching none of these makes the click do nothing.
                if (videoType.equals("4") || videoType.equals(PrefUtils.FOUR_COMBINE_1) || videoType.equals(PrefUtils.FOUR_COMBINE_2)||
                        videoType.equals(PrefUtils.FOUR_COMBINE_3) || videoType.equals(PrefUtils.FOUR_COMBINE_4) || videoType.equals(PrefUtils.FOUR_COMBINE_5) ){
                    if (selectedVideos.size() < 4) {
                        AppApplication.ShowCustomToast(CombineVideoPreviewActivity.this, getResources().getString(R.string.required_alert_4));
                    } else {
                        showSaveFileDialog();

                    }
                }else if(videoType.equals("3") || videoType.equals("2_top_1_bottom")
                        || videoType.equals("1_left_2_right") ||videoType.equals("2_left_1_right")){
                    if (selectedVideos.size() < 3) {
                        AppApplication.ShowCustomToast(CombineVideoPreviewActivity.this, getResources().getString(R.string.required_alert_3));
                    } else {
                        showSaveFileDialog();

                    }
                }else if (videoType.equals("2horizontal")){
                    if (selectedVideos.size() < 2) {
                        AppApplication.ShowCustomToast(CombineVideoPreviewActivity.this, getResources().getString(R.string.min_video_alert));
                    } else {
                        showSaveFileDialog();

                    }
                }else if (videoType.equals("2vertical")){
                    if (selectedVideos.size() < 2) {
                        AppApplication.ShowCustomToast(CombineVideoPreviewActivity.this, getResources().getString(R.string.min_video_alert));
                    } else {
                        showSaveFileDialog();

                    }
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button is refused once the list reaches the layout's slot count. Each
                // picker result adds at most one video, so the list never grows past that count,
                // and the combine check passes only at exactly that count.
                if (videoType.equals("4") || videoType.equals(PrefUtils.FOUR_COMBINE_1) || videoType.equals(PrefUtils.FOUR_COMBINE_2)
                        ||videoType.equals(PrefUtils.FOUR_COMBINE_3) || videoType.equals(PrefUtils.FOUR_COMBINE_4)
                        || videoType.equals(PrefUtils.FOUR_COMBINE_5)) {
                    if (selectedVideos.size() >= 4) {
                        AppApplication.ShowCustomToast(CombineVideoPreviewActivity.this, getResources().getString(R.string.video_alert_4));
                    } else {
                        Intent intent = new Intent(CombineVideoPreviewActivity.this, AllVideoListActivity.class);
                        intent.putExtra("video_key","combine_video");
                        startActivityForResult(intent, requestCode);
                    }
                }else if(videoType.equals("3") || videoType.equals("2_top_1_bottom")
                        || videoType.equals("1_left_2_right") ||videoType.equals("2_left_1_right")){
                    if (selectedVideos.size() >= 3) {
                        AppApplication.ShowCustomToast(CombineVideoPreviewActivity.this, getResources().getString(R.string.video_alert_3));
                    } else {
                        Intent intent = new Intent(CombineVideoPreviewActivity.this, AllVideoListActivity.class);
                        intent.putExtra("video_key","combine_video");
                        startActivityForResult(intent, requestCode);
                    }
                }else if (videoType.equals("2horizontal")){
                    if (selectedVideos.size() >= 2) {
                        AppApplication.ShowCustomToast(CombineVideoPreviewActivity.this, getResources().getString(R.string.video_alert_2));
                    } else {
                        Intent intent = new Intent(CombineVideoPreviewActivity.this, AllVideoListActivity.class);
                        intent.putExtra("video_key","combine_video");
                        startActivityForResult(intent, requestCode);
                    }
                }else if (videoType.equals("2vertical")){
                    if (selectedVideos.size() >= 2) {
                        AppApplication.ShowCustomToast(CombineVideoPreviewActivity.this, getResources().getString(R.string.video_alert_2));
                    } else {
                        Intent intent = new Intent(CombineVideoPreviewActivity.this, AllVideoListActivity.class);
                        intent.putExtra("video_key","combine_video");
                        startActivityForResult(intent, requestCode);
                    }
                }

            }
        });
    }

    /**
     * Opens a name dialog that cannot be closed by touching outside it. It is reached only from
     * the combine checks, which guarantee at least two videos, so get(0) below is never out of
     * range.
     */
    private void showSaveFileDialog() {
        final Dialog dialog = new Dialog(CombineVideoPreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        final TextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_combine_video);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final MyTextView errorText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText fileNameEdit = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        // Prefills a name generated from the first video's title, so the user can confirm without
        // typing.
        fileNameEdit.setText(AppApplication.getAutoGenerateName(selectedVideos.get(0).videotitle));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = fileNameEdit.getText().toString();
                // Only a zero-length name is rejected; a name of spaces passes. On rejection the
                // error stays visible and a text listener is attached to the field.
                if (fileName.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEdit, errorText);

                } else {
                    // The dialog is dismissed before leaving the screen.
                    dialog.dismiss();
                    goToNext(fileName);

                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();


    }

    /**
     * Removes the clicked row by its position. The adapter is given the list again only while
     * entries remain; when the list becomes empty, only the "added" label is hidden.
     */
    @Override
    public void OnVideoItemClick(Video video, int position) {
        selectedVideos.remove(position);
        if (selectedVideos.size() > 0) {
            videoAdapter.setupdated_data(selectedVideos);
            addedText.setVisibility(View.VISIBLE);

        } else {
            addedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnSongItemClick(Song song, int position) {

    }

    /**
     * One DragSortRecycler acts as item decoration, touch listener and scroll listener. Drags
     * start only from the view with id reorder.
     */
    public void Set_Adapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        songRecycler.setLayoutManager(linearLayoutManager);
        songRecycler.setHasFixedSize(true);

        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        dragSortRecycler.setViewHandleId(R.id.reorder);

        dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
            @Override
            public void onItemMoved(int from, int to) {
                // A move from 0 to 2 in [A,B,C] takes A, leaves [B,C], and inserts at 2 to give
                // [B,C,A]. notifyDataSetChanged then redraws every row.
                Video song = videoAdapter.getSongAt(from);
                videoAdapter.removeSongAt(from);
                videoAdapter.addSongTo(to, song);
                videoAdapter.notifyDataSetChanged();
            }
        });


        songRecycler.addItemDecoration(dragSortRecycler);
        songRecycler.addOnItemTouchListener(dragSortRecycler);
        songRecycler.addOnScrollListener(dragSortRecycler.getScrollListener());
        videoAdapter = new AdapterForVideoJoinPreview(CombineVideoPreviewActivity.this, selectedVideos);
        videoAdapter.setinterface(this);

        songRecycler.setAdapter(videoAdapter);

    }

    /**
     * Each accepted pick adds one video, and refusals show a toast. For example, with a first
     * video at 1920x1080, an mp4 candidate at 1280x720 gets the resolution alert, while one whose
     * frame cannot be read gives null and gets the resolution error. A different extension is
     * refused before any resolution is read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == this.requestCode)) {
            Video video = (Video) (data.getParcelableExtra("video"));
            if(video != null){
                if(selectedVideos.size()==0){
                    selectedVideos.add(video);
                }else if(!Formatematckornot(video.getVideopath())){
                    AppApplication.ShowCustomToast(this, getResources().getString(R.string.formate_not_match));
                }else{
                    // Reads both frames on each pick, including the first video's, which is not
                    // cached.
                    String currentS = getVideoResolution(selectedVideos.get(0));
                    String selected = getVideoResolution(video);
                    if(currentS!=null && selected!=null){
                        if(!currentS.equals(selected)){
                            AppApplication.ShowCustomToast(this, getResources().getString(R.string.resolution_alert));
                        }else{
                            selectedVideos.add(video);
                        }
                    }else{
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.resolution_error));
                    }
                }

                // Hands the list to the adapter again so the preview shows the new entry; the
                // label is hidden when nothing is selected.
                if(selectedVideos.size()>0){
                    videoAdapter.setupdated_data(selectedVideos);
                    addedText.setVisibility(View.VISIBLE);

                }else{
                    addedText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combine_video_preview);

        // videoType stays null when the intent has no extras.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            videoType = intentExtras.getString("video_type");
        }
        // Full-screen ad loading is attempted only when the network is available.
        if (AppApplication.isNetworkAvailable(CombineVideoPreviewActivity.this)) {
            AppApplication.LoadFullScreenAdd(CombineVideoPreviewActivity.this);
        }
        initialize();
        Set_Adapter();
        onClick();
    }


    /**
     * adView is null when there was no network or no banner, so each lifecycle forward checks for
     * null first.
     */
    @Override
    protected void onDestroy() {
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
