/*
 * start posts record to a private HandlerThread, and quit posts stop there; the projection
 * callback is registered on the same handler. The muxer starts only after onOutputFormatChanged
 * has added the video track and, when audio is on, the audio track; samples that come out earlier
 * are dropped. stop runs once, guarded by mStopped. It tears down the display, microphone,
 * encoders, surface, muxer and projection in that order, and passes the first error it met to
 * onStop.
 */
package jp.co.callalin.fmja;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the screen (a virtual display of the media projection, drawn into the video encoder's
 * surface) to an MP4 file, with the microphone's sound when asked for. It runs on its own thread
 * from start until quit or an error; the callback hears of the start, of each video frame written
 * and of the stop. The recorder stops the projection when it stops, and stops when the projection
 * is stopped.
 */
class ScreenAudioRecorder {
    /**
     * Set via setCallback before start; onStop comes at most once per recorder, with a null error
     * on a normal stop.
     */
    interface IRecordingCallback {
        void onStop(Throwable error);

        void onStart();

        void onRecording(long presentationTimeUs);
    }

    private static final String TAG = "ScreenAudioRecorder";
    /** After the capture permission dialog, recording waits this long, so the dialog is not recorded. */
    private static final long DIALOG_CLOSE_DELAY_MS = 500;

    private final VideoEncodeConfig mVideoConfig;
    private final AudioEncodeConfig mAudioConfig;
    private final boolean mMic;
    private final int mDpi;
    private final MediaProjection mProjection;
    private final String mDstPath;
    private final boolean mAfterPermissionDialog;
    private IRecordingCallback mCallback;

    private HandlerThread mThread;
    private Handler mHandler;
    private BaseEncoder mVideoEncoder;
    private Surface mSurface;
    private AudioEncoder mAudioEncoder;
    private AudioRecord mAudioRecord;
    private long mAudioStartNs;
    private VirtualDisplay mDisplay;
    private MediaMuxer mMuxer;
    private MediaProjection.Callback mProjectionCallback;
    /**
     * Stays -1 until onOutputFormatChanged adds the track; the muxer starts once the needed tracks
     * are at least 0.
     */
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private boolean mMuxerStarted;
    /**
     * Set once by stop; later stop calls and encoder callbacks then do nothing.
     */
    private boolean mStopped;

    ScreenAudioRecorder(VideoEncodeConfig video, AudioEncodeConfig audio, boolean mic, int dpi,
                        MediaProjection projection, String dstPath, boolean afterPermissionDialog) {
        mVideoConfig = video;
        mAudioConfig = audio;
        mMic = mic;
        mDpi = dpi;
        mProjection = projection;
        mDstPath = dstPath;
        mAfterPermissionDialog = afterPermissionDialog;
    }

    void setCallback(IRecordingCallback callback) {
        mCallback = callback;
    }

    /** Starts recording on the recorder's thread; onStarted runs there once it records. */
    void start(final Runnable onStarted) {
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        // The delay is 500 ms after the permission dialog and 0 otherwise; record and its
        // callbacks run on this thread, not the caller's.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    record();
                    if (mCallback != null) {
                        mCallback.onStart();
                    }
                    // onStarted runs only after record and onStart succeed; a failure goes to
                    // stop, which reports it through onStop, and onStarted is not run.
                    onStarted.run();
                } catch (Exception e) {
                    Log.e(TAG, "start failed", e);
                    stop(e);
                }
            }
        }, mAfterPermissionDialog ? DIALOG_CLOSE_DELAY_MS : 0);
    }

    /** Stops recording and writes the file out. */
    void quit() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stop(null);
                }
            });
        }
    }

    private void record() throws IOException {
        mMuxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mVideoEncoder = new BaseEncoder(mVideoConfig.codecName) {
            @Override
            protected MediaFormat createMediaFormat() {
                return mVideoConfig.toFormat();
            }

            @Override
            protected void onEncoderConfigured(MediaCodec mediaCodec) {
                // This runs between configure and start, the point at which createInputSurface may
                // be called; the virtual display later draws into this surface.
                mSurface = mediaCodec.createInputSurface();
            }
        };
        mVideoEncoder.prepare(new EncoderCallback(true));
        if (mMic && mAudioConfig != null) {
            // Only a channelCount of 2 gives stereo; any other count records mono.
            int channels = mAudioConfig.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int size = AudioRecord.getMinBufferSize(mAudioConfig.sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mAudioConfig.sampleRate, channels,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096) * 2);
            mAudioRecord.startRecording();
            mAudioStartNs = System.nanoTime();
            mAudioEncoder = new AudioEncoder(mAudioConfig);
            mAudioEncoder.prepare(new EncoderCallback(false));
        }
        // Android 14 asks for a callback before capture; a projection stopped from the system UI stops the recording.
        mProjectionCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stop(null);
            }
        };
        mProjection.registerCallback(mProjectionCallback, mHandler);
        // The display is created last, once the surface and encoders are ready, at the video
        // config's size; from then on it renders into mSurface.
        mDisplay = mProjection.createVirtualDisplay(TAG, mVideoConfig.width, mVideoConfig.height, mDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mSurface, null, null);
    }

    private void stop(Throwable error) {
        if (mStopped) {
            return;
        }
        // Set before teardown so that encoder callbacks arriving later skip their work, and a
        // second stop, from quit, the projection or an error, returns at once.
        mStopped = true;
        try {
            if (mDisplay != null) {
                mDisplay.release();
            }
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
            }
            // Video first, then audio; an encoder's stop failure is logged and kept, and release
            // still runs.
            for (BaseEncoder encoder : new BaseEncoder[]{mVideoEncoder, mAudioEncoder}) {
                if (encoder != null && encoder.getEncoder() != null) {
                    try {
                        encoder.stop();
                    } catch (Exception e) {
                        Log.e(TAG, "stop failed", e);
                        error = error != null ? error : e;
                    }
                    encoder.release();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "stop failed", e);
            error = error != null ? error : e;
        }
        if (mSurface != null) {
            mSurface.release();
        }
        if (mMuxer != null) {
            try {
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (Exception e) {
                Log.e(TAG, "stop failed", e);
                error = error != null ? error : e;
            }
            mMuxer.release();
        }
        if (mProjectionCallback != null) {
            // The callback is removed before the projection is stopped, so that stop does not
            // report back here.
            mProjection.unregisterCallback(mProjectionCallback);
        }
        mProjection.stop();
        mThread.quitSafely();
        if (mCallback != null) {
            // error is null for a normal stop; otherwise it is the first failure, such as the
            // start exception or a CodecException.
            mCallback.onStop(error);
        }
    }

    /** Feeds the microphone into the audio encoder and writes both encoders' output to the muxer. */
    private class EncoderCallback extends MediaCodec.Callback {
        private final boolean mVideo;

        EncoderCallback(boolean video) {
            mVideo = video;
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            // Video input comes from the surface, so only the audio encoder is fed here.
            if (mVideo || mStopped) {
                return;
            }
            ByteBuffer buffer = codec.getInputBuffer(index);
            // A negative read result becomes 0, which queues an empty buffer instead of a negative
            // size.
            int read = Math.max(mAudioRecord.read(buffer, buffer.remaining()), 0);
            // The timestamp is in microseconds since capture began: 2,000,000 ns after the start
            // gives 2000.
            codec.queueInputBuffer(index, 0, read, (System.nanoTime() - mAudioStartNs) / 1000, 0);
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            if (mStopped) {
                return;
            }
            // Config buffers are not written because their data is in the track format; samples
            // before the muxer starts and empty samples are skipped too. The buffer is released in
            // every case.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && mMuxerStarted && info.size > 0) {
                mMuxer.writeSampleData(mVideo ? mVideoTrack : mAudioTrack, codec.getOutputBuffer(index), info);
                if (mVideo && mCallback != null) {
                    mCallback.onRecording(info.presentationTimeUs);
                }
            }
            // Every output buffer goes back to the codec; otherwise the codec runs out of buffers.
            codec.releaseOutputBuffer(index, false);
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            if (mVideo) {
                mVideoTrack = mMuxer.addTrack(format);
            } else {
                mAudioTrack = mMuxer.addTrack(format);
            }
            // The muxer starts once video has a track and audio either has one or is off; with
            // audio on, whichever format arrives second starts it.
            if (mVideoTrack >= 0 && (mAudioEncoder == null || mAudioTrack >= 0)) {
                mMuxer.start();
                mMuxerStarted = true;
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Log.e(TAG, "encoder error", e);
            stop(e);
        }
    }
}
