/*
 * Shows a four-column grid of ten audio tools and four footer links: saved files, feedback mail,
 * change log and rating. A grid tap reaches OnDashAudioItemClick, which stores the position in
 * selectedIndex and then calls CheckPermission. If read-storage access is already held, or the
 * device is below API 23, NextScreen opens the matching screen at once. Otherwise the system
 * prompt is shown, and onRequestPermissionsResult later reads selectedIndex to carry on.
 * selectedIndex is saved in the instance Bundle, so a pending choice survives recreation.
 * Initialize must run before SetAdapetr and Onclick, because both use the views and titles it
 * sets.
 */
package jn.app.musiceditor.musicmeter.Fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jn.app.musiceditor.musicmeter.Activity.AllSongListActivity;
import jn.app.musiceditor.musicmeter.Activity.AllVideoListActivity;
import jn.app.musiceditor.musicmeter.Activity.ChangeLogActivity;
import jn.app.musiceditor.musicmeter.Activity.CollectionActivity;
import jn.app.musiceditor.musicmeter.Activity.JoinPreviewActivity;
import jn.app.musiceditor.musicmeter.Activity.MixAudioActivity;
import jn.app.musiceditor.musicmeter.Adapter.AdapterForDashBoardAudio;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.DashboardClickInterface;
import jn.app.musiceditor.musicmeter.R;

public class AudioFragment extends Fragment implements DashboardClickInterface {
    /**
     * Request code that links the storage request to its result callback;
     * onRequestPermissionsResult ignores every other code.
     */
    private static final int PERMISSION = 101;
    View rootView;
    AdapterForDashBoardAudio dashboardAdapter;
    RecyclerView audioList;
    String[] titles;
    /**
     * Grid position waiting for the permission outcome, with -1 meaning none. If a result arrives
     * while it is still -1, NextScreen matches no branch and opens nothing.
     */
    int selectedIndex = -1;
    LinearLayout saveFileLayout,feedbackLayout,changelogLayout,rateUsLayout;
    /**
     * Icons by grid position. Index i must line up with titles[i] from Initialize and with branch
     * i in NextScreen; for example, index 8 is the video-to-audio icon, its title and the
     * AllVideoListActivity launch. Both arrays hold ten entries.
     */
    int [] iconIds = new int[]{R.drawable.ic_join,R.drawable.ic_cut
            ,R.drawable.ic_convert,R.drawable.ic_omit
            ,R.drawable.ic_split,R.drawable.ic_bitrate
            ,R.drawable.ic_speed,R.drawable.ic_reverse_video
            ,R.drawable.ic_video_to_audio,R.drawable.ic_mix_audio};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dash_fragment, container, false);
        // Restoring before anything else keeps a choice made before recreation, so a permission
        // result delivered to the new instance still opens the right tool.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("selected_index", -1);
        }
        Initialize();
        SetAdapetr();
        Onclick();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_index", selectedIndex);
    }

    /**
     * On API 23 and above the runtime check decides. A missing grant starts an asynchronous
     * request and returns without navigating, leaving onRequestPermissionsResult to finish with
     * selectedIndex. Older versions grant permissions at install time, so navigation happens
     * straight away.
     */
    private void CheckPermission(int posiont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // The fragment's own requestPermissions is used so that the result comes back to
                // this fragment's onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION);

            }
            else{
                NextScreen(posiont);
            }
        }
        else{
            NextScreen(posiont);
        }
    }

    private void Initialize() {
        // The order of this array is the grid order and must match iconIds and the position checks
        // in NextScreen.
        titles = new String[]{getResources().getString(R.string.join),
                getResources().getString(R.string.cut),
                getResources().getString(R.string.convert),
                getResources().getString(R.string.omit),
                getResources().getString(R.string.split),
                getResources().getString(R.string.bitrate),
                getResources().getString(R.string.speed),
                getResources().getString(R.string.reverse),
                getResources().getString(R.string.video_to_audio),
                getResources().getString(R.string.audio_mixer)};

        audioList = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        rateUsLayout=(LinearLayout)rootView.findViewById(R.id.rateus);
        changelogLayout=(LinearLayout)rootView.findViewById(R.id.changelog);
        feedbackLayout=(LinearLayout)rootView.findViewById(R.id.feedback);
        saveFileLayout=(LinearLayout)rootView.findViewById(R.id.save_file);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION: {
                // An empty results array, as when the request is interrupted, leaves the user on
                // the dashboard with no dialog and no navigation.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // selectedIndex is needed here because the tapped position is not
                            // carried through the permission request.
                            NextScreen(selectedIndex);
                        } catch (SecurityException E) {
                            System.out.println("SecurityException:\n" + E.toString());
                        }
                    }
                    else {
                        String message = getResources().getString(R.string.stirage_permission_alert);
                        // On denial a dialog explains why the permission is needed. However the
                        // dialog is dismissed, the app's details page in system settings then
                        // opens, where the permission can be granted by hand.
                        AppApplication.ShowPermissionDialog(getActivity(), message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI points the settings screen at this app's own
                                // details page.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });

                    }
                }
                break;
            }

        }
    }

    /**
     * Maps a grid position to a screen. Positions 1 to 7 all open AllSongListActivity and differ
     * only in the "song_key" extra; for example, 3 sends "omit_audio". Position 8 opens the video
     * list with "video_key", 0 and 9 open their own activities, and any other value opens nothing.
     */
    private void NextScreen(int pos) {
        // Runs on every call, even when pos matches none of the branches below.
        AppApplication.AddClickEvent();
        if (pos == 0) {
            startActivity(new Intent(getActivity(),JoinPreviewActivity.class));
        } else if (pos == 1) {
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key", "cut_audio");
            startActivity(intent);
        } else if (pos == 2) {
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key", "convert_audio");
            startActivity(intent);
        } else if (pos == 3) {
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key", "omit_audio");
            startActivity(intent);
        } else if (pos == 4) {
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key", "split_audio");
            startActivity(intent);
        } else if (pos == 5) {
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key", "bitrate_audio");
            startActivity(intent);
        } else if (pos == 6) {
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key", "speed_audio");
            startActivity(intent);
        } else if (pos == 7) {
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key", "reverse_audio");
            startActivity(intent);
        } else if (pos == 8) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "video_to_audio");
            startActivity(intent);
        } else if (pos ==9) {
            startActivity(new Intent(getActivity(),MixAudioActivity.class));
        }
    }
    private void Onclick() {
        // Opens the collection screen, with the "show_type" extra set to audio.
        saveFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),CollectionActivity.class);
                intent.putExtra("show_type","audio");
                startActivity(intent);
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject is
                // the app name, a space, and the feedback label.
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "feedback@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.feedback_single));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_client)));
            }
        });

        changelogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),ChangeLogActivity.class);
                startActivity(intent);
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.rateApp(getActivity());
            }
        });
    }

    private void SetAdapetr() {
        // Four columns, so the ten tools fill two full rows plus two cells of a third.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),4);
        audioList.setLayoutManager(gridLayoutManager);
        // A fixed size lets the list skip re-measuring itself when adapter contents change; nested
        // scrolling is turned off for the grid.
        audioList.setHasFixedSize(true);
        audioList.setNestedScrollingEnabled(false);
        dashboardAdapter = new AdapterForDashBoardAudio(getActivity(),iconIds, titles);
        // The adapter calls back through DashboardClickInterface, so grid taps arrive in
        // OnDashAudioItemClick below.
        dashboardAdapter.setinterface(this);
        audioList.setAdapter(dashboardAdapter);

    }

    @Override
    public void OnDashAudioItemClick(int pos) {
        // Stored before the check so it is still available if the permission callback runs later.
        selectedIndex = pos;
        CheckPermission(pos);
    }

    @Override
    public void OnDashVideoItemClick(int pos) {

    }

    @Override
    public void OnDashMoreItemClick(int pos) {

    }
}
