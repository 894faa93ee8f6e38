/*
 * Shows a survey question's choices on a NumberPicker wheel that is rebuilt on every bind. A saved
 * String answer selects its matching choice, and with no answer the wheel starts at the middle
 * choice. Each scroll stores the full text of the picked choice as the only answer, pushes the
 * question to KmmSurveyDataManager and passes it to the callback.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.NumberPicker
import io.lorralor.sdk.sectionsurvey.databinding.ItemWheelViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class WheelViewHolder(val binding: ItemWheelViewHolderBinding) :
    BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Set to true when a saved answer is restored or the wheel moves; the shown code never sets it
     * back to false, so a recycled holder keeps true.
     */
    var userInteracted = false

    fun onBind(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
        // The header and attachment setup still run when question.question is null, but the wheel
        // and answer text are then left unchanged.
        question.question ?: return

        // Removing the old picker before adding a new one keeps a recycled holder showing one
        // wheel.
        binding.llWheel.removeAllViews()
        val wheelView = NumberPicker(context)

        val choices = question.question?.choices
        // Long choice texts are cut to 20 characters for display on the wheel
        val displayValues = choices?.map {
            // A 25-character text shows as its first 20 characters plus "...", so 23 characters. A
            // text of 20 or fewer characters, or a null text, is kept as is.
            it.text?.takeIf { text -> text.length > 20 }?.substring(0, 20)?.plus("...")
                ?: it.text
        }

        var currentValue = 0
        // Middle index by integer division, so 5 choices give 2 and 4 choices give 2.
        val defaultValue = choices?.size?.div(2) ?: 0
        // Only a String first answer counts; an answer of any other type is treated as no answer.
        var targetValue: String? = when (val answer = question.answers?.firstOrNull()) {
            is String -> answer
            else -> null
        }
        if (targetValue != null) {
            userInteracted = true
            // The match uses the full choice text, not the shortened text shown on the wheel.
            currentValue = choices?.indexOfFirst { choice -> choice.text == targetValue } ?: 0
            binding.tvAnswer.text = targetValue
            binding.tvAnswer.setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_primaryColor))
        } else {
            currentValue = defaultValue
            binding.tvAnswer.text = ""
        }
        displayValues?.let {
            wheelView.apply {
                minValue = 0
                maxValue = displayValues.size - 1
                displayedValues = displayValues.toTypedArray()
                wrapSelectorWheel = true
            }
        }
        wheelView.value = currentValue
        wheelView.setOnValueChangedListener { _, _, newVal ->
            userInteracted = true
            // newVal indexes choices directly because minValue is 0 and displayedValues follows
            // choices one to one.
            targetValue = choices?.get(newVal)?.text
            targetValue?.let {
                binding.tvAnswer.text = it
                binding.tvAnswer.setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_primaryColor))
                question.answers = listOf(it)
                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                callback(question)
            }
        }
        binding.llWheel.addView(wheelView)

    }

    companion object {
        fun from(parent: ViewGroup): WheelViewHolder {
            val binding = ItemWheelViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return WheelViewHolder(binding)
        }
    }
}
