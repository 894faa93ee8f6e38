/*
 * Binds one grid question: the base holder's header, attachment and numbering steps run first,
 * then each grid row becomes a plain text label. Whether gridAnswers is null chooses the layout:
 * with no answers the bare rows go into gridsContainer, and with answers each row is listed with
 * its chosen answers in llCompletedContainer while the other container is hidden. The button
 * passes the question and its adapter position to the listener, which opens the grid answering
 * screen.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.custom.widget.LorralorTextView
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemGridViewHolderBinding
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

/**
 * A grid question in the list: its rows, or once answered each row with its answers, and a button
 * that opens the grid screen (MtkGridQuestionScrollActivity) through the host.
 */
class GridViewHolder(private val binding: ItemGridViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    fun onBind(context: Context, otherListener: OnCellListener?, question: KmmSurveyQuestion, position: Int) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        val answers = question.gridAnswers
        // Holders are reused, so both containers are emptied first; otherwise rows from a question
        // bound earlier would remain.
        binding.gridsContainer.removeAllViews()
        binding.llCompletedContainer.removeAllViews()
        // When gridQuestions is null no labels are added and only the button shows.
        question.gridQuestions?.forEach { row ->
            if (answers == null) {
                binding.gridsContainer.addView(rowLabel(context, row.rowText))
            } else {
                // For example, a row "Speed" whose objectId maps to ["Fast", "Slow"] shows "Speed:
                // Fast, Slow", and a row with no entry in the map shows "Speed: ".
                binding.llCompletedContainer.addView(rowLabel(context, "${row.rowText}: ${answers[row.objectId].orEmpty().joinToString(", ")}"))
            }
        }
        binding.gridsContainer.visibility = if (answers == null) View.VISIBLE else View.GONE
        binding.llCompletedContainer.visibility = if (answers == null) View.GONE else View.VISIBLE
        binding.btnOpenGridAnswer.setText(if (answers == null) R.string.common_text_answer else R.string.common_text_tap_to_answer_again)
        binding.btnOpenGridAnswer.setOnClickListener {
            Util.addHaptic(it)
            // With no listener, a tap only gives the haptic.
            otherListener?.startGridAnswers(question, position)
        }
    }

    private fun rowLabel(context: Context, text: String?) = LorralorTextView(context).apply {
        this.text = text
        setTextColor(context.resources.getColor(R.color.mtk_common_baseTextColor))
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        fun from(parent: ViewGroup): GridViewHolder {
            val binding = ItemGridViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GridViewHolder(binding)
        }
    }
}
