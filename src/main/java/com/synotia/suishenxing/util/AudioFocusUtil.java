/*
 * Requests or releases audio focus without a change listener, returning true only when the
 * AudioManager call returns 1.
 */
package com.synotia.suishenxing.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;

public class AudioFocusUtil {

    /**
     * Throwing here blocks instantiation, even through reflection.
     */
    private AudioFocusUtil() {
        super();
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    @TargetApi(8)
    public static boolean setAudioFocus(Context context, boolean gain) {
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return gain ? am.requestAudioFocus((AudioManager.OnAudioFocusChangeListener)null, 3,
                2) == 1 : am.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener)null) == 1;
    }
}
