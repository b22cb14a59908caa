/*
 * Previews two songs played together before mixing them, with a separate volume for each. onCreate
 * reads the song list from the intent, and initialize binds the views, loads artwork, requests
 * audio focus and prepares two MediaPlayers asynchronously, each starting as soon as its own
 * onPrepared fires. The seek bars drive each player's volume through getFloatSpeed. The mix button
 * releases both players and opens a file-name dialog that passes the songs, both volumes and a
 * short or long choice to ShowProgressActivity. Back, the mix button and onDestroy all release the
 * players and null the fields, so a later release pass skips them.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

/**
 * Fields player1 and player2 are shared by the set-up, seek bar, mix, back and destroy paths;
 * every path that uses them checks them for null first.
 */
public class AudioMixPreviewActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {

    ImageView backArrow, minusFirst, minusSecond, plusFirst, plusSecond, refreshFirst, refreshSecond;
    MyTextView speedTextFirst, speedTextSecond, firstTitle, secondTitle;
    SeekBar seekBarFirst, seekBarSecond;
    RelativeLayout mixAudioLayout, cancelLayout;
    private MediaPlayer player1, player2;
    Bundle extras;
    ArrayList<Song> selectedSongs;
    private AudioManager audioManager;
    RadioButton shortestVideoButton, longestVideoButton;
    SelectableRoundedImageView albumImageFirst, albumImageSecond;
    RelativeLayout addLayout;
    AdView adView;

    /**
     * The same listener instance is given to requestAudioFocus in initialize and to
     * abandonAudioFocus in onDestroy, so the focus request can be matched when it is abandoned.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
    };

    /**
     * Prepares the first preview player from a file path; if setDataSource throws, the exception
     * is swallowed and the player stays unprepared, so it never starts but is still released
     * later.
     */
    private void InitSoundManager1(String media) {
        player1 = getMediaplayer();
        // A partial wake lock keeps the CPU running while the player plays with the screen off;
        // this needs the WAKE_LOCK permission.
        player1.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player1.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player1.setDataSource(media);

            // The activity is the prepared listener for both players, so playback starts in
            // onPrepared rather than here.
            player1.setOnPreparedListener(this);
            player1.prepareAsync();
        } catch (Exception e) {

        }
    }

    /**
     * Same set-up as InitSoundManager1 for the second song, except that failures are logged
     * instead of ignored.
     */
    private void InitSoundManager2(String media) {
        player2 = getMediaplayer();
        player2.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player2.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player2.setDataSource(media);
            // prepareAsync to prevent blocking
            player2.setOnPreparedListener(this);
            player2.prepareAsync();

        } catch (IllegalStateException ise) {
            Log.e("MUSIC SERVICE", "Error setting data source", ise);

        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);

        }
    }

    /**
     * The banner is added only when the network is reachable and a view is returned; otherwise
     * adView stays null and onPause, onResume and onDestroy skip it.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(AudioMixPreviewActivity.this);
            if (adView != null) {


                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);


            }
        }
    }

    /**
     * Asks for the output name and, on OK, hands the mix settings to ShowProgressActivity and
     * closes this screen.
     */
    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(AudioMixPreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the dialog spans the screen
        // width.
        dialog.getWindow().setLayout(-1, -2);
        final TextView okText = dialog.findViewById(R.id.ok_text);
        final TextView cancelText = dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        final MyEditText text = dialog.findViewById(R.id.filename_edittext);
        final ImageView convertImage = dialog.findViewById(R.id.convert_image);
        final ImageView cancelImage = dialog.findViewById(R.id.cancel_image);

        convertImage.setImageResource(R.drawable.ic_mix_audio);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The suggested name is built from the first song's title.
        String strName = selectedSongs.get(0).title;
        text.setText(AppApplication.getAutoGenerateName(strName));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String fileName = text.getText().toString();
                // An empty name keeps the dialog open, shows the error and attaches a text watcher
                // to the field.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(text, errorMessageText);
                } else {
                    dialog.dismiss();


                    String audioType = "";
                    // The final value is "long" unless only the shortest button is checked; for
                    // example, with neither button checked the result is "long".
                    if (shortestVideoButton.isChecked()) {
                        audioType = "short";
                    } else {
                        audioType = "long";
                    }
                    if (longestVideoButton.isChecked()) {
                        audioType = "long";
                    }


                    Intent intent = new Intent(AudioMixPreviewActivity.this, ShowProgressActivity.class);
                    intent.putExtra("from_where", "mix_audio");
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("selected_song_list", selectedSongs);
                    // Volumes are read from the seek bars at OK time; the players are already
                    // released by then, but the bars keep their positions.
                    intent.putExtra("first_volume", getFloatSpeed(seekBarFirst));
                    intent.putExtra("second_volume",getFloatSpeed(seekBarSecond));
                    intent.putExtra("audio_type", audioType);
                    startActivity(intent);
                    // Finishing here means returning from the progress screen does not reopen this
                    // preview.
                    finish();

                }

            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a MediaPlayer and, from API 19, tries the reflective setup below; any failure inside
     * it is caught and the plain player is returned, so the caller always gets a player.
     */
    private MediaPlayer getMediaplayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();


        if (Build.VERSION.SDK_INT < 19) {
            return mediaPlayer;
        }

        //only for 19 api +

        try {
            // Attach a SubtitleController to the player through reflection on hidden classes
            final Class<?> mediaTimeProviderClass = Class.forName("android.media.MediaTimeProvider");


            final Class<?> subtitleControllerClass = Class.forName("android.media.SubtitleController");

            final Class<?> subtitleControllerAnchorClass = Class.forName("android.media.SubtitleController$Anchor");

            final Class<?> subtitleControllerListenerClass = Class.forName("android.media.SubtitleController$Listener");

            final Constructor subtitleControllerConstructor = subtitleControllerClass.getConstructor(new Class[]{
                    Context.class, mediaTimeProviderClass, subtitleControllerListenerClass
            });


            // The time provider and listener arguments are passed as null.
            final Object subtitleInstance = subtitleControllerConstructor.newInstance(this, null, null);

            final Field f = subtitleControllerClass.getDeclaredField("mHandler");

            f.setAccessible(true);
            try {
                // new Handler() binds to the calling thread's looper, the main thread here.
                f.set(subtitleInstance, new Handler());
            } catch (final IllegalAccessException e) {
                // If the field cannot be written, the player is returned without the anchor; the
                // finally block still restores the field's accessibility.
                return mediaPlayer;
            } finally {
                f.setAccessible(false);
            }

            final Method setsubtitleAnchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", subtitleControllerClass, subtitleControllerAnchorClass);

            // pass the anchor as null
            setsubtitleAnchor.invoke(mediaPlayer, subtitleInstance, null);


        } catch (final Exception e) {
        }

        return mediaPlayer;
    }


    /**
     * Requires selectedSongs to hold at least two songs: the titles, artwork and players below all
     * index 0 and 1 without checking.
     */
    private void initialize() {
        backArrow = findViewById(R.id.back_arrow);
        minusFirst = findViewById(R.id.minus_image_first);
        minusSecond = findViewById(R.id.minus_image_second);
        plusFirst = findViewById(R.id.plus_image_first);
        plusSecond = findViewById(R.id.plus_image_second);
        refreshFirst = findViewById(R.id.refresh_image_first);
        refreshSecond = findViewById(R.id.refresh_image_second);
        speedTextFirst = findViewById(R.id.speed_text_first);
        speedTextSecond = findViewById(R.id.speed_text_second);
        seekBarFirst = findViewById(R.id.ranageseekbar_first);
        seekBarSecond = findViewById(R.id.ranageseekbar_second);
        mixAudioLayout = findViewById(R.id.mix_audio);
        firstTitle = findViewById(R.id.first_title);
        secondTitle = findViewById(R.id.second_title);
        cancelLayout = findViewById(R.id.cancel_layout);

        firstTitle.setText(selectedSongs.get(0).title);
        secondTitle.setText(selectedSongs.get(1).title);
        albumImageFirst = findViewById(R.id.album_image_1);
        albumImageSecond = findViewById(R.id.album_image_2);
        shortestVideoButton = findViewById(R.id.shortest_video);
        longestVideoButton = findViewById(R.id.longest_video);

        shortestVideoButton.setTypeface(Typeface.createFromAsset(getAssets(), "roboto-regular.ttf"));
        longestVideoButton.setTypeface(Typeface.createFromAsset(getAssets(), "roboto-regular.ttf"));
        Glide.with(AudioMixPreviewActivity.this).load(SongLoader.getUri(selectedSongs.get(0).id, selectedSongs.get(0).albumId)).placeholder(R.drawable.ic_default_artwork).dontAnimate().into(albumImageFirst);
        Glide.with(AudioMixPreviewActivity.this).load(SongLoader.getUri(selectedSongs.get(1).id, selectedSongs.get(1).albumId)).placeholder(R.drawable.ic_default_artwork).dontAnimate().into(albumImageSecond);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested before the players begin preparing, so playback starts with focus
        // already held.
        audioManager.requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        InitSoundManager1(selectedSongs.get(0).location);
        InitSoundManager2(selectedSongs.get(1).location);
        LoadAdd();
    }

    /**
     * Wires every control; the plus, minus and refresh buttons only move a seek bar, and the
     * volume change itself happens in that bar's change listener.
     */
    private void onClick() {
        refreshFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 50 maps to volume 1.0 in getFloatSpeed, so this restores the default
                // level.
                seekBarFirst.setProgress(50);
            }
        });

        refreshSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBarSecond.setProgress(50);
            }
        });

        plusFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setProgress clamps to the bar's range, so repeated presses stop at the ends
                // instead of overflowing.
                seekBarFirst.setProgress(seekBarFirst.getProgress() + 1);
            }
        });

        plusSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBarSecond.setProgress(seekBarSecond.getProgress() + 1);
            }
        });

        minusFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBarFirst.setProgress(seekBarFirst.getProgress() - 1);
            }
        });

        minusSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBarSecond.setProgress(seekBarSecond.getProgress() - 1);
            }
        });

        // onProgressChanged also fires for programmatic setProgress calls, so the buttons above
        // update the label and the volume through this path too.
        seekBarFirst.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float f = getFloatSpeed(seekBarFirst);
                speedTextFirst.setText("" + f);
                // The player is null after the mix button or back has released it, so this guard
                // lets the bar keep working without playback.
                if (player1 != null) {
                    player1.setVolume(f,f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarSecond.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float f = getFloatSpeed(seekBarSecond);
                speedTextSecond.setText("" + f);
                if (player2!=null){
                    player2.setVolume(f,f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Stops and releases both players before showing the dialog, so the preview is silent
        // while the name is entered.
        mixAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player1 != null) {
                    stopPlayer(player1);
                    player1.reset();
                    player1.release();
                    player1 = null;
                }

                if (player2 != null) {
                    stopPlayer(player2);
                    player2.reset();
                    player2.release();
                    player2 = null;
                }

                ShowFileNameDialog();

            }
        });
    }

    /**
     * Maps bar progress to a volume factor as (50 + progress) / 100: progress 0 gives 0.5, 50
     * gives 1.0 and 100 gives 1.5.
     */
    public float getFloatSpeed(SeekBar seekBar) {

        return (float) ((50 + seekBar.getProgress())) / (float) 100;
    }

    /**
     * stop throws IllegalStateException when the player is in a state that cannot stop, such as
     * never prepared; the exception is logged so the caller can still reset and release.
     */
    private void stopPlayer(MediaPlayer player) {
        try {
            player.stop();
        } catch (IllegalStateException e) {
            Log.e("MUSIC SERVICE", "Error stopping player", e);
        }
    }

    /**
     * Releases both players and nulls them, so the release code in onDestroy skips them when it
     * runs later.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (player1 != null) {
            stopPlayer(player1);
            player1.reset();
            player1.release();
            player1 = null;
        }

        if (player2 != null) {
            stopPlayer(player2);
            player2.reset();
            player2.release();
            player2 = null;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_mix_preview);

        extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras selectedSongs stays null, and initialize then fails on its first use
            // of the list.
            selectedSongs = extras.getParcelableArrayList("selected_song_list");
        }

        // initialize must run before onClick, because onClick attaches listeners to the views that
        // initialize looks up.
        initialize();
        onClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player1 != null) {
            stopPlayer(player1);
            player1.reset();
            player1.release();
            player1 = null;
        }
        if (player2 != null) {
            stopPlayer(player2);
            player2.reset();
            player2.release();
            player2 = null;
        }
        // Releases the focus requested in initialize, using the same listener instance.
        audioManager.abandonAudioFocus(focusChangeListener);
        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Shared by both players: whichever finishes preparing first starts first, so the two tracks
     * may begin slightly apart.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    /**
     * Resumes the banner paused in onPause; this is skipped when no banner was loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
