/*
 * Binds a constant-sum survey question to one numeric input row per prefix, with a running total
 * shown against the question's target total. onBind fills tempAnswers from the saved answers, or
 * with zeros, then builds the rows, prefills positive values and wires keyboard navigation. When a
 * row loses focus, its text is parsed into tempAnswers and the total is redrawn. The answers are
 * then written back to the question, sent to KmmSurveyDataManager and passed to the callback. When
 * the keyboard hides, focus is cleared on every registered field, so that same commit path runs.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.custom.MTKKeyboardAppearance
import io.lorralor.sdk.sectionsurvey.databinding.ItemConstantSumCellBinding
import io.lorralor.sdk.sectionsurvey.databinding.ItemConstantSumViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import kotlin.math.round

class ConstantSumViewHolder(private val binding: ItemConstantSumViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Set on each bind; it picks Float or Int values, the hint text and the total's format.
     */
    var isDecimal = false
    /**
     * One map per row with "prefix" and "value", looked up by row index, so its order must match
     * localizedPrefixes.
     */
    var tempAnswers:MutableList<Map<String, Any>> = mutableListOf()
    /**
     * The fields whose focus is cleared when the keyboard hides; onBind empties it before adding
     * the new rows.
     */
    private val keyboardTargets: MutableList<View> = mutableListOf()
    /**
     * Keeps the global keyboard listener to one registration for the life of this holder.
     */
    private var keyboardListenerAdded = false

    companion object {
        /**
         * Inflates without attaching to the parent, which is left to the list that hosts the
         * holder.
         */
        fun from(parent: ViewGroup): ConstantSumViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemConstantSumViewHolderBinding.inflate(layoutInflater, parent, false)
            return ConstantSumViewHolder(binding)
        }
    }

    fun onBind(context: Context, question: KmmSurveyQuestion, callback:(KmmSurveyQuestion) -> Unit) {
        this.setHeaderArea(question)
        this.setAttachmentInteractions()
        this.setQuestionNumberAndGuideText(context, question)

        question.question?.let { info ->
            // ### Settings
            val localizedPrefixes = info.fillBlankRule?.localizedPrefixes_2
            val localizedSuffixes = info.fillBlankRule?.localizedSuffixes_2
            // When this is null, updateProgress shows the total view but never sets its text or
            // colour.
            val totalNumber = info.fillBlankRule?.totalNumber?.toFloat()
            val answerType:String = info.fillBlankRule?.answerType ?: "number"
            isDecimal = answerType == "decimal"

            // ## Settings Data Model
            question.answers?.let {
                // Saved answers are reused as they are, so each saved entry must hold a "value"
                // the cells can read.
                this.tempAnswers = (it as List<Map<String, Any>>).toMutableList()
            } ?: run {
                // With no saved answers, each prefix starts at 0 or 0F, depending on the answer
                // type.
                this.tempAnswers.clear()
                localizedPrefixes?.let { list ->
                    for (k in list) {
                        if (isDecimal)
                            tempAnswers.add(mapOf("prefix" to k, "value" to 0F))
                        else
                            tempAnswers.add(mapOf("prefix" to k, "value" to 0))
                    }
                }
            }
            // Container clear
            keyboardTargets.clear()
            // The holder is reused, so the old rows are removed before the new ones are added.
            binding.constantSumContainer.removeAllViews()

            // 부모 뷰에 구분선 설정
            Util.setDivider(binding.constantSumContainer, true, 36)
            localizedPrefixes?.forEachIndexed { index, prefix ->
                val cellBinding: ItemConstantSumCellBinding = ItemConstantSumCellBinding.inflate(LayoutInflater.from(context))
                cellBinding.root.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The row and its field are tagged with the same index that tempAnswers uses.
                cellBinding.root.tag = index
                cellBinding.evNumber.tag = index
                binding.constantSumContainer.addView(cellBinding.root)

                cellBinding.tvPrefix.text = prefix
                cellBinding.tvSuffix.text = localizedSuffixes?.get(index)

                // 미리 응답한 값이 존재하면 세팅
                tempAnswers[index]["value"]?.let { it ->
                    when (it) {
                        is Float -> if (it > 0) {cellBinding.evNumber.setText(it.toString())}
                        is Int -> if (it > 0) {cellBinding.evNumber.setText(it.toString())}
                    }
                }
                // The hint only shows while a field is empty; zero values are never prefilled.
                cellBinding.evNumber.hint = if (isDecimal) "0.00" else "0"
                // Progress 업데이트
                updateProgress(context, totalNumber)

                // For three prefixes, rows 0 and 1 get NEXT and row 2 gets DONE.
                if (index < localizedPrefixes.size-1) {
                    cellBinding.evNumber.imeOptions = EditorInfo.IME_ACTION_NEXT
                } else {
                    cellBinding.evNumber.imeOptions = EditorInfo.IME_ACTION_DONE
                }
                // NEXT에서 동작
                cellBinding.evNumber.setOnEditorActionListener { textView, actionId, _ ->
                    when (actionId) {
                        EditorInfo.IME_ACTION_NEXT -> {
                            textView?.clearFocus()
                            // Finds the row at index+1 and moves focus there; clearing focus first
                            // triggers the commit listener below.
                            for (i in 0 until binding.constantSumContainer.childCount) {
                                if (i == (index+1)) {
                                    val next = binding.constantSumContainer.getChildAt(i).findViewById<EditText>(R.id.ev_number)
                                    next.requestFocus()
                                    break
                                }
                            }
                        }
                        EditorInfo.IME_ACTION_DONE -> {
                            textView?.clearFocus()
                            Util.hideKeyBoard(context, textView)
                        }
                        else -> { }
                    }
                    // Returning true consumes every action, so the IME's default handling never
                    // runs.
                    return@setOnEditorActionListener true
                }

                // Losing focus is the only place where typed text reaches tempAnswers and the
                // saved question.
                cellBinding.evNumber.setOnFocusChangeListener { _ , hasFocus ->
                    if (!hasFocus) {
                        // 포커스가 벗어난 경우 처리
                        val value = cellBinding.evNumber.text.toString()
                        // An emptied field resets its entry to zero rather than keeping the old
                        // value.
                        if (value.isBlank()) {
                            if (isDecimal)
                                this.tempAnswers[index] = mapOf("prefix" to prefix, "value" to 0F)
                            else
                                this.tempAnswers[index] = mapOf("prefix" to prefix, "value" to 0)
                        } else {
                            // If the text does not parse in the current mode, the entry is left
                            // unchanged, but the total is still redrawn and the answers still
                            // saved.
                            if (isDecimal && value.toFloatOrNull() != null) {
                                val floatValue = value.toFloat()
                                // Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314,
                                // and gives 3.14.
                                val roundedFloat = round(floatValue * 100) / 100
                                this.tempAnswers[index] = mapOf("prefix" to prefix, "value" to roundedFloat)
                                // Shows the rounded value so the field matches what is stored.
                                cellBinding.evNumber.setText(roundedFloat.toString())
                            } else if (!isDecimal && value.toIntOrNull() != null) {
                                this.tempAnswers[index] = mapOf("prefix" to prefix, "value" to value.toInt())
                            }
                        }
                        // Update Progress
                        updateProgress(context, totalNumber)
                        // 입력된 값을 저장
                        question.answers = this.tempAnswers.toList()
                        // Saves the updated question before the callback receives it.
                        KmmSurveyDataManager.updateSurveyQuestionWith(question)
                        callback(question)
                        println(tempAnswers)
                    }
                }
                addKeyboardShowListener(cellBinding.evNumber)
            }
        }
    }

    private fun addKeyboardShowListener(view: View) {
        // Drop focus when the keyboard goes away so the entered value is committed
        keyboardTargets.add(view)
        // Later binds only add targets; the single listener reads the shared list.
        if (keyboardListenerAdded) return
        keyboardListenerAdded = true
        MTKKeyboardAppearance.addListener { isKeyboardShown ->
            if (!isKeyboardShown) {
                // Works on a copy of the list, then clears focus on each field to force its
                // commit.
                keyboardTargets.toList().forEach { it.clearFocus() }
            }
        }
    }

    /**
     * Sums every Float or Int value in tempAnswers; any other type counts as zero.
     */
    fun updateProgress(context: Context, total: Float?) {
        binding.tvTotalNumber.visibility = View.VISIBLE
        total?.let { total_value ->
            var sum = 0.0
            tempAnswers.forEach { map ->
                val value = map["value"]
                when (value) {
                    is Float -> sum += value
                    is Int -> sum += value
                    else -> {}
                }
            }
            // Rounds the sum to two decimals: 1.5 plus 2.25 gives 375 after scaling, so 3.75.
            val roundSunm = round(sum * 100) / 100
            // The text and colour changes are posted to the main thread.
            Util.runOnMainThread {
                if (isDecimal) {
                    binding.tvTotalNumber.text =
                        "$roundSunm  / $total_value"
                } else {
                    // In integer mode, a sum of 3 and 4 with a total of 10 shows "7 / 10".
                    binding.tvTotalNumber.text =
                        "${roundSunm.toInt()} / ${total_value.toInt()}"
                }

                // The total turns red only when the rounded sum is above the target; equal to the
                // target keeps the normal colour.
                if (roundSunm > total_value) {
                    binding.tvTotalNumber.setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_baseRedColor))
                } else {
                    binding.tvTotalNumber.setTextColor(context.resources.getColor(io.lorralor.sdk.common.R.color.mtk_common_baseTextColor))
                }
            }
        }
    }
}
