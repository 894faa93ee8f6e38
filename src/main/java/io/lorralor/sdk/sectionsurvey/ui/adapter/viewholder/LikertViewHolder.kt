/*
 * Rebuilds a likert question's choices on every bind: the base holder's three steps run, then one
 * label and one radio button are made for each scale point and placed in the chosen layout. A
 * tapped button checks itself, unchecks the others held in radioButtons, stores its value as the
 * only answer through the data manager and passes the question to callback. A saved answer that is
 * a String checks the button with the same value.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.radiobutton.MaterialRadioButton
import io.lorralor.sdk.common.custom.widget.LorralorTextView
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemLikertViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

/**
 * A likert question: one radio button per point of the range rule's scale, each with its label.
 * Up to five points sit in a row under a row of labels; more points use the seven-point layout
 * where the layout has one (the wide layout has none and keeps the rows). The answer is the point's
 * value, 1-based unless the scale starts at zero, as range and smiley answers are.
 */
class LikertViewHolder(private val binding: ItemLikertViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Holds only the buttons of the current bind; it is cleared each time, so the uncheck loop
     * never touches views of an earlier question.
     */
    private val radioButtons = mutableListOf<MaterialRadioButton>()

    fun onBind(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        val rule = question.question?.rangeRule
        // A question with no range rule gets 5 points.
        val scale = rule?.scale ?: 5
        val labels = rule?.localizedLabels_2
        // The seven-point container is used only when the scale exceeds 5 and this layout variant
        // has one; in every other case the five-point rows take all the points.
        val sevenContainer = binding.likertContainerSeven?.takeIf { scale > 5 }
        binding.fiveScaleLayout.visibility = if (sevenContainer == null) View.VISIBLE else View.GONE
        binding.sevenScaleLayout?.visibility = if (sevenContainer == null) View.GONE else View.VISIBLE
        // Holders are reused, so every container is emptied before new cells are added.
        listOfNotNull(binding.labelContainerFive, binding.radioButtonContainerFive, binding.likertContainerSeven).forEach { it.removeAllViews() }
        radioButtons.clear()

        // An answer that is missing or not a String leaves every button unchecked.
        val answer = question.answers?.firstOrNull() as? String
        for (index in 0 until scale) {
            // For a 5-point scale, values run "0" to "4" when isZeroScale is true and "1" to "5"
            // otherwise; index 2 gives "2" or "3".
            val value = "${if (rule?.isZeroScale == true) index else index + 1}"
            val label = LorralorTextView(context).apply {
                // When there are fewer labels than points, the remaining labels are left empty.
                text = labels?.getOrNull(index)
                gravity = Gravity.CENTER
                setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_base2TextColor))
            }
            val radioButton = MaterialRadioButton(context).apply { isChecked = value == answer }
            radioButton.setOnClickListener {
                Util.addHaptic(it)
                // Each button sits in its own cell rather than in one RadioGroup, so exclusivity
                // is kept by hand.
                radioButtons.forEachIndexed { i, button -> button.isChecked = i == index }
                question.answers = listOf(value)
                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                callback(question)
            }
            radioButtons += radioButton

            // Zero width with weight 1 gives every point an equal share of the row.
            val cellParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            val radioCell = FrameLayout(context).apply {
                addView(radioButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            if (sevenContainer != null) {
                // In the seven-point layout each point is a vertical column, its button above its
                // label.
                sevenContainer.addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(radioCell)
                    addView(label)
                }, cellParams)
            } else {
                binding.labelContainerFive.addView(label, cellParams)
                // The radio cell gets a copy, so the label and the cell do not share one params
                // object.
                binding.radioButtonContainerFive.addView(radioCell, LinearLayout.LayoutParams(cellParams))
            }
        }
    }

    companion object {
        fun from(parent: ViewGroup): LikertViewHolder {
            val binding = ItemLikertViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return LikertViewHolder(binding)
        }
    }
}
