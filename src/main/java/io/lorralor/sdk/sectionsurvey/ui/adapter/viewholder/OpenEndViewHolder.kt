/*
 * Renders one open-ended survey question as either a set of single-line short-form fields or one
 * expanding text box, chosen by openEndRule.isShortForm. onBind resets both areas, rebuilds the
 * chosen one from the question's stored answers, and wires text callbacks. Each callback writes
 * the new answers onto the question, pushes it to KmmSurveyDataManager, then invokes the caller's
 * callback. Short-form edits go through tempShortFormAnswers, which holds one slot per field.
 * Every editable view becomes a keyboard target, so one keyboard-visibility listener, added once
 * per holder, can scroll the focused field into view.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.custom.MTKKeyboardAppearance
import io.lorralor.sdk.sectionsurvey.databinding.ItemOpenendViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmQuestion
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class OpenEndViewHolder(private val binding: ItemOpenendViewHolderBinding):
    BaseScrollSurveyViewHolder(binding.root) {

    /**
     * One entry per short-form field, indexed by the field's tag; it is rebuilt on each short-form
     * bind, and its full contents, blanks included, become the question's answers on every edit.
     */
    var tempShortFormAnswers: MutableList<String> = mutableListOf()
    private val keyboardTargets: MutableList<View> = mutableListOf()
    /**
     * Guards against registering more than one MTKKeyboardAppearance listener when this holder is
     * rebound.
     */
    private var keyboardListenerAdded = false
    
    fun onBind(context: Context, question: KmmSurveyQuestion?, callback: (KmmSurveyQuestion) -> Unit) {
        question?.let {
            setHeaderArea(it)
            setAttachmentInteractions()
            setQuestionNumberAndGuideText(context, it)
            binding.expandingEditText.contentDescription = it.question?.localizedText_2
            // Rebinding drops the previous question's views from the targets, so the already
            // registered listener only sees the views added below.
            keyboardTargets.clear()

            // Both input areas are hidden first so that only the branch chosen below becomes
            // visible on a reused holder.
            binding.expandingEditText.visibility = View.GONE
            binding.shortFormContainer.visibility = View.GONE

            // Short Form
            if (it.question?.openEndRule?.isShortForm == true) {
                binding.shortFormContainer.visibility = View.VISIBLE
                Util.setDivider(binding.shortFormContainer, true, 0)
                binding.shortFormContainer.removeAllViews()

                // Missing rule values default to one field, which is also required.
                val minCount = it.question?.openEndRule?.minShortFormCount ?: 1
                val maxCount = it.question?.openEndRule?.maxShortFormCount ?: 1

                // initialize tempShortFormAnswers
                tempShortFormAnswers.clear()
                // Sized to maxCount and prefilled from stored answers: maxCount 3 with stored
                // answers ["a"] gives ["a", "", ""], and stored answers beyond maxCount are
                // dropped.
                for (i in 0 until maxCount) {
                    tempShortFormAnswers.add("")
                }
                it.answers?.takeIf { result -> result.isNotEmpty() }?.forEachIndexed { index, answer ->
                    if (index < maxCount) {
                        tempShortFormAnswers.removeAt(index)
                        tempShortFormAnswers.add(index, answer as String)
                    }
                }

                for (index in 0 until maxCount) {
                    val valueField: MTKBoxedTextField = MTKBoxedTextField(context, null).apply {
                        // The tag holds the field's index; it later picks this field's slot in
                        // tempShortFormAnswers and the field that receives focus on the next
                        // action.
                        tag = index
                        contentDescription = "$index field"

                        val itemLayoutParam = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // setMargins takes raw pixel values.
                        itemLayoutParam.setMargins(36, 8, 52, 0)
                        layoutParams = itemLayoutParam

                        // The first minCount fields get a hint marked as required; with minCount 2
                        // and maxCount 4, fields 0 and 1 are marked.
                        if (index < minCount) {
                            this.setHintText("${context.resources.getString(io.lorralor.sdk.common.R.string.common_text_answer)} (${context.resources.getString(io.lorralor.sdk.common.R.string.common_text_required)})")
                        } else {
                            this.setHintText(context.resources.getString(io.lorralor.sdk.common.R.string.common_text_answer))
                        }
                    }
                    addKeyboardShowListener(valueField)
                    binding.shortFormContainer.addView(valueField)
                    valueField.setInputType(getKeyboardType(it.question))
                    valueField.getTextField().setText(tempShortFormAnswers[index])
                    valueField.getTextField().isFocusableInTouchMode = true
                    valueField.editText?.isSingleLine = true
                    // Each change replaces this field's slot, copies the whole list into answers,
                    // saves the question and notifies the caller; a null text is ignored.
                    valueField.setOnTextChangedCallBack { text ->
                        text?.also { _ ->
                            tempShortFormAnswers.removeAt(valueField.tag as Int)
                            tempShortFormAnswers.add(valueField.tag as Int, text)
                            it.answers = tempShortFormAnswers.toList()
                            KmmSurveyDataManager.updateSurveyQuestionWith(it)
                            callback.invoke(it)
                        }
                    }
                    // Only the last field finishes editing; every earlier field offers a next
                    // action instead.
                    if (valueField.tag == maxCount - 1) {
                        valueField.getTextField().imeOptions = EditorInfo.IME_ACTION_DONE
                    } else {
                        valueField.getTextField().imeOptions = EditorInfo.IME_ACTION_NEXT
                    }
                    valueField.getTextField().setOnEditorActionListener { _, actionId, _ ->
                        when (actionId) {
                            EditorInfo.IME_ACTION_DONE -> {
                                valueField.getTextField().clearFocus()
                                Util.hideKeyBoard(context, valueField.getTextField())
                            }
                            EditorInfo.IME_ACTION_NEXT -> {
                                valueField.getTextField().clearFocus()
                                // Focus moves to the container child at tag + 1, if that child
                                // exists and is an MTKBoxedTextField.
                                if (binding.shortFormContainer.childCount > (valueField.tag as Int) + 1) {
                                    (binding.shortFormContainer.getChildAt((valueField.tag as Int) + 1) as? MTKBoxedTextField)?.let {
                                        it.getTextField().requestFocus()
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                        // Returning true consumes every editor action, including ones not handled
                        // above.
                        true
                    }
                }
            }
            // Long Form
            else {
                binding.expandingEditText.visibility = View.VISIBLE
                // Clears text left over from a previous bind before the stored answer is applied.
                binding.expandingEditText.clearTextEdit()
                binding.expandingEditText.setInputType(getKeyboardType(it.question))
                // The first stored answer seeds the field. Each edit is trimmed, so "  hi " is
                // saved as ["hi"]. Blank input sets answers to null and removes the stored answer
                // instead of saving an empty string.
                binding.expandingEditText.setupTextEdit(it.answers?.get(0) as? String, it.question?.openEndRule?.localizedUserInputPlaceHolder_2) { text ->
                    val filteredText = text?.trim()?.let { result ->
                        if (result.isNotEmpty()) {
                            result
                        } else {
                            null
                        }
                    }
                    filteredText?.also { result ->
                        it.answers = listOf(result)
                        KmmSurveyDataManager.updateSurveyQuestionWith(it)
                        callback.invoke(it)
                    }?: kotlin.run {
                        it.answers = null
                        KmmSurveyDataManager.removeAnswer(it)
                        callback.invoke(it)
                    }
                }
                addKeyboardShowListener(binding.expandingEditText)
            }
        }?: kotlin.run {
            // A null question leaves the views exactly as an earlier bind set them.
            return
        }
    }

    /**
     * Every call adds its view as a target, but only the first call on this holder registers the
     * listener. That listener reads the current keyboardTargets, copied before iterating. When the
     * keyboard shows, it asks each focused target to bring its whole bounds on screen.
     */
    private fun addKeyboardShowListener(view: View) {
        keyboardTargets.add(view)
        if (keyboardListenerAdded) return
        keyboardListenerAdded = true
        MTKKeyboardAppearance.addListener { isVisible ->
            // keep the focused field visible above the keyboard
            keyboardTargets.toList().forEach { view ->
                if (isVisible == true && view.hasFocus()) {
                    view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), false)
                }
            }
        }
    }

    private fun getKeyboardType(question: KmmQuestion?): Int {
        // Stays 1 when there is no rule or keyboardType, or when the value is none of the three
        // listed. Flags are combined with bitwise or, so "email" gives 33, and the result is
        // passed to setInputType.
        var keyboardType: Int = 1
        question?.openEndRule?.keyboardType?.apply {
            when (this) {
                "number" -> keyboardType = 2
                "email" -> keyboardType = 1 or 32
                "decimal" -> keyboardType = 2 or 8192
            }
        }
        return keyboardType
    }

    companion object {
        fun from(parent: ViewGroup): OpenEndViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // Inflated without attaching to parent, which leaves attaching the view to the caller.
            val binding = ItemOpenendViewHolderBinding.inflate(layoutInflater, parent, false)
            return OpenEndViewHolder(binding)
        }
    }
}
