/*
 * Shows a four-column grid of video tools and sends a tapped tool to its screen once storage
 * access is confirmed. A tap stores the grid position. CheckVideoPermission then either opens
 * NextVideoScreen at once or asks for read-storage access. The answer arrives in
 * onRequestPermissionsResult, which reads the stored position because the request itself carries
 * none. Position 10 adds a second check for camera and microphone before its capture screen opens.
 * Four footer rows open the saved-video collection, an email chooser for feedback, the change log
 * and the rating flow.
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

import jn.app.musiceditor.musicmeter.Activity.AddMusicActivity;
import jn.app.musiceditor.musicmeter.Activity.AllVideoListActivity;
import jn.app.musiceditor.musicmeter.Activity.BoomerangVideoCaptureActivity;
import jn.app.musiceditor.musicmeter.Activity.ChangeLogActivity;
import jn.app.musiceditor.musicmeter.Activity.CollectionActivity;
import jn.app.musiceditor.musicmeter.Activity.CombineVideoModeSelectionActivity;
import jn.app.musiceditor.musicmeter.Activity.VideoJoinPreviewActivity;
import jn.app.musiceditor.musicmeter.Adapter.AdapterForDashboardVideo;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.DashboardClickInterface;
import jn.app.musiceditor.musicmeter.R;

/**
 * Receives grid taps through DashboardClickInterface; SetAdapter hands this fragment to the
 * adapter as that listener.
 */
public class VideoFragment extends Fragment implements DashboardClickInterface {
    View rootView;
    RecyclerView recyclerView;
    LinearLayout saveFileLayout;
    LinearLayout feedbackLayout;
    LinearLayout changeLogLayout;
    LinearLayout rateUsLayout;
    AdapterForDashboardVideo adapter;
    /**
     * Built in Initialize from string resources. Its order must match itemIcons index for index,
     * because the adapter gets both arrays and NextVideoScreen maps the same indexes to screens.
     */
    String[] itemTitles;
    /**
     * Tool index waiting on the storage permission answer; -1 means none yet. It is kept in the
     * saved state, so the answer still finds the index if the fragment is recreated while the
     * system dialog is up.
     */
    int selectedPosition =  -1;
    /**
     * Request codes that tell the two permission requests apart in onRequestPermissionsResult;
     * only the fact that they differ matters.
     */
    private static final int VIDEO_PERMISSION = 1254;
    private static final int RECOED_PERMISSION = 1014;

    /**
     * Twenty-four icons in grid order, from join at index 0 to watermark at index 23, matching
     * itemTitles and the branches of NextVideoScreen. A new tool needs an entry at the same index
     * in all three.
     */
    int itemIcons[] = {R.drawable.ic_join, R.drawable.ic_cut, R.drawable.ic_convert,
            R.drawable.ic_omit, R.drawable.ic_split, R.drawable.ic_speed, R.drawable.ic_mute,
            R.drawable.ic_extract_frame, R.drawable.ic_resize_video, R.drawable.ic_gif,
            R.drawable.ic_boomerang, R.drawable.ic_video_thumbnail,
            R.drawable.ic_combine_video, R.drawable.ic_rotate_video,
            R.drawable.ic_mirror_effect, R.drawable.ic_effect,
            R.drawable.ic_black_white_video, R.drawable.ic_video_volume, R.drawable.ic_reverse_video,
            R.drawable.ic_add_song, R.drawable.ic_crop_video,
            R.drawable.ic_replace_audio, R.drawable.ic_color_effect, R.drawable.ic_video_watermark
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialize must run first: SetAdapter needs itemTitles and recyclerView, and Onclick
        // needs the four footer layouts that Initialize looks up.
        rootView = inflater.inflate(R.layout.dash_fragment, container, false);
        // Restores the pending tool index; if the key is missing it falls back to -1.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_position", -1);
        }
        Initialize();
        SetAdapter();
        Onclick();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_position", selectedPosition);
    }

    private void SetAdapter() {
        // Four columns, so the 24 tools fill six rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AdapterForDashboardVideo(getActivity(), itemIcons, itemTitles);
        // The adapter reports taps back through this fragment's OnDashVideoItemClick.
        adapter.setinterface(VideoFragment.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only video taps lead anywhere in this fragment; the audio and more callbacks do nothing.
     */
    @Override
    public void OnDashAudioItemClick(int position) {

    }

    @Override
    public void OnDashVideoItemClick(int position) {
        // Stored before the check, because an asynchronous permission answer has no other way to
        // learn which tool was tapped.
        selectedPosition = position;
        CheckVideoPermission(position);
    }

    @Override
    public void OnDashMoreItemClick(int position) {

    }

    private void Initialize() {
        // Titles are read here and not at field setup, because getResources needs the fragment to
        // be attached to a context, which is true by onCreateView.
        itemTitles = new String[]{getResources().getString(R.string.join), getResources().getString(R.string.cut), getResources().getString(R.string.convert),
                getResources().getString(R.string.omit), getResources().getString(R.string.split), getResources().getString(R.string.speed),
                getResources().getString(R.string.mute), getResources().getString(R.string.extract_frame), getResources().getString(R.string.resize),
                getResources().getString(R.string.gif), getResources().getString(R.string.boomrang), getResources().getString(R.string.video_thumb),
                getResources().getString(R.string.combine_video), getResources().getString(R.string.rotate_video),
                getResources().getString(R.string.mirror_effect), getResources().getString(R.string.video_effect),
                getResources().getString(R.string.black_white_video), getResources().getString(R.string.video_volume), getResources().getString(R.string.reverse_video),
                getResources().getString(R.string.add_music), getResources().getString(R.string.crop_video),
                getResources().getString(R.string.replace_audio), getResources().getString(R.string.color_effect), getResources().getString(R.string.watermark_txt)

        };
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        rateUsLayout = rootView.findViewById(R.id.rateus);
        changeLogLayout = rootView.findViewById(R.id.changelog);
        feedbackLayout = rootView.findViewById(R.id.feedback);
        saveFileLayout = rootView.findViewById(R.id.save_file);
    }

    private void Onclick() {
        saveFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollectionActivity.class);
                intent.putExtra("show_type", "video");
                startActivity(intent);
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI keeps the chooser to email apps. The subject is
                // the app name and the feedback label joined by a space.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                        .fromParts(
                                "mailto", "feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback_single));
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.choose_client)));
            }
        });

        changeLogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangeLogActivity.class);
                startActivity(intent);
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.rateApp(getActivity());
            }
        });

    }

    /**
     * Opens the boomerang capture screen. It is reached only after camera and microphone access is
     * confirmed, or directly on API levels below 23.
     */
    private void GotoNext() {
        Intent intent = new Intent(getActivity(), BoomerangVideoCaptureActivity.class);
        startActivity(intent);
    }

    private void CheckBoomerangPermission() {
        // Runtime permissions exist from API 23; older versions grant them at install, so the
        // screen opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // Both the microphone and the camera are needed. If either is missing, both are
            // requested together under RECOED_PERMISSION.
            if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                        RECOED_PERMISSION);

            } else {
                GotoNext();
            }
        } else {
            GotoNext();
        }
    }

    /**
     * Gate for every tool. On API 23 and up without read-storage access, it requests access and
     * leaves navigation to onRequestPermissionsResult; otherwise it navigates now.
     */
    private void CheckVideoPermission(int ite_position) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Calling the fragment's requestPermissions routes the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        VIDEO_PERMISSION);

            } else {
                NextVideoScreen(ite_position);
            }
        } else {
            NextVideoScreen(ite_position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes other than the two constants match no case and do nothing.
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case RECOED_PERMISSION:
                // An empty result means the request was cancelled. Nothing happens then, not even
                // the settings dialog.
                if (grantResults.length > 0) {
                    // Both entries must be granted, in the order they were requested. The length
                    // check guards the second index: for example, a one-element result that grants
                    // only the microphone counts as denied.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // A SecurityException while opening the screen is printed rather than
                            // thrown out of the callback.
                            GotoNext();
                        } catch (SecurityException e) {
                            System.out.println("SecurityException:\n" + e.toString());
                        }
                    } else {
                        // On denial, a dialog shows the reason access is needed. Dismissing it
                        // opens this app's page in system settings, where access can be granted by
                        // hand.
                        AppApplication.ShowPermissionDialog(getActivity(), getResources().getString(R.string.record_permission_alert), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI points the settings screen at this app.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }
                }
                break;

            case VIDEO_PERMISSION: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // Uses the stored selectedPosition, since the callback knows only the
                            // request code. If that position is 10, NextVideoScreen goes on to the
                            // camera and microphone check.
                            NextVideoScreen(selectedPosition);
                        } catch (SecurityException e) {
                            System.out.println("SecurityException:\n" + e.toString());
                        }
                    } else {
                        // Same dialog-then-settings path as the record case, with the storage
                        // message.
                        AppApplication.ShowPermissionDialog(getActivity(), getResources().getString(R.string.stirage_permission_alert), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Maps a grid index to its screen. Most tools open AllVideoListActivity with a video_key
     * naming the operation; join, boomerang, combine, add music and replace audio go elsewhere. An
     * index outside 0 to 23 starts nothing.
     */
    private void NextVideoScreen(int position) {
        // Called once per navigation attempt, before the index is checked. It therefore runs even
        // when no screen opens or when boomerang still waits on another permission.
        AppApplication.AddClickEvent();
        if (position == 0) {
            Intent intent = new Intent(getActivity(), VideoJoinPreviewActivity.class);
            startActivity(intent);

        } else if (position == 1) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "cut_video");
            startActivity(intent);

        } else if (position == 2) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "convert_video");
            startActivity(intent);

        } else if (position == 3) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "omit_video");
            startActivity(intent);

        } else if (position == 4) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "split_video");
            startActivity(intent);

        } else if (position == 5) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "speed_video");
            startActivity(intent);

        } else if (position == 6) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "mute_video");
            startActivity(intent);

        } else if (position == 7) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "extract_frame");
            startActivity(intent);

        } else if (position == 8) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "resize_video");
            startActivity(intent);

        } else if (position == 9) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "create_gif");
            startActivity(intent);

        } else if (position == 10) {
            // Boomerang needs the camera and microphone on top of storage, so it goes through its
            // own permission check instead of starting a screen here.
            CheckBoomerangPermission();

        } else if (position == 11) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "video_thumbnail");
            startActivity(intent);

        } else if (position == 12) {
            Intent intent = new Intent(getActivity(), CombineVideoModeSelectionActivity.class);
            startActivity(intent);

        } else if (position == 13) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "rotate_video");
            startActivity(intent);

        } else if (position == 14) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "mirror_effect");
            startActivity(intent);

        } else if (position == 15) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "video_effect");
            startActivity(intent);

        } else if (position == 16) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "black_white");
            startActivity(intent);

        } else if (position == 17) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "volume");
            startActivity(intent);

        } else if (position == 18) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "reverse_video");
            startActivity(intent);

        } else if (position == 19) {
            // Add music and replace audio share AddMusicActivity; the from_where extra is what
            // tells the two apart.
            Intent intent = new Intent(getActivity(), AddMusicActivity.class);
            intent.putExtra("from_where", "add_music");
            startActivity(intent);

        } else if (position == 20) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "crop_video");
            startActivity(intent);

        } else if (position == 21) {
            Intent intent = new Intent(getActivity(), AddMusicActivity.class);
            intent.putExtra("from_where", "replace_audio");
            startActivity(intent);

        } else if (position == 22) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "color_effect");
            startActivity(intent);

        } else if (position == 23) {
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key", "video_watermark");
            startActivity(intent);

        }
    }
}
