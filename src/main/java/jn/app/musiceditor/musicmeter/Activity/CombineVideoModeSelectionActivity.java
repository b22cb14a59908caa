/*
 * Shows a menu of layout tiles for combining videos, and each tile opens
 * CombineVideoPreviewActivity with the same "video_key" value and a "video_type" extra that names
 * the chosen layout. onCreate calls the AppApplication ad helpers, inflates the layout, then runs
 * Initialize and Onclick in that order, because the listeners are attached to fields that
 * Initialize fills. A banner AdView, present only when a network was available at creation, is
 * paused, resumed and destroyed along with the activity. The toolbar menu either opens other
 * screens or hands the action to AppApplication helpers.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.PrefUtils;

public class CombineVideoModeSelectionActivity extends AppCompatActivity {

    /**
     * Twelve tappable tiles; Onclick gives each one its own fixed "video_type" value, so adding a
     * tile means binding it in Initialize and wiring it in Onclick.
     */
    LinearLayout verticalLinear,horizontalLinear,fourLinear,threeLinear,threeLinear1,fifthLinear,sixthLinear,
                    fourLinear1,fourLinear2,fourLinear3,fourLinear4,fourLinear5;

    Toolbar toolbar;
    ImageView backArrow;
    RelativeLayout adLayout;
    /**
     * Stays null unless LoadAdd found a network and the helper returned a view, which is why every
     * lifecycle method checks it before use.
     */
    AdView adView;

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; called
     * earlier, every field would be null and Onclick would throw a NullPointerException.
     */
    private void Initialize(){
        verticalLinear = findViewById(R.id.vertical_linear);
        horizontalLinear = findViewById(R.id.horizontal_linear);
        fourLinear = findViewById(R.id.four_linear);
        threeLinear = findViewById(R.id.three_linear);
        toolbar = findViewById(R.id.toolbar);
        backArrow = findViewById(R.id.back_arrow);

        threeLinear1 = findViewById(R.id.three_linear_1);
        fifthLinear  = findViewById(R.id.fifth_linear);
        sixthLinear  = findViewById(R.id.sixth_linear);
        fourLinear1  = findViewById(R.id.four_linear1);
        fourLinear2  = findViewById(R.id.four_linear2);
        fourLinear3  = findViewById(R.id.four_linear3);
        fourLinear4  = findViewById(R.id.four_linear4);
        fourLinear5  = findViewById(R.id.four_linear5);

        // Makes the toolbar the action bar, so the menu built in onCreateOptionsMenu and the home
        // item handled in onOptionsItemSelected belong to it.
        setSupportActionBar(toolbar);

        LoadAdd();

    }

    /**
     * Adds a banner only when the network check passes and the helper returns a view; otherwise
     * add_linear keeps the visibility the layout gives it and adView stays null.
     */
    private void LoadAdd() {

        adLayout =  findViewById(R.id.addlayout);

        if(AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // The view is kept in adView as well as in the layout, so onPause, onResume and
                // onDestroy can reach it.
                adLayout.addView(adView);
            }
        }
    }

    /**
     * All twelve tiles start the same activity with "video_key" set to "combine_video", and they
     * differ only in "video_type"; the back arrow is the one listener here that does not launch
     * anything.
     */
    private void Onclick(){

        fourLinear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                // The five four-video variants take their values from PrefUtils constants, while
                // the other tiles pass string literals written inline.
                intent.putExtra("video_type", PrefUtils.FOUR_COMBINE_1);
                startActivity(intent);
            }
        });

        fourLinear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                intent.putExtra("video_type", PrefUtils.FOUR_COMBINE_2);
                startActivity(intent);
            }
        });

        fourLinear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                intent.putExtra("video_type", PrefUtils.FOUR_COMBINE_3);
                startActivity(intent);
            }
        });

        fourLinear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                intent.putExtra("video_type", PrefUtils.FOUR_COMBINE_4);
                startActivity(intent);
            }
        });

        fourLinear5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                intent.putExtra("video_type", PrefUtils.FOUR_COMBINE_5);
                startActivity(intent);
            }
        });


        threeLinear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                // This literal and the ones below are defined nowhere else in this class, so
                // renaming one means changing it wherever the value is compared.
                intent.putExtra("video_type", "2_top_1_bottom");
                startActivity(intent);
            }
        });

        fifthLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                intent.putExtra("video_type", "1_left_2_right");
                startActivity(intent);
            }
        });
        sixthLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                intent.putExtra("video_type", "2_left_1_right");
                startActivity(intent);
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through the normal back handling, which this class does
                // not override, so it acts like the system back button.
                onBackPressed();
            }
        });

        fourLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                // For example, tapping four_linear sends "4", while tapping four_linear1 sends the
                // value of PrefUtils.FOUR_COMBINE_1.
                intent.putExtra("video_type","4");
                startActivity(intent);
            }
        });
        threeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                intent.putExtra("video_type","3");
                startActivity(intent);
            }
        });
        horizontalLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                intent.putExtra("video_type","2horizontal");
                startActivity(intent);
            }
        });

        verticalLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombineVideoModeSelectionActivity.this,CombineVideoPreviewActivity.class);
                intent.putExtra("video_key","combine_video");
                intent.putExtra("video_type","2vertical");
                startActivity(intent);
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called on every creation before the layout is set. The load call below is skipped when
        // no network is available.
        AppApplication.ShowDashboardfullscreenadd();
        setContentView(R.layout.activity_combine_video_mode_selection);

        if(AppApplication.isNetworkAvailable(CombineVideoModeSelectionActivity.this)) {
            AppApplication.LoadFullScreenAdd(CombineVideoModeSelectionActivity.this);
        }

        // Initialize has to come before Onclick, because Onclick dereferences the view fields that
        // Initialize assigns.
        Initialize();

        Onclick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated other_menu items visible in the toolbar.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy. Without a network at creation, adView is
        // null and there is nothing to release.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true to mark the event consumed, and any id not listed falls
        // through to the superclass.
        switch (item.getItemId()) {


            case R.id.action_savefile:

                // The save-file item opens NewCollectionActivity, while the settings item below
                // opens SettingActivity.
                startActivity(new Intent(CombineVideoModeSelectionActivity.this,NewCollectionActivity.class));

                return true;
            case R.id.action_moreapp:
                AppApplication.moreApp(CombineVideoModeSelectionActivity.this);
                return true;

            case R.id.action_rate:
                AppApplication.rateApp(CombineVideoModeSelectionActivity.this);
                return true;

            case R.id.action_share:
                AppApplication.shareApp(CombineVideoModeSelectionActivity.this);
                return true;

            case R.id.action_setting:

                startActivity(new Intent(CombineVideoModeSelectionActivity.this,SettingActivity.class));
                return true;


            // The home item is consumed without any action, so the toolbar's home button does
            // nothing here and back navigation relies on backArrow or the system button.
            case android.R.id.home:
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pauses the banner before the activity pauses. As in onResume and onDestroy, the null
        // check covers launches where no banner was added.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes the banner first, mirroring onPause, so a banner added in onCreate is active
        // again whenever the activity returns to the foreground.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
