/*
 * Shows a settings screen whose rows open the language picker or pass rate, share and more-apps
 * actions to AppApplication, while the toolbar menu offers the same actions plus a jump to
 * NewCollectionActivity. onCreate inflates the layout, then Initialize looks up the views, fills
 * the caption from the saved language index and adds a banner, and only after that does Onclick
 * attach listeners to the views Initialize found. The banner, when one was created, is paused,
 * resumed and destroyed along with the activity.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class SettingActivity extends AppCompatActivity {

    ImageView backArrow;
    LinearLayout settingLayout, rateAppLayout, shareAppLayout, moreAppLayout;
    /**
     * Stays null when there is no network or AppApplication returns no banner view, which is why
     * every lifecycle method checks it before use.
     */
    AdView adView;
    RelativeLayout adLayout;
    SharedPreferences preferences;
    MyTextView enjoyText;

    private void Initialize() {
        preferences = AppApplication.getSharedPreferences(this);
        backArrow = findViewById(R.id.back_arrow);
        settingLayout = findViewById(R.id.setting_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        moreAppLayout = findViewById(R.id.more_app);
        shareAppLayout = findViewById(R.id.share_app);

        enjoyText = findViewById(R.id.enjoy_txt);
        // selected_lang holds an index from 0 to 10, each mapped to one string resource, so 3
        // picks R.string.spanish; a missing key reads as 0, and any other value leaves the caption
        // as the layout set it.
        int lang = preferences.getInt("selected_lang", 0);
        if (lang == 0) {
            enjoyText.setText(getResources().getString(R.string.english));
        } else if (lang == 1) {
            enjoyText.setText(getResources().getString(R.string.arabic));
        } else if (lang == 2) {
            enjoyText.setText(getResources().getString(R.string.german));
        } else if (lang == 3) {
            enjoyText.setText(getResources().getString(R.string.spanish));
        } else if (lang == 4) {
            enjoyText.setText(getResources().getString(R.string.french));
        } else if (lang == 5) {
            enjoyText.setText(getResources().getString(R.string.indonesian));
        } else if (lang == 6) {
            enjoyText.setText(getResources().getString(R.string.italian));
        } else if (lang == 7) {
            enjoyText.setText(getResources().getString(R.string.japanese));
        } else if (lang == 8) {
            enjoyText.setText(getResources().getString(R.string.korean));
        } else if (lang == 9) {
            enjoyText.setText(getResources().getString(R.string.russian));
        } else if (lang == 10) {
            enjoyText.setText(getResources().getString(R.string.turkish));
        }
        rateAppLayout = findViewById(R.id.rate_app);
        // Making the toolbar the action bar is what lets other_menu, inflated later in
        // onCreateOptionsMenu, appear in it.
        setSupportActionBar(toolbar);
        LoadAdd();
    }

    /**
     * A banner is added only when the network check passes and a view comes back; otherwise
     * add_linear keeps the visibility the layout gave it.
     */
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        boolean b = AppApplication.isNetworkAvailable(this);
        if (b) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    /**
     * Must run after Initialize, because each listener is set on a field that Initialize assigns
     * and that is null until then.
     */
    private void Onclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ChangeLanguageActivity.class);
                startActivity(intent);
            }
        });

        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApplication.rateApp(SettingActivity.this);
            }
        });
        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.moreApp(SettingActivity.this);
            }
        });
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.shareApp(SettingActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Initialize();
        Onclick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_menu, menu);
        // Hides action_setting on this screen, while the other entries of other_menu keep their
        // visibility.
        menu.findItem(R.id.action_setting).setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Done before super so the banner is released while the activity still exists; skipped
        // when no banner was added.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Share, rate and more-apps return true to mark the event as handled, whereas
        // action_savefile starts NewCollectionActivity and then falls through to super, whose
        // result is returned.
        switch (id) {
            case android.R.id.home:
                // consumed without further action
                return true;

            case R.id.action_share:
                AppApplication.shareApp(this);
                return true;

            case R.id.action_rate:
                AppApplication.rateApp(this);
                return true;

            case R.id.action_moreapp:
                AppApplication.moreApp(this);
                return true;

            case R.id.action_savefile:
                Intent intent = new Intent(SettingActivity.this, NewCollectionActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pausing and resuming the banner with the activity keeps it in step with what is on
            // screen.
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
