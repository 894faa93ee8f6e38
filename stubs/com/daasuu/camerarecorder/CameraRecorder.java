/*
 * Stand-in for the camera-recorder library (com.daasuu.camerarecorder, not served). It opens the
 * device's camera of the chosen lens (android.hardware.Camera), takes its preview frames (NV21 at
 * the camera size) and, between start(path) and stop(), encodes each one with the device's H.264
 * encoder (MediaCodec, YUV 4:2:0 semi-planar at the video size) into an MP4 at path (MediaMuxer).
 * It draws no preview, records no sound and does not scale: the camera and video sizes are to
 * hold as many pixels. Only the members that
 * io.lorralor.sdk.sectionsurvey.ui.dialog.video.CameraRecorder calls.
 */
package com.daasuu.camerarecorder;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressWarnings("deprecation")
public class CameraRecorder implements Camera.PreviewCallback {
    private static final long TIMEOUT_US = 10_000;

    private final CameraRecordListener listener;
    private final int videoWidth;
    private final int videoHeight;
    private Camera camera;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private int track = -1;
    private long startNs;

    CameraRecorder(CameraRecordListener listener, LensFacing lensFacing, int cameraWidth, int cameraHeight, int videoWidth, int videoHeight) {
        this.listener = listener;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        int facing = lensFacing == LensFacing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
            }
        }
        if (camera == null) {
            error(new IOException("no camera facing " + lensFacing));
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraWidth, cameraHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        camera.setPreviewCallback(this);
        camera.startPreview();
        if (listener != null) listener.onGetFlashSupport(parameters.getSupportedFlashModes() != null);
    }

    public synchronized void start(String filePath) {
        if (camera == null) return;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, videoWidth * videoHeight * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            startNs = System.nanoTime();
            if (listener != null) listener.onRecordStart();
        } catch (IOException | RuntimeException e) {
            close();
            error(e);
        }
    }

    /** A camera frame: encoded while recording. NV21 (Y, then V and U interleaved) becomes NV12. */
    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        if (encoder == null) return;
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) return;
        ByteBuffer input = encoder.getInputBuffer(index);
        input.clear();
        int luma = videoWidth * videoHeight;
        input.put(data, 0, luma);
        for (int i = luma; i + 1 < data.length; i += 2) {
            input.put(data[i + 1]).put(data[i]);
        }
        encoder.queueInputBuffer(index, 0, input.position(), (System.nanoTime() - startNs) / 1000, 0);
        drain(false);
    }

    public synchronized void stop() {
        if (encoder == null) return;
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            encoder.queueInputBuffer(index, 0, 0, (System.nanoTime() - startNs) / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(true);
        }
        close();
        if (listener != null) listener.onRecordComplete();
    }

    public void release() {
        stop();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (listener != null) listener.onCameraThreadFinish();
    }

    /** Moves the encoder's output into the file; at the end until the end-of-stream buffer. */
    private void drain(boolean end) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, end ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, encoder.getOutputBuffer(index), info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
        }
    }

    private void close() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (IllegalStateException notStarted) {
                // a start that failed before the encoder ran
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            if (track >= 0) muxer.stop();
            muxer.release();
            muxer = null;
        }
        track = -1;
    }

    private void error(Exception e) {
        if (listener != null) listener.onError(e);
    }
}
