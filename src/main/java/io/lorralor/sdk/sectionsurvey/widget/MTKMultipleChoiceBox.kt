/*
 * Keeps the box's type, selection and text in its own fields, so a tap can flip and report the
 * state without asking the holder. setChoice picks the one visible selector and loads the image,
 * and setOnTap installs the toggle. setMultipleChoiceBox and setRankChoiceBox redraw the box from
 * outside. For the last text entry, textString returns the typed text, and focus and text
 * listeners report it as it changes.
 */
package io.lorralor.sdk.sectionsurvey.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemMultipleChoiceCellBinding
import io.lorralor.sharedmodule.model.KmmChoice

/**
 * One choice of a multiple-choice or rank-order cell: a check box, a radio button or a rank box
 * beside the choice text (and its image), or, set up as the last text entry, a box whose answer is
 * typed into a text field. A tap toggles the box and reports the new state; the holder then
 * redraws every box from its answers.
 */
class MTKMultipleChoiceBox(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        /**
         * Chooses which of the check box, radio button and rank layout setChoice shows; null shows
         * none of them.
         */
        enum class BoxType { checkBox, radioButton, rank }
    }

    private val binding = ItemMultipleChoiceCellBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Read on each tap to choose between a rank toggle and a plain one.
     */
    private var boxType: BoxType? = null
    private var isSelectedBox = false
    /**
     * Set only by setAsLastTextEntry and never cleared in this class; textString and
     * clearLastTextEntryInput depend on it.
     */
    private var isLastTextEntry = false
    private var choiceText: String? = null

    /** The answer this box stands for: the choice text, or the typed text of the last text entry. */
    val textString: String?
        get() = if (isLastTextEntry) binding.lastTextEntry.text?.toString() else choiceText

    /**
     * The type is set first, since setChoice picks the visible selector. setOnTap then replaces
     * any earlier click listener, so only the newest callback hears taps.
     */
    fun setMultipleChoiceBox(choice: KmmChoice, boxType: BoxType?, selected: Boolean, callback: (Boolean) -> Unit) {
        setChoice(choice, boxType)
        setMultipleChoiceBox(selected)
        setOnTap(callback)
    }

    fun setMultipleChoiceBox(selected: Boolean) {
        isSelectedBox = selected
        // Both selectors take the state whichever one is visible, so a later type change still
        // shows the right state.
        binding.checkbox.isChecked = selected
        binding.radioButton.isChecked = selected
        binding.mainContainer.changeBorderColorTo(resources.getColor(if (selected) R.color.mtk_common_primaryColor else R.color.mtk_common_baseGrayColor))
    }

    fun setRankBox(choice: KmmChoice, orderText: Int, isSelected: Boolean, callback: (Boolean) -> Unit) {
        setChoice(choice, BoxType.rank)
        setRankChoiceBox(isSelected, orderText)
        setOnTap(callback)
    }

    /** A ranked box shows its rank on the primary colour; an unranked one the rank it would get. */
    fun setRankChoiceBox(selected: Boolean, rank: Int) {
        setMultipleChoiceBox(selected)
        // A tap reads this text back as the rank to keep.
        binding.rankNumber.text = "$rank"
        binding.rankBoxLayout.changeBGColorTo(resources.getColor(if (selected) R.color.mtk_common_primaryColor else R.color.mtk_common_base2GrayColor))
    }

    fun setAsLastTextEntry(
        context: Context,
        placeHolder: String?,
        initialText: String?,
        errorMessage: String?,
        boxType: BoxType,
        itemOnChecked: (Boolean) -> Unit,
        itemOnFocusChanged: (Boolean, String?) -> Unit,
        onTextChanged: (String?) -> Unit
    ) {
        isLastTextEntry = true
        // The placeholder, or the default prompt, becomes choiceText, while textString still
        // returns the typed text.
        setChoice(KmmChoice(text = placeHolder ?: context.getString(R.string.common_text_write_your_answer)), boxType)
        binding.lastTextEntry.visibility = View.VISIBLE
        placeHolder?.let { binding.lastTextEntry.hint = it }
        // Set before this call's watcher is added, so this text reports no change.
        binding.lastTextEntry.setText(initialText)
        errorMessage?.let { binding.lastTextEntry.error = it }
        // Selected only when initialText has non-blank text; null, empty or blank text leaves the
        // box unselected. A rank box shows 1.
        if (boxType == BoxType.rank) setRankChoiceBox(!initialText.isNullOrBlank(), 1) else setMultipleChoiceBox(!initialText.isNullOrBlank())
        setOnTap(itemOnChecked)
        binding.lastTextEntry.setOnFocusChangeListener { _, hasFocus -> itemOnFocusChanged(hasFocus, textString) }
        // Each call adds another watcher, while the focus listener replaces the earlier one.
        binding.lastTextEntry.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = onTextChanged(s?.toString())
        })
    }

    /**
     * True focuses the field and asks for the keyboard; false clears focus and hides the keyboard
     * of the field's window.
     */
    fun lastTextEntryFocus(focus: Boolean) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (focus) {
            binding.lastTextEntry.requestFocus()
            inputMethodManager.showSoftInput(binding.lastTextEntry, InputMethodManager.SHOW_IMPLICIT)
        } else {
            binding.lastTextEntry.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(binding.lastTextEntry.windowToken, 0)
        }
    }

    /** Empties the text field of the last text entry; other boxes have none. */
    fun clearLastTextEntryInput() {
        // Skips a field that is already empty, so no extra afterTextChanged reaches onTextChanged.
        if (isLastTextEntry && !binding.lastTextEntry.text.isNullOrEmpty()) binding.lastTextEntry.setText("")
    }

    private fun setChoice(choice: KmmChoice, boxType: BoxType?) {
        this.boxType = boxType
        choiceText = choice.getLocalizedChoiceText()
        binding.choiceText.text = choiceText
        binding.checkbox.visibility = if (boxType == BoxType.checkBox) View.VISIBLE else View.GONE
        binding.radioButton.visibility = if (boxType == BoxType.radioButton) View.VISIBLE else View.GONE
        binding.rankBoxLayout.visibility = if (boxType == BoxType.rank) View.VISIBLE else View.GONE
        // The image and spinner are shown only for a non-blank URL; completion and failure both
        // hide the spinner on the main thread.
        choice.getLocalizedImageUrl()?.takeIf { it.isNotBlank() }?.let { url ->
            binding.choiceImageView.visibility = View.VISIBLE
            binding.circularLoading.visibility = View.VISIBLE
            ImageLoader.get(context).load(url, binding.choiceImageView, onComplete = { Util.runOnMainThread { binding.circularLoading.visibility = View.GONE } },
                onFailed = { Util.runOnMainThread { binding.circularLoading.visibility = View.GONE } })
        }
    }

    private fun setOnTap(callback: (Boolean) -> Unit) {
        binding.mainContainer.setOnClickListener {
            Util.addHaptic(it)
            // A rank box keeps its shown number, or 1 if the text is not a number. For example, a
            // box showing 3 that is tapped while unselected becomes selected with 3 and reports
            // true.
            if (boxType == BoxType.rank) setRankChoiceBox(!isSelectedBox, binding.rankNumber.text.toString().toIntOrNull() ?: 1)
            else setMultipleChoiceBox(!isSelectedBox)
            callback(isSelectedBox)
        }
    }
}
