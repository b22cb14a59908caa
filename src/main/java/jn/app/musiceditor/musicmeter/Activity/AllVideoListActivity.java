/*
 * Shows the device's videos for one video job and routes the user's choice. onCreate reads
 * videoKey first. Initialize then finds the views and calls GetTool once, which sets the title and
 * caches in tool the screen a tap should open, before the loadVideos task fills videos off the
 * main thread. When that list is non-empty, SetAdapter wires the adapter back to this activity
 * through VideoListItemClickInterface, and taps, deletes, renames and shares arrive through it.
 * Delete and rename edit videos in place and push the whole list back to the adapter, while the
 * banner, if made, follows the activity's pause, resume and destroy.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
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

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Adapter.AdapterVideoList;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.VideoListItemClickInterface;
import jn.app.musiceditor.musicmeter.LoaderClasses.VideoLoader;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * Lists every video of the media store. The "video_key" extra decides what a tap does: the video
 * tools (and video to audio) open with the picked "video", and the join, combine and add-music
 * screens get the pick back as their result.
 */
public class AllVideoListActivity extends AppCompatActivity implements VideoListItemClickInterface {

    ImageView backArrow;
    RecyclerView songRecycler;
    RelativeLayout mergeAudioLayout, adLayout, noDataLayout;
    LinearLayout dataLayout;
    MyTextView titleText;
    AdView adView;
    AdapterVideoList adapter;
    /**
     * Assigned by the background task and edited by delete and rename at adapter positions, so its
     * order has to match the adapter's rows.
     */
    ArrayList<Video> videos;
    /**
     * Null when the "video_key" extra is absent. GetTool reads it through String.valueOf and the
     * tap handler calls equals on literals, so neither fails on null.
     */
    String videoKey;
    /**
     * Resolved once in Initialize; null for the three result-returning keys and for any unknown
     * key.
     */
    Class<?> tool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_preview);
        videoKey = getIntent().getStringExtra("video_key");
        Initialize();
        Onclick();
        new loadVideos().execute("");
    }

    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        songRecycler = findViewById(R.id.song_recycler);
        mergeAudioLayout = findViewById(R.id.merge_audio);
        noDataLayout = findViewById(R.id.no_data_relative);
        dataLayout = findViewById(R.id.data_layout);
        // Nothing on the video list gives the merge bar a listener or content, so it is hidden.
        mergeAudioLayout.setVisibility(View.GONE);
        titleText = findViewById(R.id.title);
        // titleText is found just above because GetTool writes the title into it.
        tool = GetTool();
        LoadAdd();
    }

    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        // A banner is added only with a network and a non-null view; otherwise adView stays null
        // and the lifecycle hooks skip it.
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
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
        // The recycler's own size does not follow the row count, so row changes need not
        // re-measure it.
        songRecycler.setHasFixedSize(true);
        adapter = new AdapterVideoList(this, videos);
        adapter.setinterface(this);
        songRecycler.setAdapter(adapter);
    }

    /**
     * Sets the title after the job and returns the tool screen a tap opens; null for the screens
     * that take the pick as their result.
     */
    private Class<?> GetTool() {
        // Used when the key matches no case: the app name as title and no tool.
        int title = R.string.app_name;
        Class<?> tool = null;
        // A switch on a null String would throw NullPointerException; String.valueOf turns a
        // missing key into "null", which then matches nothing.
        switch (String.valueOf(videoKey)) {
            case "cut_video": title = R.string.cut_video; tool = CutVideoActivity.class; break;
            case "convert_video": title = R.string.convert_video; tool = ConvertVideoActivity.class; break;
            case "omit_video": title = R.string.omit_video; tool = OmitVideoActivity.class; break;
            case "split_video": title = R.string.split_video; tool = SplitVideoActivity.class; break;
            case "speed_video": title = R.string.speed_video; tool = VideoSpeedActivity.class; break;
            case "mute_video": title = R.string.mute_video; tool = MuteVideoAvtivity.class; break;
            case "extract_frame": title = R.string.extract_frame; tool = ExtractFrameActivity.class; break;
            case "resize_video": title = R.string.resize_video; tool = ResizeVideoActivity.class; break;
            case "create_gif": title = R.string.gif; tool = CreateGifActivity.class; break;
            case "rotate_video": title = R.string.rotate_video; tool = RotateVideoActivity.class; break;
            case "video_effect": title = R.string.video_effect; tool = VideoEffectPreviewActivity.class; break;
            case "volume": title = R.string.video_volume; tool = VideoVolumeActivity.class; break;
            case "crop_video": title = R.string.crop_video; tool = CropPreviewActivity.class; break;
            case "color_effect": title = R.string.color_effect; tool = VideoColorEffectActivity.class; break;
            case "video_watermark": title = R.string.watermark_txt; tool = ShowWatermarkPreviewActivity.class; break;
            case "video_to_audio": title = R.string.video_to_audio; tool = VideoToAudioActivity.class; break;
            // ReverseVideoActivity serves four tools and tells them apart by "from_where".
            case "video_thumbnail": title = R.string.video_thumb; tool = ReverseVideoActivity.class; break;
            case "mirror_effect": title = R.string.mirror_effect; tool = ReverseVideoActivity.class; break;
            case "black_white": title = R.string.black_white_video; tool = ReverseVideoActivity.class; break;
            case "reverse_video": title = R.string.reverse_video; tool = ReverseVideoActivity.class; break;
            // These three set only the title, because their callers expect the pick back as a
            // result, which OnVideoItemClick handles.
            case "join_video": title = R.string.join_video; break;
            case "combine_video": title = R.string.combine_video; break;
            case "add_music": title = R.string.add_music; break;
        }
        // Example: "create_gif" writes R.string.gif here and returns CreateGifActivity.
        titleText.setText(getResources().getString(title));
        return tool;
    }

    @Override
    public void OnVideoItemClick(Video video, int position) {
        // Example: key "black_white" opens ReverseVideoActivity with the Video under "video" and
        // "from_where" set to "black_white"; every other tool gets only the Video.
        if (tool != null) {
            Intent intent = new Intent(AllVideoListActivity.this, tool);
            intent.putExtra("video", video);
            if (tool == ReverseVideoActivity.class) {
                intent.putExtra("from_where", videoKey);
            }
            startActivity(intent);
        } else if ("join_video".equals(videoKey) || "combine_video".equals(videoKey) || "add_music".equals(videoKey)) {
            // The caller receives the Video under "video" and this list closes.
            setResult(RESULT_OK, new Intent().putExtra("video", video));
            finish();
        }
    }

    @Override
    public void OnVideoDeleteClick(final Video video, final int position) {
        final Dialog dialog = new Dialog(AllVideoListActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.message_text)).setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");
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
                // Videos are deleted by file path, not by id. The row goes only when the delete
                // reports success.
                if (Utils.DeleteVideoFile(video.getVideopath(), AllVideoListActivity.this)) {
                    videos.remove(position);
                    // The whole list is handed back to the adapter rather than a single-row
                    // removal.
                    adapter.setUpdateData(videos);
                }
            }
        });
        dialog.show();
    }

    /**
     * Renaming changes the media store title only; the file keeps its name.
     */
    @Override
    public void OnVideoItemRenameClick(final Video video, final int position) {
        final Dialog dialog = new Dialog(AllVideoListActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Only the cancel controls, the back key or an accepted name close it; touching outside
        // does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final MyEditText fileNameEditText = dialog.findViewById(R.id.filename_edittext);
        final MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_save_file);
        fileNameEditText.setText(video.getVideotitle());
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
                String name = fileNameEditText.getText().toString();
                // An empty name shows the error text. Spaces are not trimmed, so a name of spaces
                // passes.
                if (name.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditText, errorMessageText);
                    // Returns before dismissing, so the user can correct the name in place.
                    return;
                }
                // The dialog closes before the media store write, whatever that write returns.
                dialog.dismiss();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, name);
                // update returns how many rows changed. Only exactly one replaces the row; zero
                // leaves the list as it was and tells the user nothing.
                if (getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media._ID + " =? ", new String[]{Long.toString(video.getVideoId())}) == 1) {
                    // Rebuilt with every field of the old Video except the title, so its path and
                    // size still describe the unchanged file.
                    videos.set(position, new Video(video.getVideoId(), video.getVideopath(), name, video.getVideoSize(), video.getDuration(), video.getResolution()));
                    adapter.setUpdateData(videos);
                }
            }
        });
        dialog.show();
    }

    /**
     * The list hides "set as" for videos, so this is never reached.
     */
    @Override
    public void OnVideoItemSetAsClick(Video video, int position) {

    }

    @Override
    public void OnVideoShareClick(Video video, int position) {
        // Shared by file path rather than by media store id.
        Utils.shareVideoTrack(this, video.getVideopath());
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
    private class loadVideos extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and fills the shared field; onPostExecute reads it back on
            // the main thread.
            videos = VideoLoader.getAllVideos(AllVideoListActivity.this);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty result shows the no-data layout and creates no adapter, so none of the row
            // callbacks can fire.
            if (videos.size() != 0) {
                SetAdapter();
            } else {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
