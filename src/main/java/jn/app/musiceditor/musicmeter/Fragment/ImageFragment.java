/*
 * Shows a dashboard with a four-column grid of four image tools and four fixed rows that open
 * saved files, a feedback email, the changelog and app rating. A grid tap stores its position in
 * selectedIndex and then checks storage read permission. If the permission is already held,
 * CheckMorePermission launches the tool at once. Otherwise the permission result callback launches
 * it using the stored selectedIndex, or, when denied, shows an alert and then the app's settings
 * page. selectedIndex is written to instance state so it survives recreation between the request
 * and its result.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jn.app.musiceditor.musicmeter.Activity.ChangeLogActivity;
import jn.app.musiceditor.musicmeter.Activity.CollectionActivity;
import jn.app.musiceditor.musicmeter.Activity.SelectImageActivity;
import jn.app.musiceditor.musicmeter.Activity.SlideShowPreviewActivity;
import jn.app.musiceditor.musicmeter.Adapter.AdapterForDashBoardMoreInfo;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.DashboardClickInterface;
import jn.app.musiceditor.musicmeter.R;

public class ImageFragment extends Fragment implements DashboardClickInterface {
    RecyclerView recyclerView;
    View rootView;
    AdapterForDashBoardMoreInfo moreInfoAdapter;
    String[] menuTitles;
    /**
     * Kept in the same order as menuTitles in Initialize, so each index pairs an icon with its
     * title; indices 0 to 3 match the branches of NextMoreScreen.
     */
    int[] menuIcons = {R.drawable.ic_effect, R.drawable.ic_panorama, R.drawable.ic_stitch_image, R.drawable.ic_console};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dash_fragment, container, false);
        // Restores the tapped tile so that a permission result delivered after recreation still
        // knows which tool to open; -1 means no tile was tapped.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("selected_index", -1);
        }
        // Initialize must run first, because SetAdapetr needs menuTitles and recyclerView, and
        // Onclick needs the four row layouts.
        Initialize();
        SetAdapetr();
        Onclick();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key and -1 default that onCreateView reads back.
        outState.putInt("selected_index", selectedIndex);
    }


    /**
     * Request code that onRequestPermissionsResult checks to recognise this fragment's storage
     * request.
     */
    private static final int MORE_PERMISSION = 5647;
    LinearLayout rateUsLayout, changelogLayout, feedbackLayout, saveFileLayout;

    /**
     * None of these rows goes through the permission check; each starts its screen directly.
     */
    private void Onclick() {
        saveFileLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollectionActivity.class);
                intent.putExtra("show_type", "more");
                startActivity(intent);
            }
        });

        feedbackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI offers only apps that handle mailto, with the
                // recipient already filled in.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
                // The subject is the app name, a space, then the feedback string.
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback_single));
                // Wrapping the intent in a chooser shows the app picker on every tap.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_client)));
            }
        });

        changelogLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangeLogActivity.class);
                startActivity(intent);
            }
        });

        rateUsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.rateApp(getActivity());
            }
        });

    }


    /**
     * The title order must match menuIcons, since the adapter receives both arrays and a grid
     * position maps to a tool in NextMoreScreen.
     */
    private void Initialize() {
        menuTitles = new String[]{getResources().getString(R.string.image_effect), getResources().getString(R.string.pano_swipe), getResources().getString(R.string.image_stitch), getResources().getString(R.string.slide_show)};
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        rateUsLayout = (LinearLayout)rootView.findViewById(R.id.rateus);
        changelogLayout = (LinearLayout)rootView.findViewById(R.id.changelog);
        feedbackLayout = (LinearLayout)rootView.findViewById(R.id.feedback);
        saveFileLayout = (LinearLayout)rootView.findViewById(R.id.save_file);
    }

    /**
     * Holds the tapped position between the permission request and its result, because the result
     * callback carries no position.
     */
    int selectedIndex = -1;

    @Override
    public void OnDashMoreItemClick(int position) {
        // Stored before the check, so the permission callback can reuse it.
        selectedIndex = position;
        CheckMorePermission(position);
    }

    @Override
    public void OnDashAudioItemClick(int position) {

    }

    @Override
    public void OnDashVideoItemClick(int position) {

    }

    private void SetAdapetr() {

        // Four columns fit all four tools in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        moreInfoAdapter = new AdapterForDashBoardMoreInfo(getActivity(), menuIcons, menuTitles);
        // Registers this fragment so grid taps reach OnDashMoreItemClick.
        moreInfoAdapter.setinterface(this);
        recyclerView.setAdapter(moreInfoAdapter);

    }

    private void NextMoreScreen(int position) {
        // The click event is recorded before the branch, so a position outside 0 to 3 still
        // records one while launching nothing.
        AppApplication.AddClickEvent();
        if (position == 0) {
            Intent intent = new Intent(getActivity(), SelectImageActivity.class);
            intent.putExtra("from_where", "image_effect");
            startActivity(intent);
        } else if (position == 1) {
            Intent intent = new Intent(getActivity(), SelectImageActivity.class);
            intent.putExtra("from_where", "pano_swipe");
            startActivity(intent);
        } else if (position == 2) {

            Intent intent = new Intent(getActivity(), SlideShowPreviewActivity.class);
            intent.putExtra("from_where", "image_stitch");
            startActivity(intent);


        } else if (position == 3) {
            Intent intent = new Intent(getActivity(), SlideShowPreviewActivity.class);
            intent.putExtra("from_where", "slide_show");
            startActivity(intent);
        }

    }

    private void CheckMorePermission(int position_more) {
        // Runtime permission checks exist only from API 23; on older versions the tool opens
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            if (result != PackageManager.PERMISSION_GRANTED) {
                // The fragment's requestPermissions is used so the result comes back to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MORE_PERMISSION);

            } else {
                NextMoreScreen(position_more);
            }
        } else {
            NextMoreScreen(position_more);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == MORE_PERMISSION) {
            // An empty result array means the request was interrupted, so nothing is launched and
            // no alert is shown.
            if (grantResults.length > 0) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Uses the stored selectedIndex; for example, tapping tile 1 and then
                        // granting opens SelectImageActivity with from_where "pano_swipe".
                        NextMoreScreen(selectedIndex);

                    } catch (SecurityException e) {
                        // The exception is only printed and the tap is dropped; no screen opens.
                        System.out.println("SecurityException:\n" + e.toString());
                    }

                } else {
                    // Permission denied: after the alert, send the user to the app's settings page
                    AppApplication.ShowPermissionDialog(getActivity(), getResources().getString(R.string.stirage_permission_alert), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI with this app's name makes the settings action open
                            // this app's own details page.
                            i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(i);
                        }
                    });

                }
            }

        }

    }

}
