/*
 * Immutable audio settings, read by ScreenAudioRecorder for microphone capture and handed whole to
 * AudioEncoder.
 */
package jp.co.callalin.fmja;

import android.media.MediaFormat;

/** The screen recording's sound: codec, bitrate, sample rate, channels and AAC profile. */
class AudioEncodeConfig {
    final String codecName;
    final String mimeType;
    final int bitRate;
    final int sampleRate;
    final int channelCount;
    final int profile;

    AudioEncodeConfig(String codecName, String mimeType, int bitRate, int sampleRate, int channelCount, int profile) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }

    /**
     * Sample rate and channel count come from createAudioFormat; the AAC profile and bitrate are
     * then set as integer keys on the same format.
     */
    MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return format;
    }
}
