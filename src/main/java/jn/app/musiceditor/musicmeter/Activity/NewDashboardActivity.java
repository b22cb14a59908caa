/*
 * Hosts a three-tab pager of AudioFragment, VideoFragment and ImageFragment inside the content
 * area supplied by BaseDrwerActivity, with a custom icon-and-label view on each tab. onCreate
 * inflates the layout into mainContentLayout, then initialize finds the views and the banner slot,
 * and then SetAdapter builds the pager and tabs. On resume it may request a dashboard full-screen
 * ad. It forwards pause, resume and destroy to the banner when one exists.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import jn.app.musiceditor.musicmeter.Adapter.ViewPagerAdapter;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Fragment.AudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.ImageFragment;
import jn.app.musiceditor.musicmeter.Fragment.VideoFragment;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class NewDashboardActivity extends BaseDrwerActivity {
    AdView adView;
    RelativeLayout adLayout;
    ViewPager viewPager;
    TabLayout tabLayout;
    private void LoadAdd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            AdView adView = AppApplication.GetSmartBannerView(this);
            this.adView = adView;
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(this.adView);
                return;
            }
            return;
        }

    }
    /**
     * Order matters: the pager needs its adapter before setupWithViewPager builds tabs from its
     * pages. createTabIcons then needs those three tabs to exist, since getTabAt returns null for
     * a missing index.
     */
    private void SetAdapter() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 is at least the number of other pages (2), so all three fragments stay
        // created instead of being rebuilt on swipe.
        viewPager.setOffscreenPageLimit(3);
        createTabIcons(tabLayout);

    }

    /**
     * Tab indices 0, 1 and 2 follow the addFrag order in setupViewPager, so the audio, video and
     * image icons land on their matching pages. Adding or reordering fragments requires changing
     * both methods together.
     */
    private void createTabIcons(TabLayout tabLayout) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_with_icon, (ViewGroup) null);
        MyTextView myTextView = (MyTextView)view.findViewById(R.id.tabtext);
        ((ImageView) view.findViewById(R.id.icon_image)).setImageResource(R.drawable.ic_audio_dash);
        myTextView.setText(getResources().getString(R.string.edit_audio));
        tabLayout.getTabAt(0).setCustomView(view);

        View view1 = LayoutInflater.from(this).inflate(R.layout.tab_with_icon, (ViewGroup) null);
        MyTextView myTextView1 = (MyTextView)view1.findViewById(R.id.tabtext);
        ((ImageView) view1.findViewById(R.id.icon_image)).setImageResource(R.drawable.ic_video_dash);
        myTextView1.setText(getResources().getString(R.string.edit_video));
        tabLayout.getTabAt(1).setCustomView(view1);

        View view2 = LayoutInflater.from(this).inflate(R.layout.tab_with_icon, (ViewGroup) null);
        MyTextView myTextView2 = (MyTextView)view2.findViewById(R.id.tabtext);
        ((ImageView) view2.findViewById(R.id.icon_image)).setImageResource(R.drawable.ic_image_tab);
        myTextView2.setText(getResources().getString(R.string.edit_image));
        tabLayout.getTabAt(2).setCustomView(view2);
    }
    private void initialize() {
        tabLayout =(TabLayout) findViewById(R.id.tablayout);
        viewPager =(ViewPager) findViewById(R.id.viewpager);
        LoadAdd();
    }
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new AudioFragment(), getResources().getString(R.string.edit_audio));
        adapter.addFrag(new VideoFragment(), getResources().getString(R.string.edit_video));
        adapter.addFrag(new ImageFragment(), getResources().getString(R.string.edit_image));
        viewPager.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout goes into the mainContentLayout container from the base class rather
        // than through setContentView.
        getLayoutInflater().inflate(R.layout.activity_new_dashboard,mainContentLayout);
        initialize();
        SetAdapter();
    }

    @Override
    protected void onDestroy() {
        // adView is null when no network or banner was available at creation, so the check skips
        // destroy.
        AdView adView = this.adView;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }



    @Override
    protected void onResume() {
        if (AppApplication.isNetworkAvailable(this)) {
            // The full-screen ad is requested only when the network is available, getClickEvent()
            // is true and isadloaded() is false; otherwise resuming only resumes the banner.
            if (AppApplication.getClickEvent() && !AppApplication.isadloaded()) {
                AppApplication.LoadDashboradFullScreenAdd(this);
            }
        }
        AdView adView = this.adView;
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
