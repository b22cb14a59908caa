/*
 * Provides application-wide services for the app: at process start it creates the output folder
 * tree on external storage, starts the mobile ads SDK, opens the "App_Pref" preferences and
 * applies the saved interface language. Activities then call its static helpers for output file
 * names, ad banners and interstitials, a click counter, network checks, toasts, dialogs and store
 * or share intents. The static state (mInstance, sharedPreferences, editor and the three
 * interstitials) is filled by onCreate or by the Load methods, so helpers that read it assume
 * those calls have already run. The language chosen in preferences is kept in the locale field and
 * applied again on every configuration change.
 */
package jn.app.musiceditor.musicmeter.Application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * Registered as the Application subclass; onCreate runs once per process before any activity,
 * which is what lets the static helpers rely on mInstance and editor.
 */
public class AppApplication extends Application {

    /**
     * When true, GetAdREqBulder registers the listed test devices on every ad request it builds.
     */
    public static boolean IS_DEBUG_MODE = false;
    /**
     * Computed once at class load from the external storage root, so every path constant below is
     * an absolute path that ends in a separator-joined folder name.
     */
    public static final String BASE = Environment.getExternalStorageDirectory() + File.separator;
    public static final String AUDIO_PATH = AppApplication.BASE + "Music Meter/MyCreation/Audio";
    public static final String VIDEO_PATH = AppApplication.BASE + "Music Meter/MyCreation/Video";
    public static final String IMAGE_PATH = AppApplication.BASE + "Music Meter/MyCreation/Image";

    public static final String JOIN_AUDIO_PATH = AppApplication.AUDIO_PATH + "/Join Audio";
    public static final String CUT_AUDIO_PATH = AppApplication.AUDIO_PATH + "/Cut Audio";
    public static final String CONVERT_AUDIO_PATH = AppApplication.AUDIO_PATH + "/Convert Audio";
    public static final String OMIT_AUDIO_PATH = AppApplication.AUDIO_PATH + "/Omit Audio";
    public static final String SPLIT_AUDIO_PATH = AppApplication.AUDIO_PATH + "/Split Audio";
    public static final String BITRATE_AUDIO_PATH = AppApplication.AUDIO_PATH + "/Bitrate Audio";
    public static final String SPEED_AUDIO_PATH = AppApplication.AUDIO_PATH + "/Speed Audio";
    public static final String REVERSE_AUDIO_PATH = AppApplication.AUDIO_PATH + "/Reverse Audio";
    public static final String MIX_AUDIO_PATH = AppApplication.AUDIO_PATH + "/Mix Audio";
    public static final String TEXT_TO_SPEECH_PATH = AppApplication.AUDIO_PATH + "/Text to Speech";

    public static final String JOIN_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Join Video";
    public static final String CUT_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Cut Video";
    public static final String CONVERT_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Convert Video";
    public static final String OMIT_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Omit Video";
    public static final String SPLIT_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Split Video";
    public static final String SPEED_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Speed Video";
    public static final String VIDEO_TO_AUDIO_PATH = AppApplication.VIDEO_PATH + "/Video To Audio";
    public static final String MUTE_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Mute Video";
    public static final String EXTRACT_FRAME_PATH = AppApplication.VIDEO_PATH + "/Extract Frame";
    public static final String RESIZE_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Resize Video";
    public static final String GIF_PATH = AppApplication.VIDEO_PATH + "/Created GIF";

    /**
     * Folders whose last segment starts with a dot hold intermediate files; by convention the dot
     * hides them in file listings, while results go to the parent feature folder.
     */
    public static final String JOIN_VIDEO_TEMP_PATH = AppApplication.VIDEO_PATH + "/Join Video/.Temp";
    public static final String REVERSE_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Reverse Video";
    public static final String SEGMENT_VIDEO_PATH_TEMP = AppApplication.VIDEO_PATH + "/Reverse Video/.VideoSplit";
    public static final String REVERSE_SEGMENT_VIDEO_PATH_TEMP = AppApplication.VIDEO_PATH + "/Reverse Video/.VideoPartsReverse";
    public static final String REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP = AppApplication.VIDEO_PATH + "/Reverse Video/.VideoPartsJoin";

    public static final String SLIDE_VIDEO_PATH = AppApplication.VIDEO_PATH + "/SlideShow";

    public static final String RESIZE_PATH_TEMP = AppApplication.VIDEO_PATH + "/SlideShow/.Resize Image";
    public static final String BOOMERANG_PATH = AppApplication.VIDEO_PATH + "/Boomerang";
    public static final String BOOMERANG_CAPTURE_PATH = AppApplication.VIDEO_PATH + "/Boomerang/.Boomrang Captured Video";
    public static final String STITCH_IMAGE_PATH = AppApplication.IMAGE_PATH + "/Stitch Image";
    public static final String STITCH_IMAGE_PATH_TEMP = AppApplication.IMAGE_PATH + "/Stitch Image/.Temp Stitch Image";

    public static final String THUMBNAIL_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Video Thumbnail";
    public static final String COMBINE_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Combine Video";
    public static final String ROTATE_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Rotate Video";

    public static final String MIRROE_EFFECT_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Mirror Effect Video";
    public static final String VIDEO_EFFECT_PATH = AppApplication.VIDEO_PATH + "/Video Effect";
    public static final String VIDEO_EFFECT_THUMBNAIL_PATH = AppApplication.VIDEO_PATH + "/Video Effect/.Temp ThumbNail";
    public static final String BLACK_AND_WHITE_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Black And White Video";
    public static final String VIDEO_VOLUME_PATH = AppApplication.VIDEO_PATH + "/Video Volume";

    public static final String IMAGE_EFFECT_PATH = AppApplication.IMAGE_PATH + "/Image Effect";
    public static final String IMAGE_EFFECT_TEMP_PATH = AppApplication.IMAGE_PATH + "/Image Effect/.Temp Image";
    public static final String PANORAMA = AppApplication.IMAGE_PATH + "/Panorama";

    public static final String ADD_MUSIC_PATH = AppApplication.VIDEO_PATH + "/Add Music";
    public static final String CROP_VIDEO_PATH = AppApplication.VIDEO_PATH + "/Crop Video";
    public static final String CROP_VIDEO_PATH_TEMP = AppApplication.VIDEO_PATH + "/Crop Video/.Temp Crop Image";

    public static final String REPLACE_AUDIO_PATH = AppApplication.VIDEO_PATH + "/Replace Video";

    public static final String OVERLAY_PATH = AppApplication.VIDEO_PATH + "/Color Effect";
    public static final String OVERLAY_PATH_TEMP = AppApplication.VIDEO_PATH + "/Color Effect/.Temp";

    public static final String WATERMARK_PATH_TEMP = AppApplication.VIDEO_PATH + "/Video Watermark/.Temp";
    public static final String WATERMARK_PATH = AppApplication.VIDEO_PATH + "/Video Watermark";
    /**
     * Shared with getClickEvent and AddClickEvent; onCreate assigns both this and editor, while
     * getClickEvent only fills this one lazily when it is still null.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    /**
     * Set as the first step of onCreate; the static helpers use it as a Context when none is
     * passed in.
     */
    private static AppApplication mInstance;
    /**
     * Null until ChangeLanguage runs; onConfigurationChanged reapplies it only when it is
     * non-null.
     */
    Locale locale;
    /**
     * One interstitial per screen group; each Load method replaces its instance and the matching
     * Show method displays it.
     */
    private static InterstitialAd mInterstitialAd, mInterstitialAd_dash, mInterstitialAd_Collection;

    public AppApplication() {

    }

    /**
     * Returns an unbuilt builder so callers can add to it before calling build(); outside debug
     * mode it is an empty default request.
     */
    public static AdRequest.Builder GetAdREqBulder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (IS_DEBUG_MODE) {
            builder.addTestDevice("30F79C7F18A1B72FF15003E57CF1D4C6");
            builder.addTestDevice("66DF9B05B613908CE0CCABB35554102B");
            builder.addTestDevice("21E3872DF4DCFE48C7C76E117CF1BEED");
            builder.addTestDevice("E64C7E79951F0F7F260DEF43CBCE0F06");
            builder.addTestDevice("F85D2E843784BB9AD207CA4D8D8BEC50");
            builder.addTestDevice("7424870CEA354485132834AD2B190070");
            builder.addTestDevice("32DFF350B12FAB33AF07FA7EEA48C26F");
            builder.addTestDevice("66DF9B05B613908CE0CCABB35554102B");
            builder.addTestDevice("21E3872DF4DCFE48C7C76E117CF1BEED");
            builder.addTestDevice("E64C7E79951F0F7F260DEF43CBCE0F06");
            builder.addTestDevice("F85D2E843784BB9AD207CA4D8D8BEC50");
            builder.addTestDevice("2CA759CFDF8A2839424C49F9C15E8059");
            builder.addTestDevice("71997C232F118BDA");
            builder.addTestDevice("328E169E4EA4D8C179D43CE35119B1F8");
            builder.addTestDevice("2E188EBC9D09F5F8EBEC5456594B71C6");
            builder.addTestDevice("32DFF350B12FAB33AF07FA7EEA48C26F");
            builder.addTestDevice("7424870CEA354485132834AD2B190070");
            builder.addTestDevice("9CD30233D3B36502F7307DD3524A7FA0");
            builder.addTestDevice("4091C831D9F7F206D6EEF3BD596419FE");
            builder.addTestDevice("98D418464E57251AE640FC252BFB66A0");
            builder.addTestDevice("632A07637CC641FC8E53A1179FAD5787");
            builder.addTestDevice("48D1ADE3F2043491CD376E65CB4BAE76");
            builder.addTestDevice("3BF12F437C328D5EDAE639E2B4149CA7");
            builder.addTestDevice("58A82FD8E39319A430F81F3324893C30");
            builder.addTestDevice("27B72EFEB71052F2A8E36EB69BEE3BF9");
            builder.addTestDevice("9B59D687758BEA29AC81624518CB3466");

        }
        return builder;
    }

    /**
     * Looks keys up through SecureEnvironment; the keys read in this class are "banner_id",
     * "full_screen_id" and "app_id".
     */
    public static String getvalue(String key) {
        return SecureEnvironment.getString(key);
    }

    /**
     * Decides whether the current click should show an ad, from the counter that AddClickEvent
     * increments.
     */
    public static boolean getClickEvent() {
        try {
            if (sharedPreferences == null)
                sharedPreferences = mInstance.getSharedPreferences("App_Pref", Context.MODE_PRIVATE);

            int click_ad = sharedPreferences.getInt("click_event_ad", 0);
            int interval = 5;
            // True only on non-zero multiples of the interval: a count of 0 or 7 gives false,
            // while 5 or 10 gives true. Any exception, such as a null mInstance before onCreate,
            // also ends in false.
            return click_ad != 0 && click_ad % interval == 0;
        } catch (Exception ignore) {

        }

        return false;
    }

    /**
     * Increments the stored click counter by one and writes it back synchronously with commit().
     */
    public static void AddClickEvent() {
        try {
            if (sharedPreferences == null)
                sharedPreferences = mInstance.getSharedPreferences("App_Pref", Context.MODE_PRIVATE);
            int click_ad = sharedPreferences.getInt("click_event_ad", 0);
            click_ad++;
            // Writes through the static editor that onCreate creates; if it is still null, the
            // NullPointerException is caught and the increment is lost.
            editor.putInt("click_event_ad", click_ad);
            editor.commit();
        } catch (Exception ignore) {

        }
    }

    /**
     * Appends a timestamp to a base name, so repeated outputs get distinct names down to the
     * second. For example, "Cut" becomes "Cut ", then eight date digits, an underscore and six
     * time digits.
     */
    public static String getAutoGenerateName(String name) {
        // Locale.getDefault() reflects whatever ChangeLanguage last set, so the timestamp is
        // formatted under the app's chosen locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return name + " " + (format.format(new Date()));
    }

    public static String getSplitAutoGenerateName(String splitBy, String name) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // Wraps the split label in an underscore and a trailing space: with splitBy "Part1" and
        // name "Song", the result is "Song_Part1 " followed by the same timestamp pattern as
        // getAutoGenerateName.
        splitBy = "_" + splitBy + " ";
        return name + splitBy + (format.format(new Date()));
    }

    /**
     * Attaches a watcher that empties textView whenever edittext changes; each call adds another
     * watcher and does not replace an earlier one.
     */
    public static void textchangeListnerOnEdittext(EditText edittext, final TextView textView) {
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including programmatic setText calls on edittext, so any
                // message in textView disappears as soon as the input changes.
                textView.setText("");
            }
        });
    }

    /**
     * Builds a smart-banner AdView and starts loading it at once; the caller must add the returned
     * view to a layout, and no listener is attached to it.
     */
    public static AdView GetSmartBannerView(Context context) {
        AdView mAdView;
        String banner_id = getvalue("banner_id");
        mAdView = new AdView(context);
        mAdView.setAdUnitId(banner_id);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppApplication.GetAdREqBulder().build();
        mAdView.loadAd(adRequest);
        return mAdView;
    }

    /**
     * Creates a fresh interstitial and starts loading it; Showfullscreenadd can display it only
     * once loading has finished.
     */
    public static void LoadFullScreenAdd(Context context) {

        String full_screen_id = getvalue("full_screen_id");
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(full_screen_id);
        AdRequest adRequest = AppApplication.GetAdREqBulder().build();
        mInterstitialAd.loadAd(adRequest);
        // Both callbacks only defer to the superclass, so a failed load is not retried and leaves
        // isLoaded() false.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
    }

    /**
     * Same flow as LoadFullScreenAdd with the same ad unit key, but stored in the dashboard slot;
     * isadloaded reports on this instance.
     */
    public static void LoadDashboradFullScreenAdd(Context context) {

        String full_screen_id = getvalue("full_screen_id");
        mInterstitialAd_dash = new InterstitialAd(context);
        mInterstitialAd_dash.setAdUnitId(full_screen_id);
        AdRequest adRequest = GetAdREqBulder().build();
        mInterstitialAd_dash.loadAd(adRequest);
        mInterstitialAd_dash.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
    }

    /**
     * Same flow as the other Load methods, stored in the collection slot read by
     * ShowCollectionfullscreenadd.
     */
    public static void LoadCollectionFullScreenAdd(Context context) {

        String full_screen_id = getvalue("full_screen_id");
        mInterstitialAd_Collection = new InterstitialAd(context);
        mInterstitialAd_Collection.setAdUnitId(full_screen_id);
        AdRequest adRequest = AppApplication.GetAdREqBulder().build();
        mInterstitialAd_Collection.loadAd(adRequest);
        mInterstitialAd_Collection.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
    }

    /**
     * Shows the ad only if loading has finished, but returns the instance either way so the caller
     * can check it or attach its own listener; returns null if LoadFullScreenAdd was never called.
     */
    public static InterstitialAd Showfullscreenadd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            // Callers cannot tell from a non-null result whether the ad was actually shown;
            // isLoaded() on the returned object answers that.
            return mInterstitialAd;
        }
        return null;
    }

    public static InterstitialAd ShowDashboardfullscreenadd() {
        if (mInterstitialAd_dash != null) {
            if (mInterstitialAd_dash.isLoaded()) {
                mInterstitialAd_dash.show();
            }
            return mInterstitialAd_dash;
        }
        return null;
    }

    public static InterstitialAd ShowCollectionfullscreenadd() {
        if (mInterstitialAd_Collection != null) {
            if (mInterstitialAd_Collection.isLoaded()) {
                mInterstitialAd_Collection.show();
            }
            return mInterstitialAd_Collection;
        }
        return null;
    }

    /**
     * Reports the state of the dashboard interstitial only; the other two slots are not consulted.
     * The result is false when that ad was never created or is still loading.
     */
    public static boolean isadloaded() {
        boolean isL = false;
        if (mInterstitialAd_dash != null) {
            isL = mInterstitialAd_dash.isLoaded();
        }
        return isL;
    }

    /**
     * Reports a connection only for the mobile and Wi-Fi network types, so a device reached
     * through any other type gets false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Mobile is checked first and returns at once when connected, so Wi-Fi is only queried
            // when mobile data is absent or not CONNECTED.
            if (networkInfo != null
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED)
                return true;
            networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inflates the custom_toast layout, puts the message into its text view and shows it as a
     * short toast.
     */
    public static void ShowCustomToast(Activity context, String message) {
        View view = context.getLayoutInflater().inflate(R.layout.custom_toast, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(context);
        // The bottom gravity with a y offset of 230 pixels lifts the toast above the lower edge of
        // the screen.
        toast.setGravity(Gravity.BOTTOM, 0, 230);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }

    /**
     * Shows a modal message built from the permission_alert layout; the caller's listener runs
     * when the dialog is dismissed.
     */
    public static void ShowPermissionDialog(final Context context, String message, DialogInterface.OnDismissListener onDismissListener) {
        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touches outside the dialog are ignored, so the user closes it with the OK text or the
        // back key, and both paths reach the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(onDismissListener);
        ImageView cancel_image = (ImageView) dialog.findViewById(R.id.cancel_image);
        // The close icon from the shared layout is hidden, which leaves OK as the only on-screen
        // way out.
        cancel_image.setVisibility(View.GONE);
        MyTextView message_text = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView ok_text = (MyTextView) dialog.findViewById(R.id.ok_text);
        message_text.setText(message);
        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the developer's store listing with ACTION_VIEW; if no activity can handle it, opens
     * the store's home page instead.
     */
    public static void moreApp(Context cntx) {
        Intent i;
        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000&hl=en");
        i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            cntx.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store?hl=en"));
            cntx.startActivity(browserIntent);
        }
    }

    /**
     * Opens this app's own store page, built from the running package name, with the same fallback
     * as moreApp.
     */
    public static void rateApp(Context cntx) {
        Intent i;
        // Using the package name of the application context keeps the link pointing at whichever
        // build is installed.
        String url = "https://play.google.com/store/apps/details?id=" + cntx.getApplicationContext().getPackageName();
        Uri uri = Uri.parse(url);
        i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            cntx.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store?hl=en"));
            cntx.startActivity(browserIntent);
        }
    }

    /**
     * Sends a plain-text share intent straight to startActivity, without a chooser, so the system
     * decides how the target app is picked.
     */
    public static void shareApp(Context cntx) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The message is the share_text resource, a newline, then the store page link for this
        // package.
        share.putExtra(Intent.EXTRA_TEXT, cntx.getResources().getString(R.string.share_text) + "\n" + " https://play.google.com/store/apps/details?id=" + cntx.getApplicationContext().getPackageName());
        share.setType("text/plain");
        cntx.startActivity(share);
    }

    /**
     * Order matters here: mInstance first for the static helpers, then the folders, then the ads
     * SDK and preferences, and the language last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so getClickEvent, AddClickEvent and ChangePrefLang can use
        // the instance as a Context.
        mInstance = this;

        /**----------------------------AUDIO PATH-----------------------------------------**/
        MakeDir(AppApplication.AUDIO_PATH);
        // mkdirs also creates missing parents, so nested folders such as RESIZE_PATH_TEMP work
        // regardless of call order, and IMAGE_PATH appears through its subfolders.
        MakeDir(AppApplication.VIDEO_PATH);
        MakeDir(AppApplication.JOIN_AUDIO_PATH);
        MakeDir(AppApplication.CUT_AUDIO_PATH);
        MakeDir(AppApplication.CONVERT_AUDIO_PATH);
        MakeDir(AppApplication.OMIT_AUDIO_PATH);
        MakeDir(AppApplication.SPLIT_AUDIO_PATH);
        MakeDir(AppApplication.BITRATE_AUDIO_PATH);
        MakeDir(AppApplication.SPEED_AUDIO_PATH);
        MakeDir(AppApplication.REVERSE_AUDIO_PATH);

        /**----------------------------VIDEO PATH-----------------------------------------**/

        MakeDir(AppApplication.JOIN_VIDEO_PATH);
        MakeDir(AppApplication.CUT_VIDEO_PATH);
        MakeDir(AppApplication.CONVERT_VIDEO_PATH);
        MakeDir(AppApplication.OMIT_VIDEO_PATH);
        MakeDir(AppApplication.SPLIT_VIDEO_PATH);
        MakeDir(AppApplication.SPEED_VIDEO_PATH);
        MakeDir(AppApplication.VIDEO_TO_AUDIO_PATH);
        MakeDir(AppApplication.MUTE_VIDEO_PATH);
        MakeDir(AppApplication.EXTRACT_FRAME_PATH);
        MakeDir(AppApplication.RESIZE_VIDEO_PATH);
        MakeDir(AppApplication.GIF_PATH);
        MakeDir(AppApplication.REVERSE_VIDEO_PATH);
        MakeDir(AppApplication.SLIDE_VIDEO_PATH);
        MakeDir(AppApplication.RESIZE_PATH_TEMP);
        MakeDir(AppApplication.BOOMERANG_PATH);
        MakeDir(AppApplication.BOOMERANG_CAPTURE_PATH);
        MakeDir(AppApplication.STITCH_IMAGE_PATH);
        MakeDir(AppApplication.STITCH_IMAGE_PATH_TEMP);
        MakeDir(AppApplication.THUMBNAIL_VIDEO_PATH);
        MakeDir(COMBINE_VIDEO_PATH);

        MakeDir(ROTATE_VIDEO_PATH);
        MakeDir(MIRROE_EFFECT_VIDEO_PATH);
        MakeDir(VIDEO_EFFECT_PATH);
        MakeDir(VIDEO_EFFECT_THUMBNAIL_PATH);
        MakeDir(BLACK_AND_WHITE_VIDEO_PATH);
        MakeDir(VIDEO_VOLUME_PATH);

        MakeDir(SEGMENT_VIDEO_PATH_TEMP);
        MakeDir(REVERSE_SEGMENT_VIDEO_PATH_TEMP);
        MakeDir(REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP);

        MakeDir(IMAGE_EFFECT_PATH);
        MakeDir(IMAGE_EFFECT_TEMP_PATH);

        MakeDir(PANORAMA);

        MakeDir(ADD_MUSIC_PATH);

        MakeDir(CROP_VIDEO_PATH);
        MakeDir(REPLACE_AUDIO_PATH);
        MakeDir(CROP_VIDEO_PATH_TEMP);
        MakeDir(MIX_AUDIO_PATH);
        MakeDir(OVERLAY_PATH);
        MakeDir(OVERLAY_PATH_TEMP);
        MakeDir(TEXT_TO_SPEECH_PATH);

        MakeDir(WATERMARK_PATH_TEMP);
        MakeDir(WATERMARK_PATH);

        // Starts the ads SDK with the app id read through getvalue before any banner or
        // interstitial helper loads an ad.
        MobileAds.initialize(mInstance, AppApplication.getvalue("app_id"));
        // Opens the "App_Pref" file that stores the click counter; the language choice is read
        // from the default preferences instead.
        sharedPreferences = getApplicationContext().getSharedPreferences("App_Pref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Runs after the preferences are open, so the saved language is applied before the first
        // activity inflates any text.
        ChangePrefLang();
    }

    /**
     * Creates the folder and any missing parents when it does not exist yet; the boolean result of
     * mkdirs is ignored, so a failure, for example without storage access, passes silently.
     */
    private void MakeDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    //changing the language on language change
    private void ChangeLanguage(String lang) {
        // Stores the chosen locale in the field read in onConfigurationChanged.
        locale = new Locale(lang);
        Locale.setDefault(locale);
        // A new Configuration carries only the chosen locale into updateConfiguration, which
        // reloads application resources in that language.
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    //for changing language change
    public void ChangePrefLang() {
        // Reads the default shared preferences, not "App_Pref", so the "selected_lang" index must
        // be written there.
        SharedPreferences prefs = getSharedPreferences(mInstance);
        // Maps the stored index to a language code: a missing value reads as 0 and gives "en", and
        // 3 gives "es".
        if (prefs.getInt("selected_lang", 0) == 0) {
            ChangeLanguage("en");
        } else if (prefs.getInt("selected_lang", 0) == 1) {
            ChangeLanguage("ar");
        } else if (prefs.getInt("selected_lang", 0) == 2) {
            ChangeLanguage("de");
        } else if (prefs.getInt("selected_lang", 0) == 3) {
            ChangeLanguage("es");
        } else if (prefs.getInt("selected_lang", 0) == 4) {
            ChangeLanguage("fr");
        } else if (prefs.getInt("selected_lang", 0) == 5) {
            ChangeLanguage("in");
        } else if (prefs.getInt("selected_lang", 0) == 6) {
            ChangeLanguage("it");
        } else if (prefs.getInt("selected_lang", 0) == 7) {
            ChangeLanguage("ja");
        } else if (prefs.getInt("selected_lang", 0) == 8) {
            ChangeLanguage("ko");
        } else if (prefs.getInt("selected_lang", 0) == 9) {
            ChangeLanguage("ru");
        } else if (prefs.getInt("selected_lang", 0) == 10) {
            // An index outside 0 to 10 matches no branch, so the previous locale stays in effect;
            // on a first run it leaves locale null.
            ChangeLanguage("tr");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the saved choice, so that a language picked since the start is the one reapplied.
        ChangePrefLang();
        // Forces the app's language onto the incoming configuration, so a rotation or a system
        // language change does not replace it; when locale is null the system configuration is
        // kept.
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }

    }

    /**
     * Returns the default shared preferences for the given context, which is where "selected_lang"
     * is stored.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

}
