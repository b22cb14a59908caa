/*
 * Base activity that applies the language saved under selected_lang during onCreate. A subclass
 * that calls super.onCreate before setContentView therefore inflates its layout with that
 * language's strings. It also reapplies the locale field when the configuration changes.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import jn.app.musiceditor.musicmeter.Application.AppApplication;

public class BaseLanguageActivity extends AppCompatActivity {
    SharedPreferences preferences;
    Locale locale;

    /**
     * Uses the same index-to-code table as the drawer activity: 0 to 10 map to en, ar, de, es, fr,
     * in, it, ja, ko, ru, tr. An absent key gives 0 and English, and any other value leaves the
     * locale as it was. For example, 9 loads "ru".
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

    /**
     * Changes the process-wide default Locale as well as this activity's resources, so number and
     * date formatting change too, not only string lookups.
     */
    private void ChangeLanguage(String languageToLoad) {

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    /**
     * Keeps the locale field, when set, in place of the system's new configuration, so a rotation
     * does not revert the language.
     */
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
     * No layout is set here. Subclasses set their own after this returns, once the language is
     * applied.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ChangePrefLang();
    }
}
