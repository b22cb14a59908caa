/*
 * Lets the user choose a start and end point on a video and hands that range to
 * ShowVideoProgressActivity under the tag "mute_video", while previewing the clip in an ExoPlayer.
 * onCreate reads the Video parcel. Initialize then binds the views, sizes the range seekbar to the
 * video's duration in milliseconds and starts playback, and Onclick wires the buttons. The
 * stepping buttons move a thumb by 1000 ms. The seekbar listeners and setMaxMinText seek the
 * preview to whichever thumb moved, comparing against the minValue/maxValue fields as the last
 * known range. Transient audio focus is requested when the player is built and abandoned when it
 * is released.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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
import java.io.IOException;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarChangeListener;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarFinalValueListener;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.CrystalRangeSeekbar;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class MuteVideoAvtivity extends AppCompatActivity {
    String videoPath;
    Bundle extras;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * One shared listener instance, so the abandonAudioFocus call in releasePlayer matches the
     * same object that requestAudioFocus registered.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new MuteVideoAvtivity.Audio_change_listener();
    private BandwidthMeter bandwidthMeter;
    private AudioManager mAudioManager;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Whether the player starts playing once prepared; releasePlayer copies the player's current
     * play state back into it, and a focus loss clears it.
     */
    private boolean shouldAutoPlay;
    private DefaultTrackSelector trackSelector;

    RelativeLayout cutNowLayout,cancelLayout;
    /**
     * Last committed range in milliseconds, shared by valueChanged, finalValue and setMaxMinText
     * to tell which thumb moved. A maxValue of 0 counts as "not yet set", so the first end-thumb
     * change does not seek.
     */
    long minValue;
    long maxValue;
    Video video;
    ImageView backArrow,minusStartImage,plusStartImage,refreshStartImage,minusEndImage,plusEndImage,refreshEndImage;
    MyTextView minValueText,maxValueText;
    private Timeline.Window window;
    CrystalRangeSeekbar rangeSeekbar;
    LinearLayout settingPart;
    AdView adView;
    RelativeLayout addLayout;

    /**
     * Needs video to be non-null, which only holds when the launching intent carried a parcelable
     * under "video". Otherwise the first line throws.
     */
    private void Initialize() {

        videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        cutNowLayout = findViewById(R.id.cut_now_layout);
        backArrow = findViewById(R.id.back_arrow);
        cancelLayout = findViewById(R.id.cancel_layout);
        minusStartImage = findViewById(R.id.minus_image_start_point);
        plusStartImage = findViewById(R.id.plus_image_start_point);
        refreshStartImage = findViewById(R.id.refresh_image_start_point);
        minusEndImage = findViewById(R.id.minus_image_end_point);
        plusEndImage = findViewById(R.id.plus_image_end_point);
        refreshEndImage = findViewById(R.id.refresh_image_end_point);
        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        settingPart = findViewById(R.id.setting_part);
        settingPart.setVisibility(View.VISIBLE);
        // Must be built before initializePlayer, which reads this factory to create the media
        // source.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        rangeSeekbar.setMinValue(0);
        // A duration of -1 marks an unknown length; the seekbar then gets a maximum of 0. The same
        // value would still be divided by 1000 for the end label below.
        if(video.duration!=-1) {
            rangeSeekbar.setMaxValue(video.duration);
        } else {
            rangeSeekbar.setMaxValue(0);
        }
        minValueText.setText("0.00");
        // The seekbar works in milliseconds while GetDuration is given whole seconds, so 95500 ms
        // is passed as 95.
        maxValueText.setText(Utils.GetDuration(this,video.duration/1000));
        LoadAdd();

    }

    /**
     * The banner is only requested with a network connection. The container is made visible only
     * when AppApplication returns a view.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }
    private void Onclick() {

        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the end thumb to the full duration and leaves the start thumb where it
                // is.
                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue(video.duration).apply();

            }
        });

        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the start thumb to 0 and leaves the end thumb where it is.
                rangeSeekbar.setMinStartValue(0).setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
            }
        });

        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The selected values are round-tripped through strings and parsed as long. A
                    // non-integral Number such as "3.5" makes parseLong throw, and the catch
                    // leaves the range unchanged.
                    String minText = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxText = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    long minValue, maxValue;
                    if (!minText.isEmpty() && !maxText.isEmpty()) {
                        minValue = Long.parseLong(minText);
                        maxValue = Long.parseLong(maxText);
                        // Steps back only while the start is above 0: a start of 5000 becomes
                        // 4000.
                        if (minValue > 0) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minValue - 1000).setMaxStartValue(maxValue).apply();

                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String minText = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxText = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    long minValue, maxValue;
                    if (!minText.isEmpty() && !maxText.isEmpty()) {
                        minValue = Long.parseLong(minText);
                        maxValue = Long.parseLong(maxText);
                        // Keeps the thumbs apart. With min 7000 and max 10000, 7000 < 8000 so min
                        // becomes 8000; a second press sees 8000 < 8000 fail and does nothing,
                        // leaving a 2000 ms gap.
                        if (minValue < (maxValue - 2000)) {
                            // setMaxMinText runs before apply(), so it labels and seeks with the
                            // selection as it was before this step.
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minValue + 1000).setMaxStartValue(maxValue).apply();
                        }
                    }
                } catch (Exception e) {

                }

            }
        });

        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String minText = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxText = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    long minValue, maxValue;
                    if (!minText.isEmpty() && !maxText.isEmpty()) {
                        minValue = Long.parseLong(minText);
                        maxValue = Long.parseLong(maxText);
                        // Compares the current end against the full duration before stepping it
                        // forward by 1000: an end of 30000 on a 60000 ms video becomes 31000.
                        if (maxValue <= video.duration) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxValue + 1000).setMinStartValue(minValue).apply();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String minText = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxText = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    long minValue, maxValue;
                    if (!minText.isEmpty() && !maxText.isEmpty()) {
                        minValue = Long.parseLong(minText);
                        maxValue = Long.parseLong(maxText);
                        // Mirror of the plus-start guard. With min 2000 and max 5000, max drops to
                        // 4000; at 4000 the test 4000 > 4000 fails, so the gap stays at 2000 ms.
                        if (maxValue > minValue + 2000) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxValue - 1000).setMinStartValue(minValue).apply();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        // Fires while a thumb is dragged, updating both labels live and seeking the preview to the
        // moved thumb.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try {
                    // These casts unbox through Long, so the seekbar must report Long values.
                    // Anything else throws, and the empty catch skips the label and seek updates.
                    long min = (long) minValue;
                    long max = (long) maxValue;
                    minValueText.setText(Utils.GetDuration(MuteVideoAvtivity.this,min/1000));
                    maxValueText.setText(Utils.GetDuration(MuteVideoAvtivity.this,max/1000));
                    // The stored fields are only updated in finalValue, so during a drag a start
                    // differing from the stored start means the start thumb is moving. Example:
                    // stored 2000/9000, reported 2000/8000 → seek to 8000 only.
                    if(MuteVideoAvtivity.this.minValue!=min) {
                        player.seekTo(min);
                    }
                    if(MuteVideoAvtivity.this.maxValue!=0 && MuteVideoAvtivity.this.maxValue!=max) {
                        player.seekTo(max);
                    }
                }catch (Exception e) {

                }

            }
        });
        // Commits the range once a drag ends, so valueChanged compares against the range from
        // before the drag. These casts are not inside a try.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                MuteVideoAvtivity.this.minValue = (long) minValue;
                MuteVideoAvtivity.this.maxValue = (long) maxValue;
            }
        });

        // Cancel and the back arrow both go through onBackPressed, so the player is released
        // before the activity finishes.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused first so the preview does not keep playing behind the dialog.
                pausePlayer();
                ShowFileNameDialog();
            }

        });

    }
    /**
     * Asks for an output name, pre-filled from the video title. An empty name keeps the dialog
     * open and shows the error text; otherwise the dialog closes and the progress screen starts
     * with the chosen range, while this activity stays open.
     */
    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(MuteVideoAvtivity.this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        MyTextView okText = dialog.findViewById(R.id.ok_text);
        TextView cancelText = dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        final MyEditText filenameEdittext = dialog.findViewById(R.id.filename_edittext);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        ImageView cancelImageView = dialog.findViewById(R.id.cancel_image);

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        convertImage.setImageResource(R.drawable.ic_mute);
        filenameEdittext.setText(AppApplication.getAutoGenerateName(video.videotitle));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editText = filenameEdittext.getText().toString();
                if (editText.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    // Attaches a text watcher that handles the error message as the user types.
                    AppApplication.textchangeListnerOnEdittext(filenameEdittext,errorMessageText);
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(MuteVideoAvtivity.this,ShowVideoProgressActivity.class);
                    intent.putExtra("from_where","mute_video");
                    intent.putExtra("file_name",editText);
                    intent.putExtra("input_file_path",video.videopath);
                    intent.putExtra("video_duration",video.duration);
                    // Range values leave as int milliseconds via intValue. The duration is passed
                    // as video.duration stands.
                    intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                    intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                    startActivity(intent);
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
     * Does nothing while a player already exists, so repeated calls cannot stack players or focus
     * requests. Needs videoPath and mediaDataSourceFactory, which Initialize sets first.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            // The player is built with its own new DefaultTrackSelector rather than the
            // trackSelector field.
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new MuteVideoAvtivity.Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);

            player.prepare(mediaSource);
            // Opens the path in a MediaExtractor and releases it at once. An IOException is only
            // printed, and the already prepared player is unaffected.
            MediaExtractor me = new MediaExtractor();
            try {
                me.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            me.release();

        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * The null check makes a second call a no-op, so running from both onBackPressed and onDestroy
     * is harmless. The saved play state is what a later initializePlayer would start with.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * The player is released here and in onDestroy. onPause just pauses it.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Initialize, whose findViewById calls would otherwise
        // return null.
        setContentView(R.layout.activity_mute_video);
        if (AppApplication.isNetworkAvailable(this)) {
            AppApplication.LoadFullScreenAdd(this);
        }

        extras = getIntent().getExtras();
        if(extras!=null) {
            video = extras.getParcelable("video");
        }
        Initialize();
        // Runs after Initialize because every listener it installs refers to views and the player
        // created there.
        Onclick();

    }

    @Override
    protected void onDestroy() {
        // Releasing here covers finishes that do not pass through onBackPressed.
        releasePlayer();
        if(adView!=null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        pausePlayer();
        if(adView!=null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        // Only the banner is resumed; the player stays paused after onPause until the user presses
        // play.
        if(adView!=null) {
            adView.resume();
        }
        super.onResume();
    }
    /**
     * Shows the given values in the labels, then rereads the seekbar's current selection. It seeks
     * to the start if it differs from the stored start, or to the end if a stored end exists and
     * differs, and finally stores that selection. The parameters shadow the fields, hence the
     * qualified MuteVideoAvtivity.this names.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        long min = (long) minValue;
        long max = (long) maxValue;
        minValueText.setText(Utils.GetDuration(MuteVideoAvtivity.this,min/1000));
        maxValueText.setText(Utils.GetDuration(MuteVideoAvtivity.this,max/1000));
        min = (long) rangeSeekbar.getSelectedMinValue();
        max = (long) rangeSeekbar.getSelectedMaxValue();
        minValue = (long) min;
        maxValue = (long) max;
        if(MuteVideoAvtivity.this.minValue!=(long) minValue) {
            player.seekTo((long) minValue);
        }
        if(MuteVideoAvtivity.this.maxValue!=0 && MuteVideoAvtivity.this.maxValue!=(long) maxValue ) {
            player.seekTo((long) maxValue);
        }
        MuteVideoAvtivity.this.minValue = (long) minValue;
        MuteVideoAvtivity.this.maxValue = (long) maxValue;
    }
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Pauses on transient or permanent focus loss and clears shouldAutoPlay. Focus gain is
            // ignored, so playback does not restart by itself.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }
    class Event_listener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Asks for focus again on every state change while playing is requested, so pressing
            // play after a focus loss reclaims it.
            if (playWhenReady == true) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // Rewind and stop once playback has ended
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }
    }
}
