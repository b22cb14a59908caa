/*
 * Lets the user build an ordered list of songs to join. Each song comes back from
 * AllSongListActivity through onActivityResult, and a song whose title is already listed is
 * refused. Rows can be dragged to reorder or tapped to remove. Once at least two songs are listed,
 * the merge button opens a file-name dialog. On confirm, the list, the chosen name and the first
 * song's file extension go to ShowProgressActivity tagged as a join. A banner and a full-screen ad
 * are loaded when the network is available, and the banner follows the activity's resume, pause
 * and destroy.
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

import jn.app.musiceditor.musicmeter.Adapter.AdapterForJoinPreview;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.SongItemClickInterface;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.DragSortRecycler;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class JoinPreviewActivity extends AppCompatActivity implements SongItemClickInterface {
    RelativeLayout mergeAudioLayout, addLayout, cancelLayout;
    MyTextView addedText;
    RecyclerView songRecycler;
    LinearLayout addAudioButton;
    ImageView backArrow;
    /**
     * Songs picked so far, in display order; index 0 supplies the default file name and the input
     * format sent on.
     */
    ArrayList<Song> selectedSongs;
    AdapterForJoinPreview adapter;
    /**
     * Stays null when offline or when no banner view is returned, which is why each lifecycle
     * method checks it.
     */
    AdView adView;
    /**
     * Passed to startActivityForResult and matched in onActivityResult, so only results from the
     * song picker are handled.
     */
    int addSongRequestCode = 4512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.ShowDashboardfullscreenadd();
        setContentView(R.layout.activity_join_preview);
        if (AppApplication.isNetworkAvailable(this)) {
            AppApplication.LoadFullScreenAdd(this);
        }
        // Order matters: Initialize finds the views and creates selectedSongs, SetAdapter needs
        // both, and Onclick registers listeners on the views found first.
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
        selectedSongs = new ArrayList<>();
        LoadAdd();
    }

    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            // The banner container is revealed only after a banner view was actually obtained, so
            // without one the ad area keeps its layout visibility.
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
                // Opens the song picker in join mode with no limit on list size; the picked song
                // arrives in onActivityResult.
                Intent intent = new Intent(JoinPreviewActivity.this, AllSongListActivity.class);
                intent.putExtra("song_key", "join_audio");
                startActivityForResult(intent, addSongRequestCode);
            }
        });

        mergeAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joining needs at least two songs; with zero or one a toast is shown instead,
                // which also guarantees ShowFileNameDialog can read index 0.
                if (selectedSongs.size() < 2) {
                    AppApplication.ShowCustomToast(JoinPreviewActivity.this, getResources().getString(R.string.min_song_alert));
                } else {
                    ShowFileNameDialog();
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
                // A move is applied as remove then insert at the target index, e.g. with A, B, C a
                // drag from 0 to 2 removes A to give B, C, then inserts it at 2 to give B, C, A.
                adapter.removeSongAt(from);
                adapter.addSongTo(to, song);

                // A full refresh redraws every row after the two structural changes.
                adapter.notifyDataSetChanged();
            }
        });

        // The same DragSortRecycler draws the dragged row, receives the touches and follows
        // scrolling, so all three registrations are needed for dragging to work.
        songRecycler.addItemDecoration(dragSortRecycler);
        songRecycler.addOnItemTouchListener(dragSortRecycler);
        songRecycler.addOnScrollListener(dragSortRecycler.getScrollListener());


        // The adapter is built over selectedSongs, and its row clicks come back to OnSongItemClick
        // through setinterface.
        adapter = new AdapterForJoinPreview(this, selectedSongs);
        adapter.setinterface(this);
        songRecycler.setAdapter(adapter);
    }

    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Outside touches do not close the dialog, so it ends only through ok with a name, the
        // cancel text or the cancel image.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView okText, cancelText;
        MyTextView errorMessageText;
        final MyEditText fileNameEdit;
        ImageView convertImage, cancelImage;


        okText = dialog.findViewById(R.id.ok_text);
        cancelText = dialog.findViewById(R.id.cancel_text);
        errorMessageText = dialog.findViewById(R.id.error_message_text);
        fileNameEdit = dialog.findViewById(R.id.filename_edittext);
        convertImage = dialog.findViewById(R.id.convert_image);
        cancelImage = dialog.findViewById(R.id.cancel_image);
        convertImage.setImageResource(R.drawable.ic_join);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The name is pre-filled from the first song's title through
        // AppApplication.getAutoGenerateName.
        fileNameEdit.setText(AppApplication.getAutoGenerateName((selectedSongs.get(0).title)));

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editText = fileNameEdit.getText().toString();
                // An empty name keeps the dialog open, shows the error text and attaches a
                // listener that reacts to later edits of the field.
                if (editText.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEdit, errorMessageText);
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(JoinPreviewActivity.this, ShowProgressActivity.class);
                    intent.putExtra("from_where", "join_audio");
                    intent.putExtra("file_name", editText);
                    // The whole list is sent in its current order with the name, while the input
                    // format is taken from the first song's location only.
                    intent.putExtra("selected_song_list", selectedSongs);
                    intent.putExtra("input_file_formate", Utils.getFileExtension(selectedSongs.get(0).location));
                    startActivity(intent);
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

    @Override
    public void OnSongItemClick(Song obj, int position) {
        // The clicked position is used as an index into selectedSongs, then the adapter gets the
        // updated list, and the added label shows only while songs remain.
        selectedSongs.remove(position);
        adapter.setupdated_data(selectedSongs);
        if (selectedSongs.size() != 0) {
            addedText.setVisibility(View.VISIBLE);
        } else {
            addedText.setVisibility(View.GONE);
        }
    }

    /**
     * Required by SongItemClickInterface; nothing is done for video items on this screen.
     */
    @Override
    public void OnVideoItemClick(Video obj, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the picker request is handled, so a cancelled pick leaves
        // the list unchanged.
        if (requestCode == addSongRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                Song song = data.getExtras().getParcelable("song");
                if (song != null) {
                    // Duplicates are judged by title, so a different file with the same title is
                    // refused with a toast.
                    if (CheckIfExist(selectedSongs, song) == true) {
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.already_added_message));
                    } else {
                        // After an add the list holds at least one song, so the label becomes
                        // visible.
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
     * Scans the list comparing titles with equals: true at the first match, false for an empty
     * list, and false if any exception is thrown, for example when a listed song has a null title.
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
        // adView is set only when LoadAdd obtained a banner, so each lifecycle call is guarded by
        // a null check.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pause the banner before the activity itself pauses.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Destroy the banner before the activity is torn down so it releases its resources.
            adView.destroy();
        }
        super.onDestroy();
    }
}
