/*
 * Builds the short localized instruction shown with a survey question, and reports whether the
 * current section has anything to display. getGuideDescription branches on the question's type
 * string, reads that type's rule object (mostly from the nested question, though grid reads its
 * rule from the outer object), and turns it into a string key plus format arguments for
 * KmmStrings. hasSectionInfo reads the shared section held by KmmSurveyDataManager, so its answer
 * depends on whatever section that manager holds at call time.
 */
package io.lorralor.sharedmodule.utils

import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

object KmmSurveyUtil {
    fun getGuideDescription(context: Any, question: KmmSurveyQuestion?): String {
        // The !! throws if question is null, while a null questionType returns an empty string
        // before any string lookup.
        val questionType = question!!.questionType ?: return "";

        when (questionType) {
            "openEnd" -> {
                val question = question.question
                question?.openEndRule?.let { openEndRule ->
                    if (openEndRule.isShortForm) {
                        // A missing count becomes 0, which sends it to the fallback branches
                        // below. The counts are converted with toInt before any comparison.
                        val minShortFormCount = openEndRule.minShortFormCount?.toInt() ?: 0
                        val maxShortFormCount = openEndRule.maxShortFormCount?.toInt() ?: 0
                        val numericMax = openEndRule.numericMax?.toInt()
                        val numericMin = openEndRule.numericMin?.toInt()
                        val keyboardType = openEndRule.keyboardType
                        // Exactly one field (min 1, max 1) gets the single-line wording. For
                        // example, numericMin 1 and numericMax 10 format the range message with
                        // "1" and "10". If either bound is missing, the message depends only on
                        // whether the keyboard type is "email".
                        val msgString = if (minShortFormCount == 1 && maxShortFormCount == 1) {
                            if (numericMax != null && numericMin != null) {
                                KmmStrings.format(context, "android_msg_single_line_answer_number_between", listOf(numericMin.toString(), numericMax.toString()))
                            } else {
                                if (keyboardType == "email")
                                    KmmStrings.get(context, "common_msg_enter_valid_email")
                                else KmmStrings.get(context, "common_msg_single_line_answer")
                            }
                        } else {
                            if (numericMax != null && numericMin != null) {
                                KmmStrings.format(context, "android_msg_single_line_answers_numbers_between", listOf(numericMin.toString(), numericMax.toString()))
                            } else if (minShortFormCount > 1) {
                                if (keyboardType == "email")
                                    KmmStrings.get(context, "common_msg_enter_valid_email")
                                else KmmStrings.format(context, "android_msg_enter_at_least_answers", listOf(minShortFormCount.toString()))
                            } else {
                                if (keyboardType == "email")
                                    KmmStrings.get(context, "common_msg_enter_valid_email")
                                else KmmStrings.format(context, "android_msg_enter_at_least_answer", listOf("1"))
                            }
                        }
                        // The duplicate note goes on a new line and only when more than one field
                        // is allowed, so a max of 1 never gets it even if duplicates are
                        // disallowed.
                        if (!openEndRule.allowDuplicate && maxShortFormCount > 1)
                            return msgString + "\n" + KmmStrings.get(context, "common_msg_no_duplicate_allowed")
                        else return msgString
                    } else return KmmStrings.get(context, "common_msg_type_your_answer")
                } ?: return KmmStrings.get(context, "common_msg_type_your_answer")
            }
            "multipleChoice" -> {
                val question = question.question
                question?.multipleChoiceRule?.let { multipleChoiceRule ->
                    if (multipleChoiceRule.allowMultipleSelection) {
                        val selectionRule = multipleChoiceRule.selectionRule
                        System.out.print(selectionRule)
                        // The selection rule is looked up by the literal phrases "at least" and
                        // "up to", and each value must be positive to count.
                        val atLeast = selectionRule?.get("at least")
                        val upTo = selectionRule?.get("up to")
                        var msgString: String
                        // Both limits must be present and above zero. For example, 2 and 2 give
                        // the exact-count message, 1 and 3 give the range message, and a missing
                        // or zero limit falls back to "select all that apply".
                        if (atLeast != null && atLeast > 0 && upTo != null && upTo > 0) {
                            if (atLeast == upTo) {
                                msgString = KmmStrings.format(context, "android_msg_select_exact_num_answers", listOf(atLeast.toString()))
                            } else {
                                msgString = KmmStrings.format(context, "android_msg_select_atleast_upto_answers", listOf(atLeast.toString(), upTo.toString()))
                            }
                        } else {
                            msgString = KmmStrings.get(context, "common_msg_select_all_that_apply")
                        }
                        System.out.print(msgString)
                        return msgString
                    } else return KmmStrings.get(context, "common_text_select_one_answer")
                } ?: return KmmStrings.get(context, "common_text_select_one_answer")
            }
            "fillBlank" -> {
                val question = question.question
                // When answerType is "decimal", the total is shown as a double, so 100 becomes
                // "100.0". Otherwise it goes through toInt. A missing total shows "0.0" or "0".
                val isDecimal = question?.fillBlankRule?.answerType == "decimal"

                val sumStr = if (isDecimal)
                    (question?.fillBlankRule?.totalNumber?.toDouble() ?: 0.0).toString() else
                    (question?.fillBlankRule?.totalNumber?.toInt() ?: 0).toString()

                return KmmStrings.format(context, "common_aos_msg_constant_sum", listOf(sumStr))
            }
            "grid" -> {
                // Unlike the other types, grid reads its rule from the outer question object. A
                // null rule counts as single selection.
                val gridRule = question.gridRule
                return if (gridRule?.allowMultipleSelection == true)
                    KmmStrings.get(context, "common_msg_select_all_per_row") else
                    KmmStrings.get(context, "common_msg_select_1_per_row")
            }
            "video" -> {
                val video = question.question
                // A missing recording length falls back to the literal "30". A present length is
                // converted with toInt before formatting.
                video?.recordingRule?.length?.let { videoTime ->
                    return KmmStrings.format(context, "common_msg_video_record_response", (listOf(videoTime.toInt().toString())))
                } ?: return KmmStrings.format(context, "common_msg_video_record_response", listOf("30"))
            }
            "voice" -> {
                val voice = question.question
                voice?.recordingRule?.length?.let { voiceTime ->
                    return KmmStrings.format(context, "common_msg_audio_record_response", listOf(voiceTime.toInt().toString()))
                } ?: return KmmStrings.format(context, "common_msg_audio_record_response", listOf("30"))
            }
            "likert" -> {
                return KmmStrings.get(context, "common_msg_tap_to_select")
            }
            "range" -> {
                return KmmStrings.get(context, "common_msg_move_head_to_rate")
            }
            "rankOrder", "imageRankOrder" -> {
                // The rankOrder and imageRankOrder types share this logic.
                val rankOrderRule = question.question?.rankOrderRule
                rankOrderRule?.let { rankOrder ->
                    val max = rankOrder.partialRankMax
                    val min = rankOrder.partialRankMin
                    // With min 2 and max 5 the range message is used, and with both 3 the exact
                    // message gets "3". If either bound is null, the generic tap-in-order text is
                    // used.
                    return if (max != null && min != null) {
                        if (max != min) KmmStrings.format(context, "android_msg_rank_atleast_upto", (listOf(min.toString(), max.toString())))
                        else KmmStrings.format(context, "android_msg_rank_exact_num", listOf(max.toString()))
                    } else KmmStrings.get(context, "common_msg_tap_in_order")
                } ?: return KmmStrings.get(context, "common_msg_tap_in_order")
            }
            "smiley" -> {
                return KmmStrings.get(context, "common_msg_tap_to_select")
            }
            "imageUpload" -> {
                return KmmStrings.get(context, "common_msg_upload_from_device")
            }
        }

        // Every handled type returns inside the when, so this is reached only for type strings not
        // listed there.
        return ""
    }

    /**
     * Returns true if the current section has a title, a description or an attached media URL, and
     * false when no section is set.
     */
    fun hasSectionInfo(): Boolean {
        KmmSurveyDataManager.section?.let { section ->
            val title = section.title
            // the literal text "null" counts as missing
            val isTitle: Boolean = title != null && title.length > 0 && title != "null"

            val desc = section.desc
            val isDesc: Boolean = desc != null && desc.length > 0 && desc != "null"

            // Only the presence of a URL is checked, so an empty URL string still counts as media.
            val isImage = section.attachedImageURL != null || section.attachedVideoURL != null

            return isTitle || isDesc || isImage
        } ?: return false
    }
}
