package io.lorralor.sdk.sectionsurvey.widget

import android.content.Context
import android.opengl.GLSurfaceView

/**
 * The camera preview surface that CameraRecorder adds to the video dialog and hands to the
 * camera-recorder library, which draws the camera frames on it.
 */
class SampleGLView(context: Context) : GLSurfaceView(context)
