package jp.co.callalin.fmja;

import android.media.AudioSystem;
import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The device's audio output that Robolectric leaves out (its native output rate reads 0, which no
 * AudioTrack accepts): music plays at 48 kHz. Named in robolectric.properties, as is Output.
 */
@DoNotInstrument
@Implements(AudioTrack.class)
public class DeviceAudioShadow extends ShadowAudioTrack {
    @Implementation
    protected static int native_get_output_sample_rate(int streamType) {
        return 48000;
    }

    /** The output's facts that AudioManager.getProperty reads (0 under Robolectric, which it answers as null). */
    @DoNotInstrument
    @Implements(AudioSystem.class)
    public static class Output extends ShadowAudioSystem {
        @Implementation
        protected static int getPrimaryOutputSamplingRate() {
            return 48000;
        }

        @Implementation
        protected static int getPrimaryOutputFrameCount() {
            return 240;
        }
    }
}
