/*
 * Thin wrappers over the AudioManager focus calls that return true only for
 * AUDIOFOCUS_REQUEST_GRANTED. Request and abandon methods come in pairs, one pair for the
 * AudioFocusRequest API and one for the older listener API.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.annotation.TargetApi;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.NonNull;

public class AudioFocusUtils {
    public static boolean requestFocus(AudioManager am, @NonNull AudioFocusRequest req){
        int result = am.requestAudioFocus(req);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Asks for lasting focus on the music stream; a failed request gives false.
     */
    public static boolean requestFocusLegacy(AudioManager am, @NonNull AudioManager.OnAudioFocusChangeListener listener){
        int result = am.requestAudioFocus(listener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean abandonFocus(AudioManager am, @NonNull AudioFocusRequest req){
        int result = am.abandonAudioFocusRequest(req);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Pass the same listener that was given to requestFocusLegacy, since the system matches the
     * earlier request by it.
     */
    public static boolean abandonFocusLegacy(AudioManager am, @NonNull AudioManager.OnAudioFocusChangeListener l){
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(l);
    }
}
