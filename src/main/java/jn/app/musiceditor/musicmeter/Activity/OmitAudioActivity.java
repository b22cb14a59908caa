/*
 * Plays one song with ExoPlayer and lets the user pick a millisecond range on a two-thumb seek
 * bar. It then hands the song path, the chosen range and a file name to ShowProgressActivity, with
 * "from_where" set to "omit_audio". onCreate reads the Song parcel, Initialize binds views, builds
 * the player and bounds the bar to 0..song.duration, and Onclick wires the controls. That order
 * matters because Onclick uses views that Initialize looks up. The startTime and endTime fields
 * are shared by the bar listeners, setMaxMinText and the cut button to decide when the player
 * should jump. Audio focus is requested when the player is built and abandoned when it is
 * released.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.io.File;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarChangeListener;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarFinalValueListener;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.CrystalRangeSeekbar;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class OmitAudioActivity extends AppCompatActivity {

    private AudioManager mAudioManager;
    private DefaultTrackSelector trackSelector;
    /**
     * Passed to setPlayWhenReady when the player is built; releasePlayer stores the player's last
     * play-when-ready flag here, and a focus loss sets it to false.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private Timeline.Window window;
    private PlayerView playerView;
    Bundle intentExtras;
    /**
     * Read from the "song" parcel; location is the file played and passed on, and duration is the
     * bar's upper bound, compared directly with the thumb values.
     */
    Song song;
    String songPath;
    CrystalRangeSeekbar rangeSeekbar;
    MyTextView minText, maxText;
    /**
     * Last committed range as ints, written by the final-value listener, setMaxMinText and the cut
     * button; the live listener seeks only for a thumb that differs from these.
     */
    int startTime, endTime;
    RelativeLayout cutNowLayout;
    ImageView plusStartImage, minusStartImage, refreshStartImage, plusEndImage, minusEndImage, refreshEndImage;
    RelativeLayout cancelLayout;
    ImageView backArrow;
    /**
     * The same instance is given to requestAudioFocus and abandonAudioFocus, so the abandon call
     * matches the earlier requests.
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener = new Audio_change_listener();
    RelativeLayout addLayout;
    AdView adView;

    /**
     * Must run after setContentView and after song is set; a null song throws at the first line
     * here.
     */
    private void Initialize() {
        songPath = song.location;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        maxText = (MyTextView) findViewById(R.id.max_value);
        minText = (MyTextView) findViewById(R.id.min_value);
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        minusStartImage = (ImageView) findViewById(R.id.minus_image_start_point);
        plusStartImage = (ImageView) findViewById(R.id.plus_image_start_point);
        refreshStartImage = (ImageView) findViewById(R.id.refresh_image_start_point);
        minusEndImage = (ImageView) findViewById(R.id.minus_image_end_point);
        plusEndImage = (ImageView) findViewById(R.id.plus_image_end_point);
        refreshEndImage = (ImageView) findViewById(R.id.refresh_image_end_point);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);

        //allocate data source factory...
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        // initializePlayer reads songPath and mediaDataSourceFactory, so both must already be
        // assigned at this point.
        initializePlayer();
        // Bar bounds are 0 to the song duration; the plus and minus buttons below move a thumb by
        // 1000 inside this range.
        rangeSeekbar.setMinValue(0);
        rangeSeekbar.setMaxValue(song.duration);

        LoadAdd();
    }

    /**
     * The banner is added only when the network is available and AppApplication returns a view;
     * otherwise adView stays null, which the lifecycle methods check before using it.
     */
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(OmitAudioActivity.this) == true) {
            adView = AppApplication.GetSmartBannerView(OmitAudioActivity.this);

            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {

        // Keeps the current start and moves the end thumb back to the full song duration.
        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue(song.duration).apply();
            }
        });

        // Moves the start thumb back to 0 and keeps the current end.
        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rangeSeekbar.setMinStartValue(0).setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
            }
        });

        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The values are turned into strings and parsed back to long; any failure,
                    // including a cast, falls into the empty catch, so the click does nothing.
                    String start_time = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String end_time = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!(start_time.isEmpty()) && !(end_time.isEmpty())) {

                        long minvalue = Long.parseLong(start_time);
                        long maxvalue = Long.parseLong(end_time);

                        // Steps back only while the start is above 0, e.g. 5000 becomes 4000.
                        // setMaxMinText runs before apply, so the labels and the seek use the
                        // values from before this step.
                        if (minvalue > 0) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minvalue - 1000).setMaxStartValue(maxvalue).apply();

                        }
                    }
                } catch (Exception ex) {

                }


            }
        });

        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String start_time = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String end_time = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!(start_time.isEmpty()) && !(end_time.isEmpty())) {

                        long minvalue = Long.parseLong(start_time);
                        long maxvalue = Long.parseLong(end_time);

                        // Start may grow only while it stays more than 2000 below the end: start
                        // 3000 with end 6000 becomes 4000, but with end 5000 nothing happens
                        // because 3000 is not below 3000; after a step the gap stays above 1000.
                        if (minvalue < (maxvalue - 2000)) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minvalue + 1000).setMaxStartValue(maxvalue).apply();

                        }
                    }
                } catch (Exception ex) {
                }
            }
        });

        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String start_time = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String end_time = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!(start_time.isEmpty()) && !(end_time.isEmpty())) {

                        long minvalue = Long.parseLong(start_time);
                        long maxvalue = Long.parseLong(end_time);

                        // End steps up by 1000 while the current end is at most the song duration;
                        // as above, the labels and seek use the values from before the step.
                        if (maxvalue <= song.duration) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxvalue + 1000).setMinStartValue(minvalue).apply();

                        }
                    }

                } catch (Exception ex) {
                }

            }
        });

        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String start_time = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String end_time = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!(start_time.isEmpty()) && !(end_time.isEmpty())) {

                        long minvalue = Long.parseLong(start_time);
                        long maxvalue = Long.parseLong(end_time);

                        // End shrinks only while it is more than 2000 past the start: start 1000
                        // with end 4000 becomes 3000, then stops because 3000 is not above 3000.
                        if (maxvalue > 2000 + minvalue) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxvalue - 1000).setMinStartValue(minvalue).apply();

                        }
                    }
                } catch (Exception ex) {
                }


            }
        });


        // Both cancel and back go through onBackPressed, so the player is released before the
        // screen finishes.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        // Runs while a thumb is dragged. Labels show whole seconds (milliseconds divided by 1000),
        // and the player seeks to whichever thumb differs from the committed value. If both
        // differ, the end seek runs last and decides the position. A non-Long value makes the
        // casts throw, which the catch swallows.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                try {
                    long min = (Long) minValue;
                    long max = (Long) maxValue;
                    minText.setText(Utils.GetDuration(OmitAudioActivity.this, min / 1000));
                    maxText.setText(Utils.GetDuration(OmitAudioActivity.this, max / 1000));
                    if (startTime != min) {
                        if (player != null) {
                            player.seekTo(min);
                        }

                    }

                    if (endTime != max) {
                        if (player != null) {
                            player.seekTo(max);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Commits the range when a drag ends, narrowing both values to int, so later drag events
        // compare against these.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                startTime = minValue.intValue();
                endTime = maxValue.intValue();
            }
        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the bar directly rather than trusting the committed fields, which a
                // refresh button does not update.
                startTime = rangeSeekbar.getSelectedMinValue().intValue();
                endTime = rangeSeekbar.getSelectedMaxValue().intValue();

                // Checks run in this order: both zero, then start at 0, then end at the full
                // duration, so the range must leave audio before and after it. For example, start
                // 0 with end 30000 gives the start error, and start 5000 with end equal to the
                // duration gives the end error.
                if (startTime == 0 && endTime == 0) {
                    AppApplication.ShowCustomToast(OmitAudioActivity.this, getResources().getString(R.string.select_range_error));
                } else if (startTime == 0) {
                    AppApplication.ShowCustomToast(OmitAudioActivity.this, getResources().getString(R.string.select_range_error_start));
                } else if (endTime == song.duration) {
                    AppApplication.ShowCustomToast(OmitAudioActivity.this, getResources().getString(R.string.select_range_error_end));
                } else {
                    // Playback is paused before the dialog opens; onPause would not run for a
                    // dialog in the same activity.
                    pausePlayer();
                    ShowFileNameDialog();
                }

            }
        });

    }

    /**
     * Builds a full-width dialog that cannot be closed by an outside touch; the cancel icon and
     * the cancel text only dismiss it and leave the player paused.
     */
    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(OmitAudioActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        final TextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText filenameEdit = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_omit);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        // The name field is prefilled from the song title by AppApplication.getAutoGenerateName.
        filenameEdit.setText(AppApplication.getAutoGenerateName(song.title));

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String filename = filenameEdit.getText().toString();

                // An empty name keeps the dialog open, shows the error text and hands the field to
                // an AppApplication helper together with that text.
                if (filename.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(filenameEdit, errorMessageText);
                } else {
                    dialog.dismiss();
                    // The range is read from the bar at the moment OK is pressed, as long values;
                    // changing a key or a value type here changes what ShowProgressActivity
                    // receives under that key.
                    Intent intent = new Intent(OmitAudioActivity.this, ShowProgressActivity.class);
                    intent.putExtra("from_where", "omit_audio");
                    intent.putExtra("file_name", filename);
                    intent.putExtra("min_value", (long) rangeSeekbar.getSelectedMinValue());
                    intent.putExtra("max_value", (long) rangeSeekbar.getSelectedMaxValue());
                    intent.putExtra("song_path", song.location);
                    intent.putExtra("song_duration", song.duration);
                    intent.putExtra("song_name", song.title);
                    startActivity(intent);

                }


            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The null check makes repeat calls do nothing while a player exists. The player prepares an
     * extractor source built from the song file's URI and starts playing once ready if
     * shouldAutoPlay is true.
     */
    private void initializePlayer() {
        if (player == null) {

            // Transient focus on the music stream; focusChangeListener pauses playback if the
            // focus is lost.
            mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());

            player.addListener(new Event_listener());

            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);

            player.prepare(new ExtractorMediaSource(Uri.fromFile(new File(songPath)), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null));

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(songPath);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            extractor.release();


        }

    }

    /**
     * Only clears play-when-ready, so the player, its position and audio focus are kept.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }


    /**
     * Saves the play-when-ready flag, frees the player and abandons audio focus. Setting player to
     * null makes a second call, for example from onDestroy after onBackPressed, do nothing, and
     * makes every null-checked use skip.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
            mAudioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {

        //If the audio focus change is equal to AUDIOFOCUS_LOSS_TRANSIENT or AUDIOFOCUS_LOSS then song will be paused
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {

                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }

        }
    }

    class Event_listener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        /**
         * Playback loops: on STATE_ENDED the player jumps to 0 and plays again. Audio focus is
         * requested again on every state change reported while play-when-ready is set.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            if (playWhenReady) {
                mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            if (playbackState == Player.STATE_ENDED) {

                player.seekTo(0);
                player.setPlayWhenReady(true);
            }

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

    }


    /**
     * The player is released before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * An interstitial is requested first when the network is available, then the song is read and
     * the screen is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omit_audio);

        if (AppApplication.isNetworkAvailable(OmitAudioActivity.this) == true) {
            AppApplication.LoadFullScreenAdd(OmitAudioActivity.this);
        }

        intentExtras = getIntent().getExtras();
        // Without extras song stays null, and Initialize will throw on it.
        if (intentExtras != null) {

            song = intentExtras.getParcelable("song");
        }

        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {

        releasePlayer();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The player is only paused here; onResume does not restart it, so the user must press play
     * again.
     */
    @Override
    public void onPause() {
        pausePlayer();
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
     * Labels come from the arguments, but the seek targets come from the bar's current selection,
     * compared with the stored fields. An endTime of 0 means nothing has been committed yet, so
     * the end seek is skipped. The arguments are stored last as the new committed range. The Long
     * casts throw for any other Number type.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        long min = (Long) minValue;
        long max = (Long) maxValue;

        minText.setText(Utils.GetDuration(OmitAudioActivity.this, min / 1000));
        maxText.setText(Utils.GetDuration(OmitAudioActivity.this, max / 1000));

        long min_pos = (Long) rangeSeekbar.getSelectedMinValue();
        long max_pos = (Long) rangeSeekbar.getSelectedMaxValue();
        if (startTime != min_pos) {
            if (player != null) {
                player.seekTo(min_pos);
            }

        }

        if (endTime != 0 && endTime != max_pos) {

            if (player != null) {

                player.seekTo(max_pos);
            }
        }
        startTime = minValue.intValue();
        endTime = maxValue.intValue();
    }

}
