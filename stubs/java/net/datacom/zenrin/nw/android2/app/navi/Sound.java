// Stand-in for the Zenrin navigation SDK's guidance sound (not served by any registry): the guidance
// volume, 0 to 100, applied to the music stream's range.
package net.datacom.zenrin.nw.android2.app.navi;

import android.content.Context;
import android.media.AudioManager;

import net.datacom.zenrin.nw.android2.app.Global;

public class Sound {
    public static void setVolume(int volume) {
        AudioManager am = (AudioManager) Global.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(100, volume)) * max / 100, 0);
    }
}
