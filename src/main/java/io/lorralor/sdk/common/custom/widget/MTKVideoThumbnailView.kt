/*
 * Shows a video thumbnail with a play button and opens the video when the button is tapped. One
 * loader takes a ready thumbnail URL plus the URL to open. The other takes only a video URL: for a
 * YouTube link it builds a thumbnail from the video id and opens the link externally, and
 * otherwise it shows a frame of the video in a VideoView. The isYouTube flag is set by the loaders
 * and read by the click listener only when the button is pressed. So the latest load decides how a
 * tap is handled.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.lorralor.sdk.common.databinding.MtkVideoThumbnailViewBinding
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sdk.common.util.Util

internal class MTKVideoThumbnailView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    val binding = MtkVideoThumbnailViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val imageLoader = ImageLoader.get(context)
    private var isYouTube: Boolean = false

    /**
     * Shows the image view and the play button at once. A null thumbnail URL loads no image, and a
     * null originalImageURL sets no click listener. Because isYouTube is reset here, a tap opens
     * MTKVideoPlayerActivity.
     */
    fun loadThumbnailFrom(thumbnailURLStr: String?, originalImageURL: String?) {
        visibility = View.VISIBLE
        isYouTube = false
        binding.videoThumbnailProgressCircular.hide()
        binding.videoThumbnailProgressCircular.visibility = View.GONE
        binding.videoPlayButton.visibility = View.VISIBLE
        binding.videoThumbnailView.visibility = View.VISIBLE

        thumbnailURLStr?.let { imageLoad(it) }
        setInteractions(originalImageURL)
    }

    fun loadThumbnailFrom(url: String?) {
        // A null url returns before any view changes. The spinner stays visible and the play
        // button hidden until the branch below decides how the thumbnail is shown.
        val strUrl = url ?: return
        visibility = View.VISIBLE
        binding.videoPlayButton.visibility = View.INVISIBLE
        binding.videoThumbnailProgressCircular.visibility = View.VISIBLE
        binding.videoThumbnailProgressCircular.show()
        if (strUrl.contains("youtube.com") || strUrl.contains("youtu.be")) {
            binding.videoThumbnailProgressCircular.hide()
            isYouTube = true
            // Group 1 captures the video id that follows youtu.be/, watch?v=, v/, embed/ or
            // user/…/, stopping at &, #, ? or a newline. For example, a short link ending in
            // /abc123?t=5 yields abc123. If the URL contains the host but does not match, no image
            // is loaded, but the play button and link still work.
            val pattern = "https?://(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)".toPattern()
            val matcher = pattern.matcher(strUrl)
            if (matcher.find()) {
                (matcher.group(1)).takeIf { !it.isNullOrBlank() }?.let {
                    imageLoad("https://img.youtube.com/vi/$it/mqdefault.jpg")
                }
            }
            binding.videoPlayButton.visibility = View.VISIBLE
            setInteractions(strUrl)
        } else {
            // Other URLs use the VideoView as the thumbnail and hide the image view. The play
            // button and its click handler appear only once the player reports that it is
            // prepared.
            isYouTube = false
            binding.videoThumbnailVideoView.visibility = View.VISIBLE
            binding.videoThumbnailView.visibility = View.GONE
            binding.videoThumbnailVideoView.setVideoURI(Uri.parse(strUrl))
            binding.videoThumbnailVideoView.setOnPreparedListener { mp ->
                binding.videoPlayButton.visibility = View.VISIBLE
                binding.videoThumbnailProgressCircular.visibility = View.GONE
                // Seeks to 100 ms so the VideoView shows the frame at that position.
                mp.seekTo(100)
                setInteractions(strUrl)
            }
        }
    }

    /**
     * Replaces any earlier listener on the play button. YouTube links start an ACTION_VIEW intent
     * for whatever handles the link, and other URLs open MTKVideoPlayerActivity with the URL in
     * the uriString extra.
     */
    private fun setInteractions(url: String?) {
        val videoURL = url ?: return
        val videoUri = Uri.parse(url)
        binding.apply {
            videoPlayButton.setOnClickListener {
                Util.addHaptic(it)
                if (isYouTube) {
                    ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, videoUri), null)
                } else {
                    val intent =
                        Intent(context, MTKVideoPlayerActivity::class.java).apply {
                            putExtra("uriString", videoURL)
                        }
                    context.startActivity(intent)
                }
            }
        }
    }

    private fun imageLoad(uri: String) {
        imageLoader.load(uri, binding.videoThumbnailView)
    }
}
