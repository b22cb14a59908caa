/*
 * Lets the user type text, choose a file name and have the speech engine write it to a WAV file,
 * which is then registered in the media store. onCreate finds the views, wires the clicks and
 * starts the engine, whose onInit sets ttsReady and installs the progress listener. A convert
 * click, once text is present and the engine is ready, opens the name dialog, and Synthesize
 * queues the job under a free name. When the engine finishes, onDone passes that name to
 * addToMediaStore on the main thread. The banner ad, when one was made, follows the activity's
 * pause, resume and destroy.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.io.File;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * Speaks the typed text into a WAV file in TEXT_TO_SPEECH_PATH through Android's TextToSpeech
 * and adds it to the media store, where TextToSpeechFragment lists it.
 */
public class TextToSpeechActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    ImageView backArrow;
    MyEditText textEditText;
    RelativeLayout convertNowLayout, adLayout;
    AdView adView;
    TextToSpeech textToSpeech;
    /**
     * Stays false until onInit reports SUCCESS; the convert click checks it, so nothing is queued
     * on an engine that failed or has not finished starting.
     */
    boolean ttsReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_to_speech);
        Initialize();
        Onclick();
        // The engine starts asynchronously and answers through onInit; until then ttsReady is
        // false, so an early click shows the failure toast.
        textToSpeech = new TextToSpeech(this, this);
    }

    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        textEditText = findViewById(R.id.text_edittext);
        convertNowLayout = findViewById(R.id.convert_now_layout);
        LoadAdd();
    }

    /**
     * The banner is added only when a network is available and a view comes back; otherwise adView
     * stays null, which onPause, onResume and onDestroy check before touching it.
     */
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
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
        convertNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text of only spaces counts as empty. The empty check comes first, so with no
                // text the user sees that prompt even while the engine is not ready.
                if (textEditText.getText().toString().trim().isEmpty()) {
                    AppApplication.ShowCustomToast(TextToSpeechActivity.this, getResources().getString(R.string.enter_text_alert));
                } else if (!ttsReady) {
                    AppApplication.ShowCustomToast(TextToSpeechActivity.this, getResources().getString(R.string.fail_message));
                } else {
                    ShowFileNameDialog();
                }
            }
        });
    }

    @Override
    public void onInit(int status) {
        // Any status other than SUCCESS leaves ttsReady false; the listener is installed either
        // way, but with ttsReady false nothing is queued from this screen.
        ttsReady = status == TextToSpeech.SUCCESS;
        // The engine reports on its own thread, so the results go back to the main thread.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The utterance id is the output name chosen in Synthesize, so
                        // addToMediaStore can rebuild the same path, for example "song2" into
                        // TEXT_TO_SPEECH_PATH/song2.wav.
                        addToMediaStore(utteranceId);
                        AppApplication.ShowCustomToast(TextToSpeechActivity.this, getResources().getString(R.string.save_succefully));
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppApplication.ShowCustomToast(TextToSpeechActivity.this, getResources().getString(R.string.fail_message));
                    }
                });
            }
        });
    }

    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(TextToSpeechActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final MyEditText fileNameEditText = dialog.findViewById(R.id.filename_edittext);
        final MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_save_file);
        // Prefilled with a generated name, so OK works without typing.
        fileNameEditText.setText(AppApplication.getAutoGenerateName(getResources().getString(R.string.app_name)));
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.cancel_image).setOnClickListener(dismiss);
        dialog.findViewById(R.id.cancel_text).setOnClickListener(dismiss);
        dialog.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = fileNameEditText.getText().toString();
                // Unlike the main text, the name is not trimmed, so only a zero-length name shows
                // the error.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditText, errorMessageText);
                } else {
                    dialog.dismiss();
                    Synthesize(fileName);
                }
            }
        });
        dialog.show();
    }

    /**
     * A taken name gets 1, 2, ... appended, as the progress screens do. The name is also the
     * utterance id, so onDone knows which file is finished.
     */
    private void Synthesize(String fileName) {
        File folder = new File(AppApplication.TEXT_TO_SPEECH_PATH);
        // Creates missing parent folders; when the folder already exists the call does nothing.
        folder.mkdirs();
        String outputName = fileName;
        File outputFile = new File(folder, outputName + ".wav");
        // Finds the first unused name: with song.wav and song1.wav present, outputName becomes
        // "song2" and the file is song2.wav.
        for (int fileNo = 1; outputFile.exists(); fileNo++) {
            outputName = fileName + fileNo;
            outputFile = new File(folder, outputName + ".wav");
        }
        // SUCCESS here only means the job was queued; the file is complete when onDone fires, or
        // onError reports the failure.
        if (textToSpeech.synthesizeToFile(textEditText.getText().toString(), null, outputFile, outputName) != TextToSpeech.SUCCESS) {
            AppApplication.ShowCustomToast(TextToSpeechActivity.this, getResources().getString(R.string.fail_message));
        }
    }

    private void addToMediaStore(String outputName) {
        File outputFile = new File(AppApplication.TEXT_TO_SPEECH_PATH, outputName + ".wav");
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(outputFile.getAbsolutePath());
            // If the file cannot be read or reports no duration, setDataSource or parseInt throws,
            // the exception is caught and the row is stored with duration 0.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed on both paths; its own try keeps a
                // failing release from skipping the insert below.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.TITLE, outputName);
        // DATE_ADDED is in seconds, so the milliseconds are divided by 1000 before the cast.
        values.put(MediaStore.Audio.AudioColumns.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
        values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.AudioColumns.DATA, outputFile.getAbsolutePath());
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
        values.put(MediaStore.Audio.AudioColumns.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.AudioColumns.ALBUM, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.AudioColumns.DURATION, duration);
        // The row carries the file path in DATA, so the store points at the WAV just written; the
        // broadcast then asks the media scanner to read the file itself.
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
    }

    @Override
    protected void onDestroy() {
        // Releases the engine created in onCreate; the ad view is destroyed only if one was made.
        textToSpeech.shutdown();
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
}
