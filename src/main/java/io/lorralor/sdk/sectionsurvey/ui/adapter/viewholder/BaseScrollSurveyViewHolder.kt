/*
 * Holds the shared header and attachment views of a scroll survey row and fills them from a
 * section, a section asset or a question. setHeaderArea picks the header branch by runtime type
 * and stores the image, video and thumbnail URLs in private fields. setAttachmentInteractions
 * later reads those fields, so it has to follow setHeaderArea for the same item.
 * setQuestionNumberAndGuideText and updateGuideLabelColor fill the number and guide labels, and
 * the guide turns red when invalid-question check mode is on and the question fails validation.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.custom.widget.MTKAttachedImageView
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R as SectionR
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmSurveyUtil

open class BaseScrollSurveyViewHolder(var view: View): RecyclerView.ViewHolder(view) {
    /**
     * When true, the section header, asset header, attachment, number/guide and colour steps
     * return at once and leave their views as they were; the question header branch and the scroll
     * bar step still run.
     */
    var compactMode: Boolean = false
    protected val questionNumLabel: TextView = view.findViewById(SectionR.id.tv_question_num)
    private val questionTitleLabel: TextView = view.findViewById(SectionR.id.tv_question_title)
    private val descriptionLabel: TextView = view.findViewById(SectionR.id.tv_description)
    protected val guidelabel: TextView = view.findViewById(SectionR.id.tv_question_guide_description)
    private val attachedImageView: MTKAttachedImageView = view.findViewById(SectionR.id.attached_image_view)
    private val attachedVideoView: MTKVideoThumbnailView = view.findViewById(SectionR.id.attached_video_thumbnail)
    /**
     * Nullable because a layout may lack these ids, and findViewById then returns null.
     */
    val scrollView: ScrollView? = view.findViewById(SectionR.id.scroll_view)
    val mainContainer: MTKRoundCornerLayout? = view.findViewById(SectionR.id.main_container)

    /**
     * Written by the header branches and read by setAttachmentInteractions. Each branch overwrites
     * all three fields, but a compact-mode early return leaves the previous item's values in
     * place.
     */
    private var attachedImageURL: String? = null
    private var attachedVideoURL: String? = null
    private var attachedVideoThumbnailURL: String? = null

    /**
     * Dispatches on runtime type. Any header that is neither a section nor an asset is cast to
     * KmmSurveyQuestion.
     */
    fun setHeaderArea(header: Any?) {
        when(header) {
            is KmmSurveySection ->
                setSectionHeader(header)
            is KmmSectionAsset ->
                setSectionAsset(header)
            else ->
                setQuestionHeader(header as KmmSurveyQuestion)
        }
        // Runs for every header type, compact mode included.
        scrollView?.setVerticalScrollBarEnabled(false)
    }

    private fun setQuestionHeader(question: KmmSurveyQuestion?) {

        // Grid questions take their title and media from the first grid entry, so a non-null
        // gridQuestions list needs at least one element.
        question?.gridQuestions?.let {
            HtmlUtil.setHTMLString(questionTitleLabel, it[0].localizedText_2)
            attachedImageURL = KmmCommonUtil.safeURLForNEXONMedia(it[0].attachedImageURL)
            attachedVideoURL = KmmCommonUtil.safeURLForNEXONMedia(it[0].attachedVideoURL)
            attachedVideoThumbnailURL = KmmCommonUtil.safeURLForNEXONMedia(it[0].attachedVideoThumbnailURL)
        } ?: let {
            HtmlUtil.setHTMLString(questionTitleLabel, question?.question?.localizedText_2)
            attachedImageURL = KmmCommonUtil.safeURLForNEXONMedia(question?.question?.attachedImageURL)
            attachedVideoURL = KmmCommonUtil.safeURLForNEXONMedia(question?.question?.attachedVideoURL)
            attachedVideoThumbnailURL = KmmCommonUtil.safeURLForNEXONMedia(question?.question?.attachedVideoThumbnailURL)
        }

        // Question headers always hide the description; the section and asset branches turn it
        // back on.
        descriptionLabel.visibility = View.GONE
    }


    private fun setSectionHeader(section: KmmSurveySection?) {
        if(compactMode)
            return

        // The title is set as plain text, while the description goes through HtmlUtil.
        questionTitleLabel.text = section?.getLocalizedTitle()
        HtmlUtil.setHTMLString(descriptionLabel, section?.getLocalizedDesc())
        descriptionLabel.visibility = View.VISIBLE
        questionNumLabel.visibility = View.GONE
        guidelabel.visibility = View.GONE

        attachedImageURL = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedImageURL)
        attachedVideoURL = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedVideoURL)
        attachedVideoThumbnailURL = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedVideoThumbnailURL)
    }

    private fun setSectionAsset(asset: KmmSectionAsset?) {
        if(compactMode)
            return

        // Asset rows show only the description and the attachments.
        questionTitleLabel.visibility = View.GONE
        questionNumLabel.visibility = View.GONE
        guidelabel.visibility = View.GONE

        HtmlUtil.setHTMLString(descriptionLabel, asset?.getLocalizedDesc2())
        descriptionLabel.visibility = View.VISIBLE

        attachedImageURL = KmmCommonUtil.safeURLForNEXONMedia(asset?.attachedImageURL)
        attachedVideoURL = KmmCommonUtil.safeURLForNEXONMedia(asset?.attachedVideoURL)
        attachedVideoThumbnailURL = KmmCommonUtil.safeURLForNEXONMedia(asset?.attachedVideoThumbnailURL)

    }

    fun setAttachmentInteractions() {
        if(compactMode)
            return

        // Each view is shown only when its URL is not blank, and hidden otherwise.
        if (attachedImageURL != null || attachedVideoURL != null) {
            // Example: with the image URL null and the video URL "  ", the outer check passes
            // because the video URL is not null, but both views become GONE because each URL is
            // null or blank.
            attachedImageView.visibility = if (attachedImageURL.isNullOrBlank()) View.GONE else View.VISIBLE
            attachedVideoView.visibility = if (attachedVideoURL.isNullOrBlank()) View.GONE else View.VISIBLE
            // The image is loaded only for a non-blank URL, which matches the visibility rule
            // above, and it keeps its aspect ratio.
            attachedImageURL?.let {
                Util.notBlankLet(it) { url ->
                    attachedImageView.loadImageFrom(url, showAsAspectRatio = true)
                }
            }
            // A non-blank thumbnail URL is passed together with the video URL.
            attachedVideoURL?.takeIf { it.isNotBlank() }?.let { videoURL ->
                attachedVideoThumbnailURL?.takeIf { it.isNotBlank() }?.let { thumbnailURL ->
                    attachedVideoView.loadThumbnailFrom(thumbnailURL, videoURL)
                } ?: run {
                    // No usable thumbnail URL, so the thumbnail is taken from the video itself
                    attachedVideoView.loadThumbnailFrom(videoURL)
                }
            }
        } else {
            // Reached only when both the image and video URLs are null.
            attachedImageView.visibility = View.GONE
            attachedVideoView.visibility = View.GONE
        }
    }

    fun setQuestionNumberAndGuideText(context: Context, question: KmmSurveyQuestion?) {
        if(compactMode)
            return

        // optionalText stays empty for required questions and for a null question, so those labels
        // end with a trailing space.
        var optionalText = ""
        var questionNumberText = ""

        question?.let {
            if(!it.isRequired) {
                optionalText = "(" + context.resources.getString(R.string.common_text_optional) + ")"
            }
        }

        // Example: a non-required question at number 3 gives the question word, " 3 ", then the
        // optional word in parentheses.
        questionNumberText = context.resources.getString(R.string.common_text_question) + " " + KmmSurveyDataManager.getCurrentQuestionNumber(question) + " " + optionalText
        questionNumLabel.text = questionNumberText
        // Info questions replace the numbered text with the information string; the number lookup
        // above has already run.
        question?.let { if (it.questionType == "info") {
            questionNumLabel.text = context.getString(R.string.common_text_information)
        } }

        // Forces the guide visible again after the section and asset branches hid it.
        guidelabel.visibility = View.VISIBLE
        updateGuideLabelColor(context, question)
        guidelabel.text = KmmSurveyUtil.getGuideDescription(context, question)
    }

    fun updateGuideLabelColor(context: Context, question: KmmSurveyQuestion?) {
        if(compactMode)
            return

        var color = R.color.mtk_common_primaryColor

        // Red only when check mode is on and validateOnSurveyQuestion returns false; otherwise the
        // primary colour is kept.
        if(KmmSurveyDataManager.isInvalidQuestionCheckMode && !KmmSurveyValidationManager.validateOnSurveyQuestion(question))
            color = R.color.mtk_common_baseRedColor

        guidelabel.setTextColor(context.resources.getColor(color))
    }
}
