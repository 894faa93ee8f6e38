/*
 * Stand-in for the camera-recorder library (com.daasuu.camerarecorder, not served). There is no
 * camera here: start(path) creates the output file and stop() closes it, holding no frames. Only
 * the members that io.lorralor.sdk.sectionsurvey.ui.dialog.video.CameraRecorder calls.
 */
package com.daasuu.camerarecorder;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraRecorder {
    private final CameraRecordListener listener;
    private FileOutputStream output;

    CameraRecorder(CameraRecordListener listener) {
        this.listener = listener;
    }

    public void start(String filePath) {
        try {
            output = new FileOutputStream(filePath);
            if (listener != null) listener.onRecordStart();
        } catch (IOException e) {
            if (listener != null) listener.onError(e);
        }
    }

    public void stop() {
        if (output == null) return;
        try {
            output.close();
        } catch (IOException e) {
            if (listener != null) listener.onError(e);
        }
        output = null;
        if (listener != null) listener.onRecordComplete();
    }

    public void release() {
        stop();
        if (listener != null) listener.onCameraThreadFinish();
    }
}
