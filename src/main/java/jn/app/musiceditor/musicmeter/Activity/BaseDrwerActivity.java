/*
 * Builds the shared navigation-drawer screen. onCreate applies the saved language, inflates the
 * drawer layout, then wires the toolbar, the drawer toggle and each drawer row. Every row closes
 * the drawer first and then acts: settings and text-to-speech open their screens after a short
 * delay, feedback opens an email chooser, and rate, more-apps and share hand off to AppApplication
 * helpers. The static mainContentLayout and drawerOpen fields are shared by every instance and
 * hold whatever the most recent instance wrote. Back presses close an open drawer before leaving
 * the screen.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.Locale;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;

public class BaseDrwerActivity extends AppCompatActivity {


    /**
     * Re-read from the left drawer each time the options menu is prepared. The toggle's open and
     * close callbacks invalidate the menu, so this value follows the drawer after each completed
     * open or close.
     */
    private static boolean drawerOpen = true;
    /**
     * Static, so it outlives the activity and is overwritten by each new instance's Initialize.
     * onDestroy clears it only while it still points at that instance's own view.
     */
    protected static CoordinatorLayout mainContentLayout;
    static SharedPreferences preferences;
    LinearLayout settingLayout, reviewLayout, feedbackLayout, moreAppLayout, textToSpeechLayout;
    Locale locale;
    protected Toolbar toolbar;
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    ImageView shareImage;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Sets both the process-wide default Locale, which also drives date and number formatting, and
     * this activity's resource locale, which affects string lookups from then on. Views that are
     * already inflated keep the text they have.
     */
    private void ChangeLanguage(String languageToLoad) {

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated in the saved language.
        ChangePrefLang();
        setContentView(R.layout.activity_base_drwer);

        Initialize();
        Onclick();

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        drawerOpen = drawerLayout.isDrawerOpen(Gravity.LEFT);
        return super.onPrepareOptionsMenu(menu);



    }
    private void Initialize() {
        NavigationView navigationView = findViewById(R.id.navigation_view);

        TextView titleTextView = findViewById(R.id.title);

        toolbar = findViewById(R.id.toolbar);


        LinearLayout rateNowLayout = findViewById(R.id.linear);
        rateNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                AppApplication.rateApp(BaseDrwerActivity.this);
            }
        });
        shareImage = findViewById(R.id.share);

        setSupportActionBar(toolbar);

        mainContentLayout = findViewById(R.id.main_content);
        moreAppLayout = findViewById(R.id.more_app_linear);
        reviewLayout = findViewById(R.id.review_linear);
        feedbackLayout = findViewById(R.id.feedback_linear);
        settingLayout = findViewById(R.id.setting_linear);

        drawerLayout = findViewById(R.id.drawer_layout);
        textToSpeechLayout = findViewById(R.id.text_to_speech_linear);

        // The toggle animates the navigation icon. Its open and close callbacks invalidate the
        // options menu so onPrepareOptionsMenu re-reads the drawer state. The slide and state
        // callbacks only pass through to the superclass.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();

                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                super.onDrawerOpened(drawerView);


            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };

        // Set after the toggle is built, so this handler is the one the toolbar uses. Tapping the
        // icon opens a closed drawer and does nothing while the drawer is open.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT))
                    openDrawer();


            }
        });

        // syncState runs after the listener is attached so the icon matches the drawer's current
        // state. The arrow is then tinted white.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.shareApp(BaseDrwerActivity.this);

            }
        });


    }

    private void Onclick() {
        // The 300 ms delay lets closeDrawer start before the settings screen is pushed. The same
        // close-then-delay pattern is used for the text-to-speech row.
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(BaseDrwerActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                }, 300);

            }
        });


        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();


                // A mailto SENDTO intent limits the chooser to email apps. The subject joins
                // app_name and feedback_single with a single space.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                        "feedback@app.example", null));

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " +
                        getResources().getString(R.string.feedback_single));


                startActivity(Intent.createChooser(emailIntent,
                        getResources().getString(R.string.choose_client)));
            }
        });

        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                closeDrawer();

                AppApplication.rateApp(BaseDrwerActivity.this);


            }
        });

        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeDrawer();
                AppApplication.moreApp(BaseDrwerActivity.this);
            }
        });


        textToSpeechLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(BaseDrwerActivity.this, TextToSpeechActivity.class);
                        startActivity(intent);
                    }
                }, 300);
            }
        });


    }

    /**
     * Maps the stored selected_lang index to a language code: 0 en, 1 ar, 2 de, 3 es, 4 fr, 5 in,
     * 6 it, 7 ja, 8 ko, 9 ru, 10 tr. A missing key reads as 0 and loads English. A value outside 0
     * to 10 matches no branch and leaves the current locale unchanged. For example, a stored 4
     * calls ChangeLanguage("fr"). It also stores the preferences in the static field.
     */
    public void ChangePrefLang() {

        preferences = AppApplication.getSharedPreferences(this);

        if (preferences.getInt("selected_lang", 0) == 0) {
            String languageToLoad = "en";
            ChangeLanguage(languageToLoad);

        } else if (preferences.getInt("selected_lang", 0) == 1) {
            String languageToLoad = "ar";
            ChangeLanguage(languageToLoad);

        } else if (preferences.getInt("selected_lang", 0) == 2) {
            String languageToLoad = "de";
            ChangeLanguage(languageToLoad);

        } else if (preferences.getInt("selected_lang", 0) == 3) {
            String languageToLoad = "es";
            ChangeLanguage(languageToLoad);

        } else if (preferences.getInt("selected_lang", 0) == 4) {
            String languageToLoad = "fr";
            ChangeLanguage(languageToLoad);

        } else if (preferences.getInt("selected_lang", 0) == 5) {
            String languageToLoad = "in";
            ChangeLanguage(languageToLoad);

        } else if (preferences.getInt("selected_lang", 0) == 6) {
            String languageToLoad = "it";
            ChangeLanguage(languageToLoad);

        } else if (preferences.getInt("selected_lang", 0) == 7) {
            String languageToLoad = "ja";
            ChangeLanguage(languageToLoad);

        } else if (preferences.getInt("selected_lang", 0) == 8) {
            String languageToLoad = "ko";
            ChangeLanguage(languageToLoad);


        } else if (preferences.getInt("selected_lang", 0) == 9) {
            String languageToLoad = "ru";
            ChangeLanguage(languageToLoad);


        } else if (preferences.getInt("selected_lang", 0) == 10) {
            String languageToLoad = "tr";
            ChangeLanguage(languageToLoad);


        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle consumes the home item to open or close the drawer. Any other item falls
        // through to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }


        return super.onOptionsItemSelected(item);
    }




    @Override
    protected void onDestroy() {
        // Compares the field with this instance's own view. If a newer instance has already
        // replaced the static reference, the newer reference is kept.
        if (mainContentLayout == findViewById(R.id.main_content))
            mainContentLayout = null;
        super.onDestroy();
    }

    public void closeDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Closes the drawer on the end side: the right in left-to-right layouts and the left in
     * right-to-left ones.
     */
    public void closeRightDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(GravityCompat.END);
    }


    public void openDrawer() {
        if (drawerLayout != null)
            drawerLayout.openDrawer(Gravity.LEFT);
    }


    @Override
    public void onBackPressed() {

        // Checks the left drawer first, then the end drawer. Back leaves the screen only when both
        // are closed. Unlike the helper methods, this reads drawerLayout without a null check, so
        // Initialize must have run.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
            closeDrawer();

        else if (drawerLayout.isDrawerOpen(GravityCompat.END))
            closeRightDrawer();


        else
            super.onBackPressed();
    }


}
