/*
 * Plays one video chosen earlier and lets the user mark a start and an end point on a range
 * seekbar. The seekbar values are player positions in milliseconds, from 0 to the video's
 * duration. onCreate reads the Video from the intent, Initialize finds the views, builds the
 * ExoPlayer and sizes the seekbar, and Onclick wires the handlers, so that order matters. Dragging
 * or nudging a thumb seeks the player, and selectedStartMillis and selectedEndMillis hold the last
 * settled range so that an unchanged thumb causes no seek. A range that starts after 0 and ends
 * before the full duration can be named and handed to ShowVideoProgressActivity with an
 * "omit_video" tag.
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
import android.view.ViewGroup;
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

public class OmitVideoActivity extends AppCompatActivity {


    CrystalRangeSeekbar rangeSeekbar;
    AdView adView;
    RelativeLayout adLayout;
    private SimpleExoPlayer player;
    String videoPath;
    private PlayerView playerView;
    private DataSource.Factory mediaDataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    /**
     * Whether a newly built player starts on its own; cleared when audio focus is lost and
     * overwritten with the player's play-when-ready state on release.
     */
    private boolean shouldAutoPlay;
    private AudioManager mAudioManager;
    /**
     * Created with the activity so the same listener object goes to every requestAudioFocus call
     * and later to abandonAudioFocus in onDestroy.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    MyTextView minValueText, maxValueText;
    Video video;
    RelativeLayout cutNowLayout;
    ImageView backArrow;
    Bundle extras;
    ImageView minusStartImage, plusStartImage, refreshStartImage;
    ImageView minusEndImage, plusEndImage, refreshEndImage;
    /**
     * Last range treated as settled, in milliseconds; the change handlers seek only when a thumb
     * differs from it, and a selectedEndMillis of 0 means no end has been settled yet, which turns
     * off end-thumb seeking.
     */
    long selectedStartMillis, selectedEndMillis;
    RelativeLayout cancelLayout;
    private Timeline.Window window;
    /**
     * Must run after setContentView and before Onclick, since it fills every view field the
     * handlers use; it reads video with no null check, so the intent must carry a "video" extra.
     */
    private void Initialize() {
        videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        maxValueText = (MyTextView) findViewById(R.id.max_value);
        minValueText = (MyTextView) findViewById(R.id.min_value);
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        minusStartImage = (ImageView) findViewById(R.id.minus_image_start_point);
        plusStartImage = (ImageView) findViewById(R.id.plus_image_start_point);
        refreshStartImage = (ImageView) findViewById(R.id.refresh_image_start_point);
        minusEndImage = (ImageView) findViewById(R.id.minus_image_end_point);
        plusEndImage = (ImageView) findViewById(R.id.plus_image_end_point);
        refreshEndImage = (ImageView) findViewById(R.id.refresh_image_end_point);
        cancelLayout=(RelativeLayout)findViewById(R.id.cancel_layout);
        // for player media
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        rangeSeekbar.setMinStartValue((float) 0);
        // The upper bound is the video's duration on the same millisecond scale that seekTo
        // expects, so a thumb value can be passed to the player unchanged.
        rangeSeekbar.setMaxValue(video.duration);
        LoadAdd();
}

    /**
     * Adds a banner only when the network is up and a view is returned; otherwise the add_linear
     * container keeps the visibility the layout gives it.
     */
    private void LoadAdd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(OmitVideoActivity.this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    /**
     * Each nudge button moves one thumb by 1000 ms: it reads both thumbs, checks a bound,
     * refreshes the labels and seeks through setMaxMinText, then applies the new start values. An
     * exception in a nudge handler is swallowed, and the range is left as it was.
     */
    private void Onclick() {
        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the end thumb to the full duration and keeps the current start.
                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue(video.duration).apply();
            }
        });
        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the start thumb to 0 and keeps the current end.
                rangeSeekbar.setMinStartValue((float) 0).setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
            }
        });
        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String minValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minVal = Long.parseLong(minValue);
                        long maxVal = Long.parseLong(maxValue);
                        // Steps back only while the start is above 0; for example a start of 5000
                        // becomes 4000.
                        if (minVal > 0) {
                            // setMaxMinText runs before apply, so it shows and seeks to the values
                            // read before this step and records them as the settled range.
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minVal - 1000).setMaxStartValue(maxVal).apply();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String minValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minVal = Long.parseLong(minValue);
                        long maxVal = Long.parseLong(maxValue);
                        // Steps forward only while the gap exceeds 2000 ms, so at least 1000 ms
                        // stays between the thumbs: start 5000 with end 8000 becomes 6000, and a
                        // second tap is refused because 6000 is not below 6000.
                        if (minVal < maxVal - 2000) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minVal + 1000).setMaxStartValue(maxVal).apply();
                        }
                    }
                } catch (Exception e) {

                }


            }
        });
        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String minValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minVal = Long.parseLong(minValue);
                        long maxVal = Long.parseLong(maxValue);
                        // The check uses the end before the step, so an end of 59000 on a 60000 ms
                        // video moves to 60000.
                        if (maxVal <= video.duration) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxVal + 1000).setMinStartValue(minVal).apply();
                        }
                    }
                } catch (Exception e) {

                }


            }
        });
        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String minValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minVal = Long.parseLong(minValue);
                        long maxVal = Long.parseLong(maxValue);
                        // Mirror of the start rule: end 8000 with start 5000 becomes 7000, and the
                        // next tap is refused since 7000 is not above 7000.
                        if (maxVal > minVal + 2000) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxVal - 1000).setMinStartValue(minVal).apply();
                        }
                    }
                } catch (Exception e) {

                }

            }
        });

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
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try {
                    // The casts expect the seekbar to report Long values; any other Number type
                    // throws and is swallowed, which skips both the labels and the seek.
                    long mminValue = (Long) minValue;
                    long mmaxValue = (Long) maxValue;
                    // Labels get whole seconds because integer division drops the milliseconds:
                    // 65400 becomes 65.
                    minValueText.setText(Utils.GetDuration(OmitVideoActivity.this, mminValue / 1000));
                    maxValueText.setText(Utils.GetDuration(OmitVideoActivity.this, mmaxValue / 1000));
                    // Seeks only for a thumb that differs from the settled range; if both moved,
                    // the end seek runs second and sets the final position.
                    if (selectedStartMillis != mminValue) {
                        player.seekTo(mminValue);
                    }
                    // Until a final value has been stored the end thumb never seeks, so early
                    // drags only preview the start.
                    if (selectedEndMillis != 0) {
                        if (selectedEndMillis != mmaxValue) {
                            player.seekTo(mmaxValue);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Stores the settled range that the change handlers and setMaxMinText compare
                // against.
                selectedStartMillis = (Long) minValue;
                selectedEndMillis = (Long) maxValue;
            }
        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thumbs are truncated to int and stored as the settled range before
                // validation.
                selectedStartMillis = rangeSeekbar.getSelectedMinValue().intValue();
                selectedEndMillis = rangeSeekbar.getSelectedMaxValue().intValue();
                // A valid range must start after 0 and end before the full duration: for a 60000
                // ms video, 0 to 50000 fails on the start, 3000 to 60000 fails on the end, and
                // 3000 to 50000 opens the name dialog.
                if (selectedStartMillis == 0 && selectedEndMillis == 0) {
                    AppApplication.ShowCustomToast(OmitVideoActivity.this, getResources().getString(R.string.select_range_error));
                } else if (selectedStartMillis == 0) {
                    AppApplication.ShowCustomToast(OmitVideoActivity.this, getResources().getString(R.string.select_range_error_start));
                } else if (selectedEndMillis == video.duration) {
                    AppApplication.ShowCustomToast(OmitVideoActivity.this, getResources().getString(R.string.select_range_error_end));
                } else {
                    // Pausing first keeps the preview from playing behind the dialog.
                    pausePlayer();
                    ShowFileNameDialog();
                }
            }
        });

    }
    /**
     * Asks for an output name prefilled from the video title, and on confirmation hands off to
     * ShowVideoProgressActivity; the range sent is read from the seekbar at that moment, not taken
     * from the values the cut handler checked.
     */
    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView ok_text = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView cancel_text = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView imageView=(ImageView)dialog.findViewById(R.id.convert_image);
        imageView.setImageResource(R.drawable.ic_omit);
        ImageView cancel_image = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final MyEditText text = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        text.setText(AppApplication.getAutoGenerateName(video.videotitle));
        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = text.getText().toString();
                // An empty name keeps the dialog open, shows the error text and attaches a
                // text-change listener to the field through AppApplication.
                if (name.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(text, errorMessageText);
                } else {
                    dialog.dismiss();
                    // The extras carry the video's path, duration and title under song_* keys and
                    // the range as long milliseconds, with from_where set to omit_video.
                    Intent intent = new Intent(OmitVideoActivity.this, ShowVideoProgressActivity.class);
                    intent.putExtra("from_where", "omit_video");
                    intent.putExtra("file_name", name);
                    intent.putExtra("min_value", (long) rangeSeekbar.getSelectedMinValue());
                    intent.putExtra("max_value", (long) rangeSeekbar.getSelectedMaxValue());
                    intent.putExtra("song_path", video.videopath);
                    intent.putExtra("song_duration", video.duration);
                    intent.putExtra("song_name", video.videotitle);
                    startActivity(intent);

                }
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Pauses on transient or permanent focus loss and clears shouldAutoPlay so a player built
     * later does not start on its own; regained focus is not handled, so playback stays paused.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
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

    private void initializePlayer() {
        if (player == null) {
            // Transient focus is requested when the player is created, and the request repeats on
            // state changes while playback is wanted.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            // The media source reads the local file through the factory built in Initialize, so
            // that factory must exist before this call.
            player.prepare(new ExtractorMediaSource(Uri.fromFile(new File(videoPath)), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null));
            // The file is also opened with MediaExtractor and released at once; an IOException
            // here is only printed and does not stop player setup.
            MediaExtractor mex = new MediaExtractor();
            try {
                mex.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mex.release();
        }
    }

    /**
     * Pauses without releasing, so the player and its position are kept; does nothing once the
     * player has been released.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Only onPlayerStateChanged has behaviour; the other callbacks are empty, so player errors
     * pass without any reaction.
     */
    class Event_listener implements Player.EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        }

        @Override
        public void onLoadingChanged(boolean b) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onRepeatModeChanged(int i) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Runs on every state change while playback is wanted, not only when play starts.
            if (playWhenReady == true) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // At the end the position returns to 0 and playback pauses, so playing again starts
            // the video from the beginning.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Saves the play-when-ready state into shouldAutoPlay before releasing; afterwards player is
     * null, so initializePlayer would build a fresh one and the null-checked helpers do nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;

        }
    }

    @Override
    public void onBackPressed() {
        // The player is released before the activity finishes, so playback stops before the screen
        // closes.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        // If onBackPressed already ran, player is null and this does nothing; audio focus is given
        // up here in either case.
        releasePlayer();
        mAudioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omit_video);
        // The full-screen ad is requested only when the network is up.
        if (AppApplication.isNetworkAvailable(this)) {
            AppApplication.LoadFullScreenAdd(this);
        }
        extras = getIntent().getExtras();
        // video stays null without extras, and Initialize then fails when it reads
        // video.videopath.
        if (extras != null) {
            video = (Video) extras.getParcelable("video");
        }
        Initialize();
        Onclick();
    }
    @Override
    public void onPause() {
        // Leaving the screen only pauses the player. It is released on back press or destroy.
        pausePlayer();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Only the ad resumes here; the player paused in onPause is not restarted.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Shows the given values as whole seconds, seeks to whichever current thumb differs from the
     * settled range, then makes the current thumbs the new settled range. For example, with a
     * settled start of 4000 and the thumb at 5000 it seeks to 5000 and stores 5000; the end is
     * compared only once selectedEndMillis is non-zero. It has no try/catch of its own, so its
     * callers wrap it.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minValueText.setText(Utils.GetDuration(OmitVideoActivity.this, (long) minValue / 1000));
        maxValueText.setText(Utils.GetDuration(OmitVideoActivity.this, (long) maxValue / 1000));
        long selectedMin = (long) rangeSeekbar.getSelectedMinValue();
        long selectedMax = (long) rangeSeekbar.getSelectedMaxValue();
        if (selectedStartMillis != selectedMin) {
            player.seekTo(selectedMin);
        }
        if (selectedEndMillis != 0) {
            if (selectedEndMillis != selectedMax) {
                player.seekTo(selectedMax);
            }
        }
        selectedStartMillis = selectedMin;
        selectedEndMillis = selectedMax;
    }
}
