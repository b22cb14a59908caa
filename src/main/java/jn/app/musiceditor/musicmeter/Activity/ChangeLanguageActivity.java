/*
 * Lets the user pick the app's display language from a fixed list and offers a mail link for
 * translation help. The chosen position is stored in shared preferences as "selected_lang". The
 * list adapter reads it to mark the current entry. When setselceteddata records a new position, it
 * also sets an "is_update" flag and relaunches this same screen without animation. onBackPressed
 * then checks that flag and opens the dashboard as a fresh start instead of returning to the old
 * screens. The banner ad view is optional, and every lifecycle method checks it for null.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Adapter.LanguageAdapter;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ChangeLanguageActivity extends BaseLanguageActivity {
    SharedPreferences preferences2;
    ImageView backArrow;
    RecyclerView languageList;
    MyTextView languageMsg;
    AdView adView;
    RelativeLayout addLayout;

    /**
     * Builds a banner only when the network is available and the helper returns a view; otherwise
     * adView stays null and its container stays hidden.
     */
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(ChangeLanguageActivity.this)) {
            adView = AppApplication.GetSmartBannerView(ChangeLanguageActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void initialize() {
        // Must run before setAdapter and setselceteddata, since both read or write through these
        // preferences.
        preferences2 = AppApplication.getSharedPreferences(ChangeLanguageActivity.this);
        backArrow = findViewById(R.id.back_arrow);
        languageList = findViewById(R.id.language_list);
        languageMsg = findViewById(R.id.language_msg);
        LoadAdd();
    }

    private void setAdapter() {

        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager grid_layout = new GridLayoutManager(ChangeLanguageActivity.this, 1);
        languageList.setLayoutManager(grid_layout);
        // The stored "selected_lang" value is a position in this list, so this order decides which
        // name each position refers to.
        ArrayList<String> languages = new ArrayList<>();
        languages.add(getResources().getString(R.string.english));
        languages.add(getResources().getString(R.string.arabic));
        languages.add(getResources().getString(R.string.german));
        languages.add(getResources().getString(R.string.spanish));
        languages.add(getResources().getString(R.string.french));
        languages.add(getResources().getString(R.string.indonesian));
        languages.add(getResources().getString(R.string.italian));
        languages.add(getResources().getString(R.string.japanese));
        languages.add(getResources().getString(R.string.korean));
        languages.add(getResources().getString(R.string.russian));
        languages.add(getResources().getString(R.string.turkish));
        LanguageAdapter adapter = new LanguageAdapter(ChangeLanguageActivity.this, languages);
        // With no saved choice the default 0 marks the first entry.
        int sellected = preferences2.getInt("selected_lang", 0);
        adapter.setselecteddata(sellected);
        languageList.setAdapter(adapter);
    }


    private void setOnclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });
    }

    public void Make_No_Data_Clickable() {
        String sign = getResources().getString(R.string.language_msg);
        String text = getResources().getString(R.string.here);
        // The "here" string must occur inside language_msg, or indexOf gives -1 and setSpan
        // rejects the range; e.g. "Translate here" gives start 10 and end 14.
        int linkStart = sign.indexOf(text);
        int linkEnd = text.length()+linkStart;
        languageMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // The SPANNABLE buffer type makes getText return a Spannable, which the cast below relies
        // on.
        languageMsg.setText(sign, TextView.BufferType.SPANNABLE);
        languageMsg.setLinkTextColor(Color.parseColor("#be1411"));
        // A transparent highlight hides the tap flash on the link.
        languageMsg.setHighlightColor(Color.TRANSPARENT);
        Spannable mySpannable = (Spannable) languageMsg.getText();
        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final Intent mail =
                        new Intent(
                                Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null));
                mail.putExtra(
                        Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.translate));
                mail.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.translate_msg));
                startActivity(
                        Intent.createChooser(mail, getResources().getString(R.string.choose_client)));
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the link; only the "here"
        // range opens the mail chooser.
        mySpannable.setSpan(myClickableSpan, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onBackPressed() {
        // The flag is set only by setselceteddata, so it is true only after a language change on
        // this screen.
        if (preferences2.getBoolean("is_update", false)) {
            // The flag is cleared first so a later back press takes the normal path.
            preferences2.edit().putBoolean("is_update", false).apply();
            startActivity(new Intent(ChangeLanguageActivity.this, NewDashboardActivity.class));
            // finishAffinity closes this task's stack below the new dashboard, so no screen built
            // before the change stays reachable.
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        initialize();
        setAdapter();
        setOnclick();
        Make_No_Data_Clickable();
    }


    @Override
    protected void onDestroy() {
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

    /**
     * Saves the picked position, then recreates this screen from its own launch intent so it
     * redraws with the new choice.
     */
    public void setselceteddata(int selected_lang) {
        preferences2.edit().putBoolean("is_update", true).apply();
        preferences2.edit().putInt("selected_lang", selected_lang).apply();
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // finish comes before startActivity, so only the restarted copy remains; the zero
        // transition keeps the swap invisible.
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
