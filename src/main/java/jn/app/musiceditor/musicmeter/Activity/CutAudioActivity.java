/*
 * Lets the user pick a start and end point in a song passed in through the intent, preview it in
 * an ExoPlayer, and cut that range into a new file with FFmpeg. The range seek bar holds both ends
 * in milliseconds, and the plus, minus and reset buttons step or reset them while the player seeks
 * to follow. Pressing cut pauses playback, asks for a file name, builds a unique output path and
 * runs the FFmpeg command asynchronously. On success the new file is added to the MediaStore and a
 * dialog offers to open it, while back presses during a running job ask whether to abort it.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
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
import java.util.List;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarChangeListener;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarFinalValueListener;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Command;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.CrystalRangeSeekbar;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyProgressDialog;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class CutAudioActivity extends AppCompatActivity {

    private Timeline.Window window;


    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Whether the player starts as soon as it is ready; cleared when audio focus is lost and saved
     * again by releasePlayer.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private AudioManager mAudioManager;
    private PlayerView playerView;
    Song song;
    CrystalRangeSeekbar rangeSeekbar;
    /**
     * Absolute path of the cut file, set by StartProcess before FFmpeg starts and read later by
     * the success dialog and the back-press abort dialog.
     */
    String outputPath;
    MyTextView maxValueText, minValueText;
    /**
     * Extension of the source file; the output reuses it, so a cut keeps its input's container
     * type.
     */
    String fileExtension;
    RelativeLayout cutNowLayout, adLayout;
    ImageView minusStartImage, plusStartImage, refreshStartImage, minusEndImage, plusEndImage, refreshEndImage;
    RelativeLayout cancelLayout;
    ImageView backArrow;
    /**
     * Last range ends in milliseconds, set by the seek bar's final-value callback or by
     * setMaxMinText; both zero means no range has been chosen yet, which the cut button checks.
     */
    long minMillis, maxMillis;
    String filePath;
    /**
     * Pauses playback when focus is lost; requested again in initializePlayer and whenever the
     * player starts playing.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    /**
     * Base name chosen for the output, including any numeric suffix added by StartProcess, used as
     * the MediaStore title.
     */
    String fileName;
    AdView adView;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_audio);
        // The full-screen ad is only requested when a network is reported available.
        if (AppApplication.isNetworkAvailable(this)) {
                AppApplication.LoadFullScreenAdd(this);

        }

        // Initialize reads song, so the extras must be read before it runs.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            song = bundle.getParcelable("song");
            fileExtension = Utils.getFileExtension(song.location);
        }
        // Initialize must run before Onclick because the listeners are attached to views it looks
        // up.
        Initialize();
        Onclick();
    }

    private void Initialize() {
        // The player and the FFmpeg command both read this path.
        filePath = song.location;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();


        maxValueText = (MyTextView) findViewById(R.id.max_value);
        minValueText = (MyTextView) findViewById(R.id.min_value);
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);
        minusStartImage = (ImageView) findViewById(R.id.minus_image_start_point);
        plusStartImage = (ImageView) findViewById(R.id.plus_image_start_point);
        refreshStartImage = (ImageView) findViewById(R.id.refresh_image_start_point);


        minusEndImage = (ImageView) findViewById(R.id.minus_image_end_point);
        plusEndImage = (ImageView) findViewById(R.id.plus_image_end_point);
        refreshEndImage = (ImageView) findViewById(R.id.refresh_image_end_point);

        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        backArrow = (ImageView) findViewById(R.id.back_arrow);

        // The bandwidth meter is passed as the transfer listener, so it watches reads made through
        // this data source factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getResources().getString(R.string.app_name)), (TransferListener) bandwidthMeter);

        window = new Timeline.Window();

        // The player is built before the seek bar limits are set, so it is already preparing while
        // the range UI is being configured.
        initializePlayer();
        rangeSeekbar.setMinValue(0f);
        // The seek bar range is the song duration in milliseconds; labels divide by 1000 to show
        // seconds.
        rangeSeekbar.setMaxValue(song.duration);
        minValueText.setText("0.00");
        maxValueText.setText(Utils.GetDuration(this, song.duration / 1000));
        LoadAdd();
    }

    /**
     * Adds a banner only when a network is available and the application returns a view, and only
     * then reveals the container for it.
     */
    private void LoadAdd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }

    }


    /**
     * Opens PlayNowActivity with the path to play and a tag naming the kind of media it is.
     */
    private void NextScreen(String whereFrom, String displayPath) {
        Intent intent = new Intent(CutAudioActivity.this, PlayNowActivity.class);
        intent.putExtra("from_where", whereFrom);
        intent.putExtra("play_path", displayPath);
        startActivity(intent);
    }

    private void Onclick() {

        // Moves the end back to the full song length while keeping the current start.
        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue(song.duration).apply();
            }
        });

        // Moves the start back to zero while keeping the current end.
        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeSeekbar.setMinStartValue(0f).setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
            }
        });



        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The values go through a string and back to long, so any parse or cast
                    // failure is swallowed by the catch below and the click does nothing.
                    String sMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String sMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!sMinValue.isEmpty() && !sMaxValue.isEmpty()) {
                        long minValue = Long.parseLong(sMinValue);
                        long maxValue = Long.parseLong(sMaxValue);
                        // Only steps back while the start is above zero; for example start 5000
                        // and end 20000 gives a new start of 4000.
                        if (minValue > 0) {
                            // The labels, seek position and stored range are updated from the
                            // values before the step, and the seek bar is then moved by one
                            // second.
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
                    String sMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String sMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!sMinValue.isEmpty() && !sMaxValue.isEmpty()) {
                        long minValue = Long.parseLong(sMinValue);
                        long maxValue = Long.parseLong(sMaxValue);
                        // Keeps a gap of more than one second after the step; start 17000 with end
                        // 20000 moves to 18000, but start 18000 is left alone because 18000 is not
                        // below 18000.
                        if (minValue < (maxValue - 2000)) {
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
                    String sMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String sMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!sMinValue.isEmpty() && !sMaxValue.isEmpty()) {
                        long minValue = Long.parseLong(sMinValue);
                        long maxValue = Long.parseLong(sMaxValue);
                        // Steps the end forward by one second while it is still within the song
                        // length, so end 20000 in a 60000 ms song becomes 21000.
                        if (maxValue <= song.duration) {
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
                    String sMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String sMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!sMinValue.isEmpty() && !sMaxValue.isEmpty()) {
                        long minValue = Long.parseLong(sMinValue);
                        long maxValue = Long.parseLong(sMaxValue);
                        // Mirrors the start rule from the other side: end 20000 with start 17000
                        // drops to 19000, while start 18000 leaves it unchanged.
                        if (maxValue > (minValue + 2000)) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxValue - 1000).setMinStartValue(minValue).apply();

                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        // The cancel button and the back arrow both go through onBackPressed, so a running cut is
        // guarded by the same abort dialog.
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
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try {
                    // The casts assume the seek bar reports Long values; anything else throws and
                    // is ignored by the catch.
                    long minValueLong = (Long) rangeSeekbar.getSelectedMinValue();
                    long maxValueLong = (Long) rangeSeekbar.getSelectedMaxValue();
                    minValueText.setText(Utils.GetDuration(CutAudioActivity.this, minValueLong / 1000));
                    maxValueText.setText(Utils.GetDuration(CutAudioActivity.this, maxValueLong / 1000));
                    // Seeks to the start only when it differs from the last stored start, so
                    // dragging the start previews from the new point.
                    if (minMillis != minValueLong) {
                        player.seekTo(minValueLong);
                    }
                    // maxMillis is zero until a first range is stored, so before that moving the
                    // end does not seek; when both ends changed, this later seek wins.
                    if (maxMillis != 0 && maxMillis != maxValueLong) {
                        player.seekTo(maxValueLong);
                    }
                } catch (Exception e) {
                }

            }
        });

        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Stores the range when a drag ends; these become the baseline for the seek checks
                // and for the cut button's range check.
                minMillis = (Long) minValue;
                maxMillis = (Long) maxValue;

            }
        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ends zero means neither a drag nor a step button has stored a range yet, so
                // the user is asked to select one.
                if (minMillis == 0 && maxMillis == 0) {
                    AppApplication.ShowCustomToast(CutAudioActivity.this, getResources().getString(R.string.select_range_error));
                } else {
                    // Playback is paused before the name dialog so the preview does not keep
                    // playing during the cut.
                    pausePlayer();
                    ShowFileNameDialog();

                }
            }
        });

    }


    /**
     * Reuses the alert layout with the failure message; both the close icon and OK only dismiss
     * it.
     */
    private void ShowFailDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView msgText = (MyTextView) dialog.findViewById(R.id.message_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        msgText.setText(getResources().getString(R.string.fail_message));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void ShowFileNameDialog() {

        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        MyTextView errorMesText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameEditext = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.convert_image);
        imageView.setImageResource(R.drawable.ic_cut);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The name field is prefilled with a name generated from the song title, which the user
        // may edit.
        String fileName = AppApplication.getAutoGenerateName(song.title);

        fileNameEditext.setText(fileName);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eText = fileNameEditext.getText().toString();
                // An empty name keeps the dialog open, shows the error text and watches the field
                // so the error can react to typing.
                if (eText.isEmpty()) {

                    errorMesText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditext, errorMesText);
                } else {
                    // The dialog is dismissed before StartProcess shows the progress indicator.
                    dialog.dismiss();
                    StartProcess(eText);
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

    private void ShowSaveSuccessDialog(String message) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView msgText = (MyTextView) dialog.findViewById(R.id.message_text);
        TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        cancelText.setVisibility(View.VISIBLE);
        msgText.setText(message);

        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String ext = Utils.getFileExtension(outputPath);
                // FLAC output is handed to an external player through ACTION_VIEW, while other
                // types open in PlayNowActivity.
                if (ext.equals("flac")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri outpaht;
                    // Before Android N a plain file Uri is used; from N on a FileProvider content
                    // Uri is needed because sharing file Uris with other apps is blocked.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        outpaht = Uri.fromFile(new File(outputPath));
                    } else {
                        outpaht = FileProvider.getUriForFile(CutAudioActivity.this, "jn.app.musiceditor.musicmeter.provider", new File(outputPath));
                    }
                    intent.setDataAndType(outpaht, "audio/*");
                    // The receiving app gets temporary read access to the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else if (ext.equals("m4a")) {
                    // M4A results are opened with the "video" tag and all other extensions with
                    // "audio".
                    NextScreen("video", outputPath);
                } else {
                    NextScreen("audio", outputPath);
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

    private void StartProcess(String fileNamee) {
        MyProgressDialog.ShowProgressbar(this);
        // The output folder is created on demand.
        File musicDir = new File(AppApplication.CUT_AUDIO_PATH);
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        String exten = "." + fileExtension;
        fileName = fileNamee;
        File f = new File(musicDir, fileNamee + exten);
        int n = 0;
        // Picks the first free name by appending a counter: "name.mp3", then "name1.mp3",
        // "name2.mp3" and so on, recording the chosen base in fileName.
        while (f.exists()) {
            n++;
            f = new File(musicDir, fileNamee + n + exten);
            fileName = fileNamee + n;
        }
        outputPath = f.getAbsolutePath();
        // Start and end are cut to whole seconds by integer division; a range of 12500 to 47900 ms
        // gives start 12, end 47 and a 35-second cut.
        long startVlaue = (Long) rangeSeekbar.getSelectedMinValue() / 1000;
        long endValue = (Long) rangeSeekbar.getSelectedMaxValue() / 1000;
        long duration = endValue - startVlaue;
        // The last argument is the unrounded millisecond length, 35400 in that example, and is
        // what gets stored as the MediaStore duration.
        execFFmpegBinary(Command.CutAudioCommand(startVlaue, filePath, duration, outputPath), rangeSeekbar.getSelectedMaxValue().intValue() - rangeSeekbar.getSelectedMinValue().intValue());
    }

    private void execFFmpegBinary(final String[] command, long duration) {
        try {
            // The command runs asynchronously; every outcome dismisses the progress indicator, and
            // only success writes the MediaStore entry and shows the save dialog.
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        // The MediaStore entry is written before the dialog, so the file is
                        // registered even if the user never opens it.
                        saveToMediaStore(outputPath, duration);
                        MyProgressDialog.dismissdialog();
                        ShowSaveSuccessDialog(getResources().getString(R.string.save_succefully));
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        MyProgressDialog.dismissdialog();
                    } else {
                        MyProgressDialog.dismissdialog();
                        ShowFailDialog();

                    }
                }
            });

            // A log callback that discards every message is registered after the execution has
            // started.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {
                }
            });
        } catch (Exception e) {
            // If starting FFmpeg throws, the progress indicator is removed and no dialog is shown.
            MyProgressDialog.dismissdialog();
        }
    }

    private void initializePlayer() {
        // Does nothing when a player already exists, so it can be called again safely after
        // releasePlayer has cleared the field.
        if (player == null) {
            // Transient focus is requested because playback here is a short preview.
            mAudioManager.requestAudioFocus(
                    audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());

            playerView.setPlayer(player);


            // With playWhenReady set, playback starts by itself once preparation finishes.
            player.setPlayWhenReady(shouldAutoPlay);
            // The local file is wrapped in a file Uri and read through the data source factory
            // built in Initialize.
            MediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(filePath)),
                    mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);
            MediaExtractor mex = new MediaExtractor();
            try {
                mex.setDataSource(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mex.release();
            }

        }
    }

    /**
     * Only pauses; the player and its position are kept so playback can resume later.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The current play state is saved so a rebuilt player would start in the same state.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            // Clearing the field lets initializePlayer build a new player and stops the other
            // methods from using a released one.
            player = null;
            trackSelector = null;
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Asks whether to abort a running cut; confirming cancels FFmpeg, deletes the partial output
     * if present and closes the activity.
     */
    public void ShowRunningDialog(String message, final File outputFile) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        MyTextView messageText = dialog.findViewById(R.id.message_text);
        TextView okText = dialog.findViewById(R.id.ok_text);
        TextView cancelText = dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        messageText.setText(message);


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FFmpeg.cancel();
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                // The player is released in onDestroy, which follows finish.
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Registers the new file in the external audio table with its title, time added in seconds,
     * MIME type, path, artist and album set to the app name, and duration, then asks the media
     * scanner to scan it.
     */
    protected void saveToMediaStore(String filePath, float duration) {

        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        // DATE_ADDED is in seconds, so the current time in milliseconds is divided by 1000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getFileExtension(filePath));
        // Falls back to audio/mpeg when the extension has no known MIME type.
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.ALBUM, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.DURATION, duration);
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath)));
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {

        // While any FFmpeg execution is listed, back opens the abort dialog instead of leaving;
        // outputPath is set by StartProcess before it starts the execution.
        List<FFmpegExecution> list = FFmpeg.listExecutions();
        if (list != null && list.size() != 0) {
            ShowRunningDialog(getResources().getString(R.string.cancel_process_alert), new File(outputPath));
        } else {
            // The player is released and audio focus abandoned before the activity goes back.
            releasePlayer();
            super.onBackPressed();
        }
    }


    @Override
    public void onPause() {
        // Playback is paused on pause, but onResume does not restart it.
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


    @Override
    protected void onDestroy() {
        // The banner is destroyed and the player released before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        super.onDestroy();
    }

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focus) {
            // Only a full or transient loss acts; other focus changes are ignored.
            if (focus == AudioManager.AUDIOFOCUS_LOSS || focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    // Clearing the flag keeps a rebuilt player from starting by itself after focus
                    // was lost.
                    shouldAutoPlay = false;
                }
            }
        }
    }


    /**
     * Only onPlayerStateChanged acts; every other callback is left empty.
     */
    class Event_listener implements Player.EventListener {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {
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
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }


        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again on each state change while playback is wanted, covering
            // restarts after a focus loss.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(
                        audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // At the end of the song the player rewinds to the start and pauses instead of staying
            // at the end.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);

            }
        }

    }

    /**
     * Updates the labels from the given values, seeks the player as valueChanged does, then stores
     * the seek bar's current ends as the selected range. In the step handlers this runs before the
     * step is applied, so the stored range is the one before the step, but it is then nonzero,
     * which lets the cut button go ahead.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minValueText.setText(Utils.GetDuration(this, ((Long) minValue) / 1000));
        maxValueText.setText(Utils.GetDuration(this, ((Long) maxValue) / 1000));
        long minValueLong = (Long) rangeSeekbar.getSelectedMinValue();
        long maxValueLong = (Long) rangeSeekbar.getSelectedMaxValue();
        if (minMillis != minValueLong) {
            player.seekTo(minValueLong);
        }
        if (maxMillis != 0 && maxMillis != maxValueLong) {
            player.seekTo(maxValueLong);
        }
        // Storing these values lets the next call seek only when an end has actually moved.
        minMillis = minValueLong;
        maxMillis = maxValueLong;

    }

}
