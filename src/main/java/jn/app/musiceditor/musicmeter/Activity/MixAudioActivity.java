/*
 * Builds a pair of songs to mix, reusing the join preview layout retitled with the mixer title and
 * button text. Songs arrive from AllSongListActivity in mix mode through onActivityResult. There a
 * song is refused when its title is already listed, or when its file extension differs from the
 * first song's. The add button stops at two songs. Rows can be dragged to reorder or tapped to
 * remove, and with two songs the mix button passes selectedSongs to AudioMixPreviewActivity. Ads
 * load when a connection exists, and the banner follows the activity's lifecycle.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForJoinPreview;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.DragSortRecycler;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class MixAudioActivity extends AppCompatActivity implements SongItemClickInterface {
    RelativeLayout mergeAudioLayout, addLayout, cancelLayout;
    MyTextView addedText, titleText, buttonText;
    RecyclerView songRecycler;
    LinearLayout addAudioButton;
    ImageView backArrow;
    ArrayList<Song> selectedSongs;
    AdapterForJoinPreview adapter;
    AdView adView;
    /**
     * Matched in onActivityResult so only results from the song picker are handled.
     */
    int addSongRequestCode = 4512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.ShowDashboardfullscreenadd();
        // Reuses the join screen's layout; Initialize replaces its title and button text.
        setContentView(R.layout.activity_join_preview);
        if (AppApplication.isNetworkAvailable(this)) {
            AppApplication.LoadFullScreenAdd(this);
        }
        // Initialize must run first, since SetAdapter needs selectedSongs and the recycler, and
        // Onclick needs the views.
        Initialize();
        SetAdapter();
        Onclick();
    }

    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        songRecycler = findViewById(R.id.song_recycler);
        mergeAudioLayout = findViewById(R.id.merge_audio);
        addAudioButton = findViewById(R.id.add_audio);
        cancelLayout = findViewById(R.id.cancel_layout);
        addedText = findViewById(R.id.added_text);
        titleText = findViewById(R.id.title);
        buttonText = findViewById(R.id.button_text);
        titleText.setText(getResources().getString(R.string.audio_mixer));
        buttonText.setText(getResources().getString(R.string.mix_audio));
        selectedSongs = new ArrayList<>();
        LoadAdd();
    }

    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            // The banner container is shown only once a banner view was actually obtained.
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At exactly two songs a toast replaces the picker, so this button never lets the
                // list grow past two.
                if (selectedSongs.size() == 2) {
                    AppApplication.ShowCustomToast(MixAudioActivity.this, getResources().getString(R.string.max_song_alert));
                } else {
                    Intent intent = new Intent(MixAudioActivity.this, AllSongListActivity.class);
                    intent.putExtra("song_key", "mix_audio");
                    startActivityForResult(intent, addSongRequestCode);
                }
            }
        });

        mergeAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Together with the cap on adding, this opens the preview only with two songs in
                // their current order.
                if (selectedSongs.size() < 2) {
                    AppApplication.ShowCustomToast(MixAudioActivity.this, getResources().getString(R.string.min_song_alert));
                } else {
                    Intent intent = new Intent(MixAudioActivity.this, AudioMixPreviewActivity.class);
                    intent.putExtra("selected_song_list", selectedSongs);
                    startActivity(intent);
                }

            }
        });

    }

    private void SetAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        songRecycler.setLayoutManager(linearLayoutManager);
        songRecycler.setHasFixedSize(true);

        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        // Drags start only from the view with id reorder inside each row.
        dragSortRecycler.setViewHandleId(R.id.reorder);

        dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
            @Override
            public void onItemMoved(int from, int to) {
                // Do whatever you want when a drag has been finished
                // For example, remove an item and add it in the new position

                Song song = adapter.getSongAt(from);
                // Applied as remove then insert, e.g. with A, B a drag from 0 to 1 removes A to
                // give B, then inserts it at 1 to give B, A.
                adapter.removeSongAt(from);
                adapter.addSongTo(to, song);

                adapter.notifyDataSetChanged();
            }
        });

        // The same DragSortRecycler draws, handles touches and follows scrolling, so all three
        // registrations are needed.
        songRecycler.addItemDecoration(dragSortRecycler);
        songRecycler.addOnItemTouchListener(dragSortRecycler);
        songRecycler.addOnScrollListener(dragSortRecycler.getScrollListener());


        // The adapter is built over selectedSongs, and its row clicks return to OnSongItemClick.
        adapter = new AdapterForJoinPreview(this, selectedSongs);
        adapter.setinterface(this);
        songRecycler.setAdapter(adapter);
    }


    @Override
    public void OnSongItemClick(Song obj, int position) {
        // The clicked position indexes selectedSongs directly, and the added label shows only
        // while songs remain.
        selectedSongs.remove(position);
        adapter.setupdated_data(selectedSongs);
        if (selectedSongs.size() != 0) {
            addedText.setVisibility(View.VISIBLE);
        } else {
            addedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnVideoItemClick(Video obj, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == addSongRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                Song song = data.getExtras().getParcelable("song");
                if (song != null) {
                    // Checks run in order: a title already listed is refused first, then a song
                    // whose extension differs from the first selected song, and only a song
                    // passing both is added.
                    if (CheckIfExist(selectedSongs, song) == true) {
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.already_added_message));
                    } else if (Formatematckornot(song.location) == false) {
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.formate_not_match));
                    } else {
                        selectedSongs.add(song);
                        adapter.setupdated_data(selectedSongs);
                        if (selectedSongs.size() != 0) {
                            addedText.setVisibility(View.VISIBLE);
                        } else {
                            addedText.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    }

    /**
     * Compares titles in a linear scan: true at the first match, false for an empty list or if any
     * exception is thrown, such as a listed song with a null title.
     */
    private boolean CheckIfExist(ArrayList<Song> lists, Song song) {
        try {
            for (int i = 0; i < lists.size(); i++) {
                Song model = lists.get(i);
                if (model.title.equals(song.title)) { //Which you store name as a key while adding to list
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;

    }

    /**
     * Compares the Utils.getFileExtension result for the new location with that of the first song;
     * an empty list accepts any song, so the first pick sets the format the second must match.
     */
    private boolean Formatematckornot(String location) {
        if (selectedSongs.size() != 0) {
            String formate = Utils.getFileExtension(selectedSongs.get(0).location);
            if (formate.equals(Utils.getFileExtension(location))) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    @Override
    public void onResume() {
        // adView is set only when a banner was obtained, so each lifecycle call checks for null.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Destroy the banner before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }
}
