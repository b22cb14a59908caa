/*
 * Shows a pager of saved-output pages for one group of tools, one page and tab per tool. onCreate
 * calls AppApplication.ShowCollectionfullscreenadd first. It then sets the layout, finds the tab
 * bar and pager, adds the banner, and fills the pager from the "show_type" extra before binding
 * the tabs to it. setupViewPager picks one of three fixed fragment lists, adds each fragment with
 * its title to a ViewPagerAdapter and sets that adapter on the pager. The banner, when made, is
 * paused, resumed and destroyed along with the activity.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import jn.app.musiceditor.musicmeter.Adapter.ViewPagerAdapter;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Fragment.BitrateAudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.CombineVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.ConvertAudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.ConvertVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.CutAudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.CutVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.ExtractFrameFragment;
import jn.app.musiceditor.musicmeter.Fragment.GifFragment;
import jn.app.musiceditor.musicmeter.Fragment.ImageEffectFragment;
import jn.app.musiceditor.musicmeter.Fragment.JoinAudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.JoinVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.MirrorEffectFragment;
import jn.app.musiceditor.musicmeter.Fragment.MixAudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.MuteVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.OmitAudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.OmitVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.PanoramaFragment;
import jn.app.musiceditor.musicmeter.Fragment.ResizeVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.ReverseAudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.ReverseVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.RotateVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.SlideShowFragment;
import jn.app.musiceditor.musicmeter.Fragment.SpeedAudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.SpeedVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.SplitAudioFragment;
import jn.app.musiceditor.musicmeter.Fragment.SplitVideoFragment;
import jn.app.musiceditor.musicmeter.Fragment.StitchImageFragment;
import jn.app.musiceditor.musicmeter.Fragment.TextToSpeechFragment;
import jn.app.musiceditor.musicmeter.Fragment.VideoThumbnailFragment;
import jn.app.musiceditor.musicmeter.Fragment.VideoToAudioFragment;
import jn.app.musiceditor.musicmeter.R;

/**
 * The saved files of one dashboard tab ("show_type" audio, video or more), one tab per tool in the
 * dashboard's order and with its titles. The watermark tool keeps no collection of its own.
 */
public class CollectionActivity extends AppCompatActivity {
    /**
     * Stays null when there is no network or the factory returns no view; each lifecycle method
     * checks for that.
     */
    AdView adView;
    RelativeLayout adLayout;
    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Adds a banner to its container, and reveals the container row, only when there is a network
     * and a view to add.
     */
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void setupViewPager(String showType) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // A switch on a null String would throw NullPointerException; String.valueOf turns a
        // missing extra into "null", which falls to the default branch.
        switch (String.valueOf(showType)) {
            // The video group has twenty-three tabs.
            case "video":
                adapter.addFrag(new JoinVideoFragment(), getString(R.string.join));
                adapter.addFrag(new CutVideoFragment(), getString(R.string.cut));
                adapter.addFrag(new ConvertVideoFragment(), getString(R.string.convert));
                adapter.addFrag(new OmitVideoFragment(), getString(R.string.omit));
                adapter.addFrag(new SplitVideoFragment(), getString(R.string.split));
                adapter.addFrag(new SpeedVideoFragment(), getString(R.string.speed));
                adapter.addFrag(new MuteVideoFragment(), getString(R.string.mute));
                adapter.addFrag(new ExtractFrameFragment(), getString(R.string.extract_frame));
                adapter.addFrag(new ResizeVideoFragment(), getString(R.string.resize));
                adapter.addFrag(new GifFragment(), getString(R.string.gif));
                // ReverseVideoFragment backs nine of these tabs, told apart only by the string
                // passed to its constructor.
                adapter.addFrag(new ReverseVideoFragment("boomeang"), getString(R.string.boomrang));
                adapter.addFrag(new VideoThumbnailFragment(), getString(R.string.video_thumb));
                adapter.addFrag(new CombineVideoFragment(), getString(R.string.combine_video));
                adapter.addFrag(new RotateVideoFragment(), getString(R.string.rotate_video));
                adapter.addFrag(new MirrorEffectFragment(), getString(R.string.mirror_effect));
                adapter.addFrag(new ReverseVideoFragment("effect"), getString(R.string.video_effect));
                adapter.addFrag(new ReverseVideoFragment("black_white"), getString(R.string.black_white_video));
                adapter.addFrag(new ReverseVideoFragment("volume"), getString(R.string.video_volume));
                adapter.addFrag(new ReverseVideoFragment("reverse"), getString(R.string.reverse_video));
                adapter.addFrag(new ReverseVideoFragment("add_music"), getString(R.string.add_music));
                adapter.addFrag(new ReverseVideoFragment("crop_video"), getString(R.string.crop_video));
                adapter.addFrag(new ReverseVideoFragment("replace_audio"), getString(R.string.replace_audio));
                adapter.addFrag(new ReverseVideoFragment("color_effect"), getString(R.string.color_effect));
                break;
            // Four tabs for the image and slideshow tools.
            case "more":
                adapter.addFrag(new ImageEffectFragment(), getString(R.string.image_effect));
                adapter.addFrag(new PanoramaFragment(), getString(R.string.pano_swipe));
                adapter.addFrag(new StitchImageFragment(), getString(R.string.image_stitch));
                adapter.addFrag(new SlideShowFragment(), getString(R.string.slide_show));
                break;
            // Any other value, such as "audio" or a missing extra, gets these eleven audio tabs.
            default:
                adapter.addFrag(new JoinAudioFragment(), getString(R.string.join));
                adapter.addFrag(new CutAudioFragment(), getString(R.string.cut));
                adapter.addFrag(new ConvertAudioFragment(), getString(R.string.convert));
                adapter.addFrag(new OmitAudioFragment(), getString(R.string.omit));
                adapter.addFrag(new SplitAudioFragment(), getString(R.string.split));
                adapter.addFrag(new BitrateAudioFragment(), getString(R.string.bitrate));
                adapter.addFrag(new SpeedAudioFragment(), getString(R.string.speed));
                adapter.addFrag(new ReverseAudioFragment(), getString(R.string.reverse));
                adapter.addFrag(new VideoToAudioFragment(), getString(R.string.video_to_audio));
                adapter.addFrag(new MixAudioFragment(), getString(R.string.audio_mixer));
                adapter.addFrag(new TextToSpeechFragment(), getString(R.string.text_to_speech));
                break;
        }
        // The pager gets its adapter only after every page has been added.
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.ShowCollectionfullscreenadd();
        setContentView(R.layout.activity_new_dashboard);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        LoadAdd();
        // The adapter has to be on the pager before setupWithViewPager below, which builds the
        // tabs from that adapter's pages and titles.
        setupViewPager(getIntent().getStringExtra("show_type"));
        tabLayout.setupWithViewPager(viewPager);
        // Up to 23 tools share the bar, so it scrolls instead of squeezing the titles.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner with the screen; nothing to do when none was made.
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
}
