/*
 * Holds one campaign task's serialized details and turns its type string into localized display
 * text. Both methods switch on type, fetch a fixed resource key through KmmStrings.get and pass
 * the caller's context through unchanged. A null or unmatched type returns an empty string without
 * any lookup.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.KmmStrings
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so kotlinx.serialization can decode a task whose JSON leaves any
 * of them out.
 */
@Serializable
data class _CampaignTaskDetail (
    // task detail for each task
    val type : String? = null,
    val interviewType : String? = null,
    val interviewDuration : String? = null,
    val text : String? = null
) {

    /**
     * Returns the display name for type, or an empty string when type is null or matches no
     * branch; for example, "videoDiary" has no branch here and yields an empty string.
     */
    fun getLocalizedTaskName(context : Any?) : String {
        var name = ""
        if(type == null) return name
        when (type) {
            "pdfMarkup" -> {
                name = KmmStrings.get(context, "common_text_pdf_markup")
            }
            "mobileUX" -> {
                name = KmmStrings.get(context, "common_text_mobile_ux")
            }
            "interview" -> {
                // Only an interviewType of exactly "focus group" selects the focus group key;
                // "video", null or any other value goes to the video interview key.
                if(interviewType == "video" || interviewType != "focus group") name = KmmStrings.get(context, "common_text_video_interview");
                else name = KmmStrings.get(context, "common_text_focus_group");
            }
            "survey" -> {
                name = KmmStrings.get(context, "common_text_survey")
            }
            "birdsEye" -> {
                name = KmmStrings.get(context, "common_text_birds_eye")
            }
            "pcViewPlus" -> {
                name = KmmStrings.get(context, "common_text_pc_view_plus")
            }
            "appTest" -> {
                name = KmmStrings.get(context, "common_text_app_test")
            }
            "other" -> {
                name = KmmStrings.get(context, "common_text_other")
            }
        }
        return name
    }

    /**
     * Returns the description for type from per-type message keys; "videoDiary" has a branch here,
     * and "other" reuses the same text key as the name method.
     */
    fun getLocalizedTaskDescription(context : Any) : String {
        var desc = ""
        if(type == null) return desc
        when(type) {
            "pdfMarkup" -> {
                desc = KmmStrings.get(context, "common_msg_task_desc_pdfMarkup")
            }
            "mobileUX" -> {
                desc = KmmStrings.get(context, "common_msg_task_desc_mobileUX")
            }
            "videoDiary" -> {
                desc = KmmStrings.get(context, "common_msg_task_desc_videoDiary")
            }
            "interview" -> {
                desc = KmmStrings.get(context, "common_msg_task_desc_interview")
            }
            "survey" -> {
                desc = KmmStrings.get(context, "common_msg_task_desc_survey")
            }
            "birdsEye" -> {
                desc = KmmStrings.get(context, "common_msg_task_desc_birdsEye")
            }
            "pcViewPlus" -> {
                desc = KmmStrings.get(context, "common_msg_task_desc_pcViewPlus")
            }
            "appTest" -> {
                desc = KmmStrings.get(context, "common_msg_task_desc_appTest")
            }
            "other" -> {
                desc = KmmStrings.get(context, "common_text_other")
            }
        }
        return desc
    }
}
