package jp.co.callalin.fmja;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The device's audio output that Robolectric leaves out (its native output rate reads 0, which no
 * AudioTrack accepts): music plays at 48 kHz. Named in robolectric.properties.
 */
@DoNotInstrument
@Implements(AudioTrack.class)
public class DeviceAudioShadow extends ShadowAudioTrack {
    @Implementation
    protected static int native_get_output_sample_rate(int streamType) {
        return 48000;
    }
}
