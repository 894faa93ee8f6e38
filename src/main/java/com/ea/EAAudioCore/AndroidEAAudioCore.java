/*
 * Creates a single streaming 16-bit PCM AudioTrack and hands it to native code through Init, along
 * with the frames per chunk, the channel count, the sample rate and a flag for other playing
 * music. The static sInit flag makes every Startup overload do nothing until Shutdown has released
 * the track and called native Release. The Activity overload sets the music flag and then
 * delegates to Startup(int). Startup(int) on its own passes whatever the flag holds, which is -1
 * at load and after Shutdown.
 */
package com.ea.EAAudioCore;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AndroidEAAudioCore {
    private static final String LOG_TAG = "AndroidEAAudioCore";
    private static boolean sInit = false;
    public static AudioTrack sAudioTrack;
    /**
     * Holds -1 until Startup(Activity, int) sets it to 0 or 1, and goes back to -1 in Shutdown.
     */
    private static int sIsOtherMusicPlaying = -1;

    private static native void Init(AudioTrack audioTrack, int bufferSize, int numOfChannel, int sampleRate, int otherMusicPlaying);

    private static native void Release();

    public static void Startup() {
        Startup(2);
    }

    public static void Startup(int numOfChannel) {
        if (!sInit) {
            // Counts above 2 drop to 2. Only a count of 1 selects mono below; any other count gets
            // the stereo layout.
            if (numOfChannel > 2) {
                numOfChannel = 2;
            }

            int defaultSamplingRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
            int monoOrStereo = (numOfChannel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
            int correctedSamplingRate = defaultSamplingRate;

            // A native rate above 48000, such as 96000, is replaced by the first listed rate that
            // the track accepts. If no rate passes, the native rate is kept.
            if (defaultSamplingRate > 48000) {
                int maxSupportedSampleRate = getMaxSupportedSampleRate(monoOrStereo, AudioFormat.ENCODING_PCM_16BIT);
                if (maxSupportedSampleRate != -1) {
                    correctedSamplingRate = maxSupportedSampleRate;
                }
            }

            Log.d(LOG_TAG, "Startup() Sample Rate : " + correctedSamplingRate + " ,Native Sample Rate : " + defaultSamplingRate + " ,Channels : " + numOfChannel);
            int minAudioChunkSize = AudioTrack.getMinBufferSize(correctedSamplingRate, monoOrStereo, AudioFormat.ENCODING_PCM_16BIT);
            sAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, correctedSamplingRate, monoOrStereo, AudioFormat.ENCODING_PCM_16BIT, minAudioChunkSize, AudioTrack.MODE_STREAM);
            // The minimum buffer is in bytes. Dividing by channels times 2 bytes per 16-bit sample
            // gives frames: a 3840-byte stereo buffer gives 3840 / 4 = 960.
            int numOfSamplesPerChunk = minAudioChunkSize / (numOfChannel * 2);
            Init(sAudioTrack, numOfSamplesPerChunk, numOfChannel, correctedSamplingRate, sIsOtherMusicPlaying);
            sInit = true;
        }
    }

    /**
     * Tries the rates in list order and returns the first one for which getMinBufferSize gives a
     * positive size, or -1 if none does. An exception on one rate is logged and the scan moves on.
     */
    private static int getMaxSupportedSampleRate(int channelConfig, int encoding) {
        int maxSupportedSampling = -1;
        int[] sampleRates = {48000, 47250, 44100, 44056, 37800, 32000, 24000, 22050, 16000, 11025, 4800, 8000};
        int size = sampleRates.length;
        for (int i = 0; i < size; i++) {
            int sampleRate = sampleRates[i];
            try {
                int minBuffer = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
                if (minBuffer != AudioTrack.ERROR && minBuffer != AudioTrack.ERROR_BAD_VALUE && minBuffer > 0) {
                    maxSupportedSampling = sampleRate;
                    break;
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, e.toString());
            }
        }
        return maxSupportedSampling;
    }

    public static void Startup(Activity activity, int numOfChannel) {
        // Only the first call before Shutdown records the flag. Later calls return without
        // refreshing it.
        if (!sInit) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Checked before this class creates its track, so that track's own playback cannot be
            // counted.
            if (!audioManager.isMusicActive()) {
                sIsOtherMusicPlaying = 0;
            } else {
                sIsOtherMusicPlaying = 1;
            }
            Startup(numOfChannel);
        }
    }

    public static void Shutdown() {
        if (sInit) {
            // The Java track is flushed and released before native Release runs. Resetting the
            // flag makes a later Startup(int) pass -1 again.
            sAudioTrack.flush();
            sAudioTrack.release();
            Release();
            sInit = false;
            sIsOtherMusicPlaying = -1;
        }
    }
}
