package host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

/**
 * Host stand-in (Robolectric, not part of the app): the device's speech engine. Robolectric's own
 * TextToSpeech shadow never reports the engine ready and writes the text itself into the file;
 * with no voice engine on this machine, this one reports ready once bound and, on its own thread,
 * writes a real WAV made with Debian's ffmpeg: a tone as long as the text takes to say.
 */
@Implements(TextToSpeech.class)
public class HostTextToSpeech extends ShadowTextToSpeech {

    private static final double SECONDS_A_CHARACTER = 0.06;

    @Implementation
    @Override
    protected int initTts() {
        new Handler(Looper.getMainLooper()).post(() -> getOnInitListener().onInit(TextToSpeech.SUCCESS));
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    @Override
    protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId) {
        new Thread(() -> {
            UtteranceProgressListener listener = getUtteranceProgressListener();
            listener.onStart(utteranceId);
            try {
                Host.tone(file, Math.max(0.5, text.length() * SECONDS_A_CHARACTER));
                listener.onDone(utteranceId);
            } catch (IllegalStateException e) {
                listener.onError(utteranceId, TextToSpeech.ERROR_SYNTHESIS);
            }
        }).start();
        return TextToSpeech.SUCCESS;
    }
}
