/*
 * Renders one multiple-choice survey question as a vertical list of choice boxes and keeps a
 * working answer list, tempAnswers, in step with taps and typed text. onBind rebuilds the
 * container on each bind: one box per choice, an optional none-of-above box, then an optional
 * free-text box. Most handlers change tempAnswers, redraw selection through updateChoiceCells,
 * copy the list into question.answers, push the question to KmmSurveyDataManager and invoke the
 * callback. canSelect applies the "up to" limit before an answer is added in multi-select mode.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemMultipleChoiceViewHolderBinding
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmChoice
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class MultipleChoiceViewHolder(val binding: ItemMultipleChoiceViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    companion object {
        fun from(parent: ViewGroup): MultipleChoiceViewHolder {
            // The binding is inflated with the parent so it gets layout params, but it is not
            // attached, because the RecyclerView attaches the item view itself.
            val binding = ItemMultipleChoiceViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return MultipleChoiceViewHolder(binding)
        }
    }

    /**
     * These fields hold per-bind state that the click, focus and text closures read and reassign,
     * so they are fields rather than locals.
     */
    var boxType: MTKMultipleChoiceBox.Companion.BoxType? = null
    var isCheckmarkType = false
    var hasLastTextEntry = false
    /**
     * This is true while the free-text box has focus, and it makes the next tap on a regular
     * choice only end the editing.
     */
    var lastTextEntryInProgress = false
    /**
     * This is a working copy of the answers. It is written back to question.answers only at the
     * points where the handlers commit.
     */
    var tempAnswers = mutableListOf<String>()
    var noneOfAnove: String? = null
    var lastTextEntryBox: MTKMultipleChoiceBox? = null

    fun onBind(
        context: Context,
        question: KmmSurveyQuestion?,
        callback: (question: KmmSurveyQuestion) -> Unit
    ) {
        this.setHeaderArea(question)
        this.setAttachmentInteractions()
        this.setQuestionNumberAndGuideText(context, question)
        // The list is cleared before the null check, so a recycled holder bound to a null question
        // keeps no answers from the question it showed before.
        tempAnswers.clear()
        question ?: return
        Util.setDivider(binding.multipleChoiceContainer, true, 32)
        // Old boxes are removed because the holder is reused, and new boxes would otherwise be
        // appended below them.
        binding.multipleChoiceContainer.removeAllViews()

        // A shuffled order is used when one exists, and the original choices are used otherwise.
        val choices = question.question?.shuffledChoices ?: question.question?.choices
        isCheckmarkType = question.question?.multipleChoiceRule?.allowMultipleSelection ?: false
        // Multi-select questions get checkboxes, and all other questions get radio buttons.
        boxType = if (isCheckmarkType) MTKMultipleChoiceBox.Companion.BoxType.checkBox else MTKMultipleChoiceBox.Companion.BoxType.radioButton
        hasLastTextEntry = question.question?.multipleChoiceRule?.allowLastTextEntry ?: false
        noneOfAnove = question.question?.multipleChoiceRule?.localizedNoneOfAbove_2

        question.answers?.let { answers ->
            if (answers.isNotEmpty()) {
                tempAnswers = (question.answers as List<String>).toMutableList()
            }
        }
        val selectionRule = question.question?.multipleChoiceRule?.selectionRule

        // Render one box per choice
        // From choices - KMMChoice
            choices?.forEachIndexed { index, choice ->
                val selected = tempAnswers.contains(choice.getLocalizedChoiceText())
                // The index tag records each box's position among the choices.
                val choiceBox = MTKMultipleChoiceBox(context, null).also {
                    it.tag = index
                }.apply {
                    // Inside this handler, clicked only decides whether adding a choice in
                    // multi-select mode drops the none-of-above answer.
                    this.setMultipleChoiceBox(choice, boxType, selected) { clicked ->
                        // While the text entry is being edited, a tap only ends the editing
                        if (lastTextEntryInProgress) {
                            // The flag is reset and focus is released here only on API 34 and
                            // above. On older versions both change only through
                            // itemOnFocusChanged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                lastTextEntryInProgress = false
                                lastTextEntryBox?.lastTextEntryFocus(false)
                            }
                            // The boxes are redrawn from the unchanged answers, so the tapped box
                            // shows its stored state again.
                            updateChoiceCells(tempAnswers.toList())
                            return@setMultipleChoiceBox
                        }

                        // Tapping a selected choice deselects it in both modes. The filter removes
                        // every copy of that text.
                        if (tempAnswers.contains(choice.getLocalizedChoiceText())) {
                            tempAnswers = tempAnswers.filter { it != choice.getLocalizedChoiceText() }.toMutableList()
                        } else {
                            if (isCheckmarkType) {
                                // With {"up to": 2} and two answers already held, canSelect
                                // returns false, the tap is reverted visually, and nothing is
                                // committed.
                                if (canSelect(selectionRule)) {
                                    tempAnswers.add(choice.getLocalizedChoiceText()!!)
                                    if (clicked) noneOfAnove?.let { tempAnswers.remove(it) }
                                } else {
                                    updateChoiceCells(tempAnswers.toList())
                                    return@setMultipleChoiceBox
                                }
                            } else {
                                // In single-select mode the tapped choice replaces every other
                                // answer, including custom text.
                                tempAnswers.clear()
                                tempAnswers.add(choice.getLocalizedChoiceText()!!)
                            }
                        }
                        updateChoiceCells(tempAnswers.toList())
                        question.answers = tempAnswers.toList()
                        KmmSurveyDataManager.updateSurveyQuestionWith(question)
                        callback(question)
                    }
                }
                binding.multipleChoiceContainer.addView(choiceBox)
            }

        // From noneOfAnove - String
        noneOfAnove?.takeIf { it.isNotBlank() }?.let { none ->
            val choiceBox = MTKMultipleChoiceBox(context, null)
            // The none-of-above string is wrapped as a KmmChoice so that the same box type can
            // render it.
            val noneChoice = KmmChoice(text = none)
            val selected = tempAnswers.contains(none)
            choiceBox.apply {
                this.setMultipleChoiceBox(noneChoice, boxType, selected) { clicked ->
                    if (clicked) {
                        // Choosing none-of-above wipes all other answers without checking
                        // canSelect. Unchoosing it removes only that string.
                        tempAnswers.clear()
                        tempAnswers.add(none)
                    } else {
                        tempAnswers.remove(none)
                    }
                    updateChoiceCells(tempAnswers)
                    question.answers = tempAnswers.toList()
                    KmmSurveyDataManager.updateSurveyQuestionWith(question)
                    callback(question)
                }
            }
            binding.multipleChoiceContainer.addView(choiceBox)
        }

        // Render lastTextEntry
        if (hasLastTextEntry) {
            lastTextEntryBox = MTKMultipleChoiceBox(context, null)
            // The initial text is the first held answer that is not a predefined choice text. For
            // example, with choices [A, B] and answers [B, "Other"], the field starts with
            // "Other".
            val selectedText = tempAnswers.firstOrNull { item -> !question.question?.choiceTextArray!!.contains(item) }
            lastTextEntryBox?.setAsLastTextEntry(context,
                placeHolder = question.question?.multipleChoiceRule?.localizedUserInputPlaceHolder_2,
                initialText = selectedText,
                errorMessage = null,
                boxType = boxType!!,
                itemOnChecked = { checked ->
                    if (checked) {
                        // Checking the free-text box adds nothing yet, because the text joins the
                        // answers only in onTextChanged. In single mode the other answers are
                        // cleared and committed at once.
                        if (canSelect(selectionRule)) {
                            if (!isCheckmarkType) {
                                tempAnswers.clear()
                                updateChoiceCells(tempAnswers)
                                question.answers = tempAnswers.toList()
                                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                                callback(question)
                            }
                            lastTextEntryBox?.lastTextEntryFocus(true)
                        } else {
                            // When the limit is already reached, focus is refused and the boxes
                            // are redrawn to undo the check.
                            lastTextEntryBox?.lastTextEntryFocus(false)
                            updateChoiceCells(tempAnswers)
                        }
                    } else {
                        // clear data
                        if (isCheckmarkType) {
                            // Unchecking clears the input and removes the custom answer only in
                            // multi-select mode. In single mode nothing changes here.
                            lastTextEntryBox?.clearLastTextEntryInput()
                            tempAnswers = KmmSurveyDataManager.removeCustomAnswerFromTempAnswers(tempAnswers, question)
                            updateChoiceCells(tempAnswers)
                            question.answers = tempAnswers.toList()
                            KmmSurveyDataManager.updateSurveyQuestionWith(question)
                            callback(question)
                        }
                    }
                },
                itemOnFocusChanged = { hasFocus, text ->
                    if (hasFocus && !canSelect(selectionRule) && text?.isBlank() == true) {
                        // An empty field cannot take focus once the limit is reached, so a new
                        // custom answer cannot exceed it.
                        lastTextEntryBox?.lastTextEntryFocus(false)
                    } else {
                        lastTextEntryInProgress = hasFocus
                    }

                    if (!hasFocus) {
                        // If the typed text equals a predefined choice, the field is emptied. That
                        // choice's text was already added by onTextChanged, so the distinct call
                        // below collapses a pair such as [A, A] to [A].
                        if (question.question?.choiceTextArray?.contains(text) == true) {
                            lastTextEntryBox?.clearLastTextEntryInput()
                        }
                        tempAnswers = tempAnswers.distinct().toMutableList()
                        updateChoiceCells(tempAnswers)
                        question.answers = tempAnswers.toList()
                        KmmSurveyDataManager.updateSurveyQuestionWith(question)
                        callback(question)
                    }
                },
                onTextChanged = { text ->
                    text?.takeIf { it.isNotBlank() }?.let {
                        // Only predefined choice texts are kept, so each keystroke replaces the
                        // previous custom answer. For example, [A, "Ot"] followed by typing "Oth"
                        // becomes [A, "Oth"].
                        tempAnswers = tempAnswers.filter { question.question?.choiceTextArray?.contains(it) == true }.toMutableList()
                        if (isCheckmarkType) {
                            tempAnswers.add(it)
                        } else {
                            tempAnswers.clear()
                            tempAnswers.add(it)
                        }
                        updateChoiceCells(tempAnswers)
                        question.answers = tempAnswers.toList()
                        KmmSurveyDataManager.updateSurveyQuestionWith(question)
                        callback(question)
                    } ?: kotlin.run {
                        // Blank or null text removes the custom answer through the data manager.
                        tempAnswers = KmmSurveyDataManager.removeCustomAnswerFromTempAnswers(tempAnswers, question)
                        updateChoiceCells(tempAnswers)
                        question.answers = tempAnswers.toList()
                        KmmSurveyDataManager.updateSurveyQuestionWith(question)
                        callback(question)
                    }
                }
            )
            binding.multipleChoiceContainer.addView(lastTextEntryBox)

        } else {
            // The reference is reset so that handlers from this bind never reach a box left from
            // an earlier question.
            lastTextEntryBox = null
        }
    }

    fun canSelect(selectionRule: Map<String, Int>?): Boolean {
        selectionRule?.let {
            // A rule map without "up to" gives a limit of 0, which blocks every addition. A null
            // map allows any number of answers.
            val upTo = selectionRule["up to"] ?: 0
            // With {"up to": 3} and three answers held, 3 >= 3, so the method returns false.
            if (tempAnswers.size >= upTo) return false
        }
        return true
    }

    /**
     * Selection is derived purely by matching each box's textString against the answers, so boxes
     * whose text appears in the list are checked.
     */
    private fun updateChoiceCells(answers: List<*>?) {
        for (index in 0 until binding.multipleChoiceContainer.childCount) {
            val box = binding.multipleChoiceContainer.getChildAt(index)
            val textString = (box as? MTKMultipleChoiceBox)?.textString
            // A null answer list leaves every box unselected.
            val isSelected = answers?.contains(textString) == true
            if (isSelected) {
                (box as? MTKMultipleChoiceBox)?.setMultipleChoiceBox(true)
            } else {
                (box as? MTKMultipleChoiceBox)?.setMultipleChoiceBox(false)
                (box as? MTKMultipleChoiceBox)?.clearLastTextEntryInput()
            }
        }
    }
}
