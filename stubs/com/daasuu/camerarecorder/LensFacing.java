/* Stand-in for the camera-recorder library's lens choice (com.daasuu.camerarecorder, not served). */
package com.daasuu.camerarecorder;

public enum LensFacing {
    FRONT,
    BACK
}
