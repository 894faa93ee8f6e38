/*
 * Stand-in for the camera-recorder library's builder (com.daasuu.camerarecorder, not served); see
 * CameraRecorder. The preview view is taken and not drawn on.
 */
package com.daasuu.camerarecorder;

import android.app.Activity;
import android.opengl.GLSurfaceView;

public class CameraRecorderBuilder {
    private CameraRecordListener listener;
    private LensFacing lensFacing = LensFacing.FRONT;
    private int cameraWidth = 1280;
    private int cameraHeight = 720;
    private int videoWidth = 720;
    private int videoHeight = 1280;

    /**
     * Neither argument is kept, so build() hands the recorder no view, while the library's builder
     * passes the view on to it.
     */
    public CameraRecorderBuilder(Activity activity, GLSurfaceView glSurfaceView) {
    }

    public CameraRecorderBuilder videoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        return this;
    }

    public CameraRecorderBuilder cameraSize(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
        return this;
    }

    public CameraRecorderBuilder lensFacing(LensFacing lensFacing) {
        this.lensFacing = lensFacing;
        return this;
    }

    public CameraRecorderBuilder cameraRecordListener(CameraRecordListener listener) {
        this.listener = listener;
        return this;
    }

    public CameraRecorder build() {
        return new CameraRecorder(listener, lensFacing, cameraWidth, cameraHeight, videoWidth, videoHeight);
    }
}
