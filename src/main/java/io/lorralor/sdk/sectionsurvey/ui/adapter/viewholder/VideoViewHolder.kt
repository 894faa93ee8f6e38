/*
 * Shows a video-recording question in the scrolling survey list, switching between a record prompt
 * and a recorded state with a thumbnail. onBind reads the recording rule into the length-limit and
 * locale fields. It picks the panel by whether the question already has a local recording, then
 * wires the buttons. Recording goes through OnCellListener: permissions are requested first, then
 * recordMedia gets a fresh file in the external cache, and the callback fires when recordMedia
 * reports back. Playback and the refresh button use the videoFile field, so they act on whichever
 * file was last set on this holder.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible

import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemVideoViewHolderBinding
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sdk.sectionsurvey.ui.dialog.video.VideoDialogView
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

import java.io.File

class VideoViewHolder(val binding: ItemVideoViewHolderBinding) :
    BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Recording limit in milliseconds, recalculated on every bind.
     */
    var maxRecordingTimeMils = 0
    var locale = ""
    var videoDir: File? = null
    var videoFile: File? = null

    fun onBind(
        context: Context,
        question: KmmSurveyQuestion,
        otherListener: OnCellListener?,
        callback: (KmmSurveyQuestion) -> Unit
    ) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        val recordingRule = question.question?.recordingRule
        // The rule's length is read as seconds, so 15 becomes 15000; a missing, zero or negative
        // length falls back to 30000.
        maxRecordingTimeMils = recordingRule?.length?.takeIf { it > 0 }?.let { 1000 * it } ?: 30000
        locale = recordingRule?.locale ?: "en"

        if (question.localRecording?.url != null) {
            binding.llBeforeRecord.isVisible = false
            binding.llRecorded.isVisible = true
            videoFile = File(question.localRecording?.url!!)
            // ThumbnailUtils returns null when no frame can be read, which leaves the image empty.
            val thumbnail: Bitmap? = ThumbnailUtils.createVideoThumbnail(videoFile!!.absolutePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
            binding.ivThumbnail.setImageBitmap(thumbnail)
        } else {
            binding.llBeforeRecord.isVisible = true
            binding.llRecorded.isVisible = false
        }

        binding.ivRecordBtnVideo.setOnClickListener {
            // The tap is ignored while a VideoDialogView fragment is already showing, so repeated
            // taps cannot open a second recorder; the cast requires the holder to live inside
            // MTKSectionSurveyActivity.
            if ((context as MTKSectionSurveyActivity).supportFragmentManager.findFragmentByTag(
                    VideoDialogView.TAG
                ) != null
            )
                return@setOnClickListener
            Util.addHaptic(it)

            // Nothing happens when otherListener is null or the permissions are refused.
            otherListener?.onRequestPermissions(VIDEO_PERMISSION_REQUEST, getRecordVideoPermissions()){ permitted ->
                if(permitted){
                    videoDir = File("${(context as MTKSectionSurveyActivity).externalCacheDir!!.absolutePath}", VIDEO_DIR_NAME)
                    videoDir!!.let { dir ->
                        if (!dir.exists()) dir.mkdirs()
                        val timeStamp = System.currentTimeMillis()
                        // The object id plus a millisecond timestamp gives each take its own name,
                        // in the form objectId_millis.mp4.
                        videoFile = File("$videoDir/${question.objectId!!}_$timeStamp.mp4")
                        otherListener.recordMedia(
                            context,
                            "video",
                            question.objectId!!,
                            locale,
                            videoFile,
                            maxRecordingTimeMils
                        ) { _, _, _, _ ->
                            callback(question)
                        }
                    }
                }
            }

        }

        binding.ivThumbnail.setOnClickListener {
            Util.addHaptic(it)
            // Playback is skipped when the file no longer exists, e.g. after a refresh deleted it.
            videoFile?.let { file ->
                if (file.exists()) otherListener?.playVideo(file)
            }
        }

        binding.ivStartVideo.setOnClickListener {
            Util.addHaptic(it)
            videoFile?.let { file ->
                if (file.exists()) otherListener?.playVideo(file)
            }
        }

        binding.ivRefreshBtn.setOnClickListener {
            Util.addHaptic(it)
            binding.llBeforeRecord.isVisible = true
            binding.llRecorded.isVisible = false
            // The recording is cleared on disk, in the question and in KmmSurveyDataManager before
            // the callback, so the question reads as unanswered.
            videoFile?.delete()
            question.localRecording = null
            question.answers = null
            KmmSurveyDataManager.removeAnswer(question)
            callback(question)
        }
    }

    private fun getRecordVideoPermissions() = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    )

    companion object {
        private const val VIDEO_DIR_NAME = "VideoCache"
        // Request code passed to onRequestPermissions for the audio and camera request.
        const val VIDEO_PERMISSION_REQUEST = 9984

        fun from(parent: ViewGroup): VideoViewHolder {
            val binding = ItemVideoViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VideoViewHolder(binding)
        }
    }
}
