/*
 * Plays a video from the URI string passed in the intent extra "uriString" and shows a progress
 * indicator until the first frame renders. The close button appears when the media controller
 * attaches to the window and hides when it detaches. The close button and the back action share
 * one path, which stops playback and then finishes the activity.
 */
package io.lorralor.sdk.common.util

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController

import androidx.appcompat.app.AppCompatActivity

import io.lorralor.sdk.common.databinding.MtkVideoPlayerViewBinding

class MTKVideoPlayerActivity : AppCompatActivity(), View.OnAttachStateChangeListener{

    lateinit var binding : MtkVideoPlayerViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MtkVideoPlayerViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val activity = this
        binding.videoPlayerProgressCircular.visibility = View.VISIBLE
        val uriString = intent.getStringExtra("uriString")

        val mediaController = MediaController(this)
        mediaController.setAnchorView(binding.videoView)
        val uri = Uri.parse(uriString)

        binding.videoView.setMediaController(mediaController)
        binding.videoView.setVideoURI(uri)
        binding.videoView.requestFocus()
        binding.videoView.start()
        // Returning false leaves the info event unhandled. The spinner hides when rendering
        // actually starts, not when start() is called.
        binding.videoView.setOnInfoListener(
            MediaPlayer.OnInfoListener { mp, what, extra ->
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    binding.videoPlayerProgressCircular.visibility = View.GONE
                }
                false
            })

        // The activity listens to the controller's attach state so that the close button follows
        // the controller's visibility.
        mediaController.addOnAttachStateChangeListener(this)

        binding.closeButton.setOnClickListener {
            // Routing through onBackPressed gives the close button and the back key the same
            // stop-and-finish behaviour.
            activity.onBackPressed()
        }

    }

    override fun onBackPressed() {
        // Playback is stopped before finish() so that the video does not keep playing while the
        // activity is torn down.
        binding.videoView.stopPlayback()
        binding.videoView.clearFocus()
        binding.videoView.visibility = View.GONE
        finish()
    }

    override fun onViewAttachedToWindow(v: View) {
        binding.closeButton.visibility = View.VISIBLE
    }

    override fun onViewDetachedFromWindow(v: View) {
        binding.closeButton.visibility = View.GONE
    }

}
