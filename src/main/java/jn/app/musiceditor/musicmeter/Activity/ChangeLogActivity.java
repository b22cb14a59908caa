/*
 * Shows a change log with fixed version labels and release notes joined from string resources. It
 * also has two buttons that open a mail chooser with a preset subject. onCreate asks the
 * application helper for a full-screen ad before inflating the layout. Initialize then wires the
 * views and an optional banner, and Onclick attaches the button handlers. The toolbar menu opens
 * shared app actions or other screens. Pause, resume and destroy are passed to the banner only
 * when one was created.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ChangeLogActivity extends AppCompatActivity {


    ImageView backArrow;
    MyTextView suggest, report, versionName, versionName1, versionName2, text1, text2;
    RelativeLayout addLayout;
    AdView adView;

    private void Initialize() {
        report = findViewById(R.id.report);
        // The toolbar becomes the action bar so that onCreateOptionsMenu has a place to show
        // other_menu.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        suggest = findViewById(R.id.suggest);
        versionName = findViewById(R.id.version_name);
        MyTextView appText = findViewById(R.id.app_name_changelog);
        backArrow = findViewById(R.id.back_arrow);
        versionName1 = findViewById(R.id.version_name1);
        versionName2 = findViewById(R.id.version_name2);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        // The version labels are fixed literals here, not read from package information.
        versionName.setText("1.0.13");
        versionName1.setText("V 1.0.13");
        versionName2.setText("V 1.0.12");
        text1.setText(getResources().getString(R.string.text_1) + "\n" + "\n" + getResources().getString(R.string.text_2));
        // The older entry repeats text_1 and text_2 after its three notes, with each note
        // separated by a blank line.
        text2.setText(getResources().getString(R.string.text_1_version_8) + "\n" + "\n" + getResources().getString(R.string.text_2_version_8) + "\n" + "\n" + getResources().getString(R.string.text_3_version_8) + "\n" + "\n" + getResources().getString(R.string.text_1) + "\n" + "\n" + getResources().getString(R.string.text_2));
        LoadAdd();

    }

    /**
     * The banner is added only with network and a non-null view; otherwise adView stays null, and
     * the lifecycle methods skip it.
     */
    private void LoadAdd() {

        addLayout = findViewById(R.id.addlayout);

        if (AppApplication.isNetworkAvailable(ChangeLogActivity.this)) {
            adView = AppApplication.GetSmartBannerView(ChangeLogActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject is
                // the app name followed by "suggestions".
                final Intent mail =
                        new Intent(
                                Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null));
                mail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.suggestions));
                startActivity(
                        Intent.createChooser(mail, getResources().getString(R.string.choose_client)));
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent mail =
                        new Intent(
                                Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null));
                // This matches the suggest handler except that the subject ends with the report
                // label.
                mail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.report_single));
                startActivity(
                        Intent.createChooser(mail, getResources().getString(R.string.choose_client)));
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is called before setContentView, so the helper runs before this screen has any
        // layout.
        AppApplication.ShowDashboardfullscreenadd();
        setContentView(R.layout.activity_change_log);
        // Initialize must run before Onclick, which sets listeners on the views it looks up.
        Initialize();
        Onclick();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_moreapp) {
            AppApplication.moreApp(ChangeLogActivity.this);
            return true;
        } else if (id == R.id.action_rate) {
            AppApplication.rateApp(ChangeLogActivity.this);
            return true;
        } else if (id == R.id.action_savefile) {
            startActivity(new Intent(ChangeLogActivity.this, NewCollectionActivity.class));
            return true;
        } else if (id == R.id.action_share) {
            AppApplication.shareApp(ChangeLogActivity.this);
            return true;
        } else if (id == R.id.action_setting) {
            startActivity(new Intent(ChangeLogActivity.this, SettingActivity.class));
            return true;
        } else if (id == android.R.id.home) {
            return true;
        }

        return super.onOptionsItemSelected(item);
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
