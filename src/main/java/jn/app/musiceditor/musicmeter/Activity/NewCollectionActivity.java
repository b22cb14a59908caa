/*
 * Shows a collection menu screen with three rows that each open CollectionActivity, passing a
 * "show_type" extra of "more", "audio" or "video". onCreate sets the layout, then Initialize finds
 * the views and the banner slot, and then Onclick wires the click handlers. When a banner is
 * created, it is paused, resumed and destroyed along with the activity. A toolbar serves as the
 * action bar; its menu hides the save item and sends the other items to AppApplication helpers or
 * to SettingActivity.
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
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class NewCollectionActivity extends AppCompatActivity {
    /**
     * Stays null when no network is available or no banner is returned, so every lifecycle method
     * checks it before use.
     */
    AdView adView;
    RelativeLayout adLayout;
    ImageView backArrow;
    Toolbar toolbar;
    LinearLayout moreLinear,audioLinear,videoLinear;
    /**
     * Adds a banner only when the network check passes and AppApplication returns a view, and only
     * then is the add_linear container made visible. In every other case the container keeps the
     * visibility set by the layout.
     */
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
    private void Initialize()
    {
        moreLinear=(LinearLayout)findViewById(R.id.more_linear);
        audioLinear=(LinearLayout)findViewById(R.id.audio_linear);
        videoLinear=(LinearLayout)findViewById(R.id.video_linear);
        MyTextView title=(MyTextView)findViewById(R.id.title);
        backArrow=(ImageView) findViewById(R.id.back_arrow);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what lets onCreateOptionsMenu place
        // its items there.
        setSupportActionBar(toolbar);
        LoadAdd();
    }
    private void Onclick()
    {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The three rows open the same activity and differ only in the show_type string they put
        // in the intent.
        moreLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NewCollectionActivity.this, CollectionActivity.class);
                intent.putExtra("show_type","more");
                startActivity(intent);
            }
        });
        audioLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NewCollectionActivity.this, CollectionActivity.class);
                intent.putExtra("show_type","audio");
                startActivity(intent);
            }
        });
        videoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NewCollectionActivity.this, CollectionActivity.class);
                intent.putExtra("show_type","video");
                startActivity(intent);
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.ShowDashboardfullscreenadd();
        // The layout must be set before Initialize, since every findViewById call there returns
        // null without it.
        setContentView(R.layout.activity_new_collection);
        if(AppApplication.isNetworkAvailable(this)) {
            AppApplication.LoadCollectionFullScreenAdd(NewCollectionActivity.this);
        }
        Initialize();
        // Onclick must follow Initialize: it calls setOnClickListener on fields that Initialize
        // assigns, and those would still be null before.
        Onclick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        // The shared other_menu includes a save item; it is hidden here while the remaining items
        // stay visible.
        MenuItem menuItem = menu.findItem(R.id.action_savefile);
        menuItem.setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        AdView adView = this.adView;
        // The banner is released only if LoadAdd created one.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_moreapp:
                AppApplication.moreApp(this);
                return true;
            case R.id.action_rate:
                AppApplication.rateApp(this);
                return true;
            case R.id.action_setting:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.action_share:
                AppApplication.shareApp(this);
                return true;
            // The up button is consumed with no action, so the superclass never handles it.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
