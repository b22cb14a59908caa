/*
 * Screen where the user picks one video and one audio track, each through a separate list activity
 * started for a result, then sends both to a preview screen. Picked items go into one shared list
 * shown by the adapter and into per-kind selection lists. A slot's layout alpha marks it as filled
 * and blocks picking again until its item is tapped to remove it. The title and button text depend
 * on the from_where extra, which is also passed on to the preview. A banner ad follows the
 * activity's pause, resume and destroy.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.net.URLConnection;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForAddMusic;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class AddMusicActivity extends AppCompatActivity implements SongItemClickInterface {

    ImageView backArrow;
    RecyclerView recyclerView;
    AdapterForAddMusic adapter;
    /**
     * Holds both the video and the audio pick in the order they arrived; this is what the list
     * shows.
     */
    ArrayList<Video> videos;
    ArrayList<Video> selectedVideos;
    ArrayList<Video> selectedAudios;
    RelativeLayout mergeAudioLayout, addAudioLayout, addVideoLayout;

    MyTextView title, btnTitle;


    /**
     * Distinct request codes let onActivityResult tell a video pick from an audio pick.
     */
    int videoRequestCode = 4512;
    int audioRequestCode = 8465;

    Bundle extras;
    String fromWhere;

    RelativeLayout addLayout;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.ShowDashboardfullscreenadd();
        setContentView(R.layout.activity_add_music);

        // Read before Initialize, which uses fromWhere to choose the title text.
        extras = getIntent().getExtras();

        if (extras != null) {
            fromWhere = extras.getString("from_where");
        }

        Initialize();
        SetAdapter();
        Onclick();
    }

    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        recyclerView = findViewById(R.id.song_recycler);
        mergeAudioLayout = findViewById(R.id.merge_audio);
        addAudioLayout = findViewById(R.id.add_audio);
        addVideoLayout = findViewById(R.id.add_video);
        title = findViewById(R.id.title);
        btnTitle = findViewById(R.id.btn_title);

        videos = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        selectedAudios = new ArrayList<>();


        // Values other than add_music and replace_audio leave the layout's default texts.
        if (fromWhere.equals("add_music")) {
            title.setText(getResources().getString(R.string.add_music));
            btnTitle.setText(getResources().getString(R.string.add_music));
        } else if (fromWhere.equals("replace_audio")) {
            title.setText(getResources().getString(R.string.replace_audio));
            btnTitle.setText(getResources().getString(R.string.replace_audio));
        }

        LoadAdd();
    }


    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        // The banner and its add_linear container are shown only when the network is available and
        // a banner view was returned.
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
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

        addVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alpha 1.0 means no video is picked yet; onActivityResult drops it to 0.7 after a
                // pick and OnVideoItemClick restores it on removal.
                if (addVideoLayout.getAlpha() == 1.0f) {
                    Intent intent = new Intent(AddMusicActivity.this, AllVideoListActivity.class);
                    intent.putExtra("video_key", "add_music");
                    startActivityForResult(intent, videoRequestCode);
                } else {
                    AppApplication.ShowCustomToast(AddMusicActivity.this, getResources().getString(R.string.video_selected));
                }
            }
        });

        addAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addAudioLayout.getAlpha() == 1.0f) {
                    Intent intent = new Intent(AddMusicActivity.this, AllSongListActivity.class);
                    intent.putExtra("song_key", "add_music");
                    startActivityForResult(intent, audioRequestCode);
                } else {
                    AppApplication.ShowCustomToast(AddMusicActivity.this, getResources().getString(R.string.audio_selected));
                }
            }
        });

        mergeAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both selection lists must be non-empty before the get(0) calls below; the video
                // check comes first, so with nothing picked the no-video message wins.
                if (selectedVideos.size() == 0) {
                    AppApplication.ShowCustomToast(AddMusicActivity.this, getResources().getString(R.string.no_video_selected));
                } else if (selectedAudios.size() == 0) {
                    AppApplication.ShowCustomToast(AddMusicActivity.this, getResources().getString(R.string.no_audio_selected));
                } else {
                    Intent intent = new Intent(AddMusicActivity.this, AddMusicPreviewActivity.class);
                    intent.putExtra("from_where", fromWhere);
                    intent.putExtra("video_path", selectedVideos.get(0).getVideopath());
                    intent.putExtra("video_duration", selectedVideos.get(0).getDuration());
                    intent.putExtra("song_path", selectedAudios.get(0).getVideopath());
                    startActivity(intent);
                }
            }
        });
    }


    private void SetAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForAddMusic(this, videos);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }


    public static boolean isVideoFile(String path) {
        // Guesses from the file name's extension only: for example clip.mp4 gives video/mp4 and
        // counts as video, song.mp3 gives audio/mpeg and does not, and an unknown extension gives
        // null and also does not.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public void OnSongItemClick(Song song, int pos) {

    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {
        try {
            if (isVideoFile(video.getVideopath())) {
                // The alpha gate lets at most one entry sit in each selection list, so removing
                // index 0 drops the current pick; a tapped item that is not a video is treated as
                // the audio pick.
                if (!selectedVideos.isEmpty()) selectedVideos.remove(0);
                addVideoLayout.setAlpha(1.0f);
            } else {
                if (!selectedAudios.isEmpty()) selectedAudios.remove(0);
                addAudioLayout.setAlpha(1.0f);
            }

            // Removes the tapped item from the shared list and pushes the list back to the adapter
            // so the row disappears.
            videos.remove(video);
            adapter.setupdated_data(videos);

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks or a null intent leave the selection and alpha unchanged.
        if (requestCode == videoRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            Bundle args = data.getExtras();
            Video videoDetails = args.getParcelable("video");
            if (videoDetails != null) {

                videos.add(videoDetails);
                selectedVideos.add(videoDetails);
                adapter.setupdated_data(videos);
                addVideoLayout.setAlpha(0.7f);

            }
        }

        if (requestCode == audioRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            Bundle args = data.getExtras();
            // The audio pick comes back under the same video key and as a Video object, so both
            // kinds share one list and one item type.
            Video audioDetails = args.getParcelable("video");

            if (audioDetails != null) {

                videos.add(audioDetails);
                selectedAudios.add(audioDetails);
                adapter.setupdated_data(videos);

                // Marks the audio slot as filled so addAudioLayout refuses another pick until the
                // item is removed.
                addAudioLayout.setAlpha(0.7f);

            }

        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed before super.onResume, and is only
        // touched when LoadAdd created it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
