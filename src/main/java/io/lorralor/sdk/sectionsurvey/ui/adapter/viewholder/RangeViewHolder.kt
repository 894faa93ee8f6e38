/*
 * Binds a range question to a seek bar layout and stores the chosen position as the question's
 * answer. The stored answer string becomes a progress value, shifted by one step unless the range
 * rule is zero-scale. Each seek bar callback converts back, saves the question to
 * KmmSurveyDataManager and invokes the caller's callback.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemRangeViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class RangeViewHolder(private val binding: ItemRangeViewHolderBinding):
    BaseScrollSurveyViewHolder(binding.root) {
        
    /**
     * Reset on each bind and set true before the seek bar callback is registered; the callback
     * ignores changes while it is false.
     */
    var userInteracted: Boolean = false
    
    fun onBind(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
        userInteracted = false
        // When the question has no inner question, only the header area, attachments and guide
        // text are bound.
        question.question?.also {
            binding.seekBarLayout.initWithQuestion(it)
            // On a non-zero scale a stored "5" becomes progress 4, while a missing answer or 0
            // stays at 0; on a zero scale "5" stays 5.
            val answer: Int = ((question.answers?.get(0) as? String)?.also {
                userInteracted = true
            }?.toInt() ?: 0).let { answerValue ->
                if (question.question?.rangeRule?.isZeroScale != true && answerValue != 0) {
                    answerValue - 1
                } else {
                    answerValue
                }
            }
            binding.seekBarLayout.setProgress(answer)
            userInteracted = true
            binding.seekBarLayout.setCallBack { seekBar, progress ->
                if (userInteracted) {
                    Util.addHaptic(seekBar)
                    binding.seekBarLayout.setProgress(progress)
                    // Reverses the mapping above: progress 4 saves "5" on a non-zero scale and "4"
                    // on a zero scale, always as a one-element list.
                    question.answers = if (question.question?.rangeRule?.isZeroScale == true) {
                        listOf("${progress}")
                    } else {
                        listOf("${progress + 1}")
                    }
                    KmmSurveyDataManager.updateSurveyQuestionWith(question)
                    callback.invoke(question)
                }
            }
        }
    }

    companion object {
        fun from(parent: ViewGroup): RangeViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemRangeViewHolderBinding.inflate(layoutInflater, parent, false)
            return RangeViewHolder(binding)
        }
    }
}
