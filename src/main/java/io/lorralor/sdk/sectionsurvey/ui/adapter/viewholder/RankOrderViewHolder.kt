/*
 * Binds a rank-order survey question into a container of choice boxes, where tapping a choice
 * appends it to an ordered answer list and each box shows its position in that list. tempAnswers
 * holds that order: onBind seeds it from the question's saved answers, the choice and reset
 * handlers change it, and updateChoiceCells redraws every box from it. After each change the list
 * is copied into question.answers, passed to KmmSurveyDataManager and reported through the
 * callback. An optional free-text box is added after the choices, and its answer is stored as the
 * entry not found in choiceTextArray.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemRankOrderViewHolderBinding
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmRule
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class RankOrderViewHolder(
    val binding: ItemRankOrderViewHolderBinding
):
    BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Index 0 is rank 1; entries are choice texts plus any free-text answer.
     */
    var tempAnswers = mutableListOf<String>()
    var hasLastTextEntry = false
    var lastTextEntryInProgress = false

    fun onBind(context: Context, question: KmmSurveyQuestion?, callback: (KmmSurveyQuestion)-> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
        if (question == null) return
        Util.setDivider(binding.rankOrderContainer, true, 32)
        binding.rankOrderContainer.removeAllViews()
        tempAnswers.clear()
        hasLastTextEntry = question.question?.rankOrderRule?.allowLastTextEntry ?: false
        val choices =
            question.question?.shuffledChoices ?: question.question?.choices ?: return
        // If answers is not a List this is null and tempAnswers stays cleared.
        val prevSelectedAnswers = question.answers as? List<String>

        prevSelectedAnswers?.run {
            tempAnswers = this.toMutableList()
        } ?: kotlin.run {
            tempAnswers.clear()
        }
        binding.resetButton.isEnabled = tempAnswers.size > 0

        choices.forEachIndexed { index, choice ->
            val choiceCell = MTKMultipleChoiceBox(context, null)
            choiceCell.tag = index
            // A saved choice shows its saved rank. An unselected choice shows the next free rank,
            // so with two saved answers every unselected box shows 3.
            val orderText = if (prevSelectedAnswers?.contains(choice.getLocalizedChoiceText()) == true) {
                prevSelectedAnswers.indexOf(choice.getLocalizedChoiceText()) + 1
            } else {
                tempAnswers.size + 1
            }
            val isSelected = if (prevSelectedAnswers?.contains(choice.getLocalizedChoiceText()) == true) {
                true
            } else {
                false
            }
            choiceCell.setRankBox(choice, orderText, isSelected) {
                if (lastTextEntryInProgress) {
                    updateChoiceCells()
                    return@setRankBox
                }
                // it is the box's new selected state.
                if (!it) {
                    // deSelect
                    if (tempAnswers.last() != choiceCell.textString) {
                        updateChoiceCells()
                        return@setRankBox
                    }

                    tempAnswers.remove(choiceCell.textString!!)
                } else {
                    // When the partial-rank limit is reached, the tap is undone by redrawing
                    // instead of being recorded.
                    if (!canSelect(question.question?.rankOrderRule)) {
                        updateChoiceCells()
                        return@setRankBox
                    }
                    tempAnswers.add(choiceCell.textString!!)
                }
                updateChoiceCells()
                question.answers = tempAnswers.toList()
                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                callback(question)
                binding.resetButton.isEnabled = tempAnswers.size > 0
            }
            binding.rankOrderContainer.addView(choiceCell)
        }
        // Reset empties the local order and drops the stored answer, then redraws every box as
        // unselected with rank 1.
        binding.resetButton.setOnClickListener {
            tempAnswers.clear()
            KmmSurveyDataManager.removeAnswer(question)
            callback(question)
            updateChoiceCells()
            binding.resetButton.isEnabled = false
        }

        if (hasLastTextEntry) {
            val choiceCell = MTKMultipleChoiceBox(context, null)
            // the free-text answer is the one that is not among the predefined choices
            val lastTextEntry = tempAnswers.find {
                // The free-text answer is the first saved entry that is not one of the predefined
                // choice texts.
                !question.question?.choiceTextArray!!.contains(it)
            }
            val placeHolder = question.question?.multipleChoiceRule?.localizedUserInputPlaceHolder_2
            choiceCell.setAsLastTextEntry(context, placeHolder, lastTextEntry, null, MTKMultipleChoiceBox.Companion.BoxType.rank, {
                // The text box only takes focus while another rank can still be added.
                if (canSelect(question.question?.rankOrderRule)) {
                    choiceCell.lastTextEntryFocus(true)
                } else {
                    choiceCell.lastTextEntryFocus(false)
                }
            }, { isSelected, textEntry ->
                if (isSelected) textEntry.isNullOrBlank()
            }, {
                if (!it.isNullOrBlank()) {
                    // Drops any earlier free-text answer before adding the new one, so [A, old]
                    // becomes [A, new] and the text always ranks last.
                    tempAnswers = tempAnswers.filter { text ->
                        question.question?.choiceTextArray!!.contains(text)
                    }.toMutableList()
                    tempAnswers.add(it)
                    updateChoiceCells()
                    question.answers = tempAnswers.toList()
                    KmmSurveyDataManager.updateSurveyQuestionWith(question)
                    callback(question)
                    binding.resetButton.isEnabled = tempAnswers.size > 0
                }
            })
            binding.rankOrderContainer.addView(choiceCell)
        }
    }

    private fun canSelect(rankRule: KmmRule?): Boolean {
        // A null rule, a rule without partial ranking, or a null partialRankMax means no limit.
        // With partialRankMax 3 and three answers, this returns false.
        val rank = rankRule ?: return true
        if (rank.allowPartialRank) {
            rank.partialRankMax?.run {
                return tempAnswers.size < this
            }
        }
        return true
    }

    private fun updateChoiceCells() {
        // Casts every child to MTKMultipleChoiceBox, including the free-text box. Selected boxes
        // show index + 1 and all others show size + 1.
        for (i in 0 until binding.rankOrderContainer.childCount) {
            val view = binding.rankOrderContainer.getChildAt(i) as MTKMultipleChoiceBox
            if (tempAnswers.contains(view.textString)) {
                view.setRankChoiceBox(true, tempAnswers.indexOf(view.textString) + 1)
            } else {
                view.setRankChoiceBox(false, tempAnswers.size + 1)
            }
        }
    }

    companion object {
        fun from(parent: ViewGroup): RankOrderViewHolder {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            val binding = ItemRankOrderViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RankOrderViewHolder(
                binding
            )
        }
    }
}
