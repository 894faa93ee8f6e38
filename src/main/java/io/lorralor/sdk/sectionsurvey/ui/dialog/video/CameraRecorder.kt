/*
 * Wraps the camera recorder library behind a lifecycle-style API. build adds a SampleGLView to the
 * frame layout and creates a 360x480 recorder for the chosen lens. setPath must come before start,
 * which records to that path. stop halts recording and hides the layout but keeps the recorder,
 * while clear releases it and detaches the view. Every method but setPath returns at once when the
 * library class cannot be loaded.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import android.app.Activity
import android.opengl.GLSurfaceView
import android.view.View
import android.widget.FrameLayout
import com.daasuu.camerarecorder.CameraRecordListener
import com.daasuu.camerarecorder.CameraRecorderBuilder
import com.daasuu.camerarecorder.LensFacing
import io.lorralor.sdk.sectionsurvey.widget.SampleGLView

internal class CameraRecorder(private val activity: Activity, private val isFrontCamera: Boolean, private val frameLayout: FrameLayout) {

    /**
     * Null until build and again after clear, so calls through it are skipped in those states.
     */
    private var cameraRecorder: com.daasuu.camerarecorder.CameraRecorder? = null
    private var glView: GLSurfaceView? = null

    private var path: String? = null

    private val cameraWidth = 360
    private val cameraHeight = 480
    private val videoWidth = 360
    private val videoHeight = 480

    // The recorder is only used when the camera recorder library is on the classpath
    private var isEnabled = try {
        // Passing false loads the class without running its static initializers.
        Class.forName("com.daasuu.camerarecorder.CameraRecorder", false, activity.applicationContext?.classLoader)
        true
    } catch (e: Throwable) {
        false
    }

    /**
     * isActive only sets the layout's visibility; the recorder is built either way.
     */
    fun onResume(isActive: Boolean) { build(isActive) }

    fun onPause() { clear() }

    /**
     * Each call adds a new GL view; clear is what removes it and releases the recorder, which is
     * why onPause pairs with onResume.
     */
    fun build(isVisible: Boolean = true) {
        if (!isEnabled) return
        frameLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        glView = SampleGLView(activity.applicationContext)
        frameLayout.addView(glView)

        cameraRecorder = CameraRecorderBuilder(activity, glView)
                .videoSize(videoWidth, videoHeight)
                .cameraSize(cameraWidth, cameraHeight)
                .lensFacing(if (isFrontCamera) LensFacing.FRONT else LensFacing.BACK)
                .cameraRecordListener(object : CameraRecordListener {
                    // All listener callbacks are empty, so starts, completions and library errors
                    // are not passed on.
                    override fun onGetFlashSupport(flashSupport: Boolean) { }
                    override fun onRecordComplete() { }
                    override fun onRecordStart() { }

                    override fun onError(exception: Exception) {
                    }
                    override fun onCameraThreadFinish() {
                    }
                }).build()
    }

    fun setPath(path: String) {
        this.path = path
    }

    fun start() {
        if (!isEnabled) return
        // start does nothing until setPath has been called.
        path?: return
        cameraRecorder?.start(path)
    }

    fun stop() {
        if (!isEnabled) return
        cameraRecorder?.stop()
        // The view stays attached and the recorder unreleased after stop; only clear frees them.
        glView?.onPause()
        frameLayout.visibility = View.GONE
    }

    fun clear() {
        if (!isEnabled) return
        // The GL view is paused before the recorder is stopped and released, and is detached last.
        glView?.onPause()
        cameraRecorder?.stop()
        cameraRecorder?.release()
        cameraRecorder = null
        frameLayout.removeView(glView)
        glView = null
    }
}
