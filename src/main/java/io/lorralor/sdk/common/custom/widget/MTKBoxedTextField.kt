/*
 * Wraps an inflated inner text field and layout so callers configure hint, input type, end icon,
 * filters and listeners through one view. There are two text-watch paths. addTextChangeListener
 * attaches a fresh watcher on each call. setOnTextChangedCallBack registers this view itself as
 * the watcher and keeps one stored callback, and afterTextChanged forwards the full text to it.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo

import com.google.android.material.textfield.TextInputLayout

import io.lorralor.sdk.common.databinding.MtkTextInputLayoutBinding

open class MTKBoxedTextField: TextInputLayout, TextWatcher {

    val binding = MtkTextInputLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var textChangeCallback: ((String) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setHintText(hint: String) {
        binding.baseLayoutInternal.hint = hint
    }
    fun getTextField() = binding.textFieldInternal

    fun setInputType(inputType: Int) {
        binding.textFieldInternal.inputType = inputType
    }

    fun setPasswordToggle(enable: Boolean) {
        if(enable) {
            binding.baseLayoutInternal.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            // Enabling also switches to password input; disabling changes only the end icon and
            // leaves the input type as it was.
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        } else {
            binding.baseLayoutInternal.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
        }
    }

    fun disableEmoji() {
        // Assigns a new filter array, replacing any filters set earlier on the field.
        binding.textFieldInternal.filters = arrayOf<InputFilter>(EmojiExcludeFilter())
    }

    fun getText(): String {
        return "${binding.textFieldInternal.text}"
    }

    fun addTextChangeListener(beforeBlock: ((CharSequence?, Int, Int, Int) -> Unit)?, changeBlock: ((CharSequence?, Int, Int, Int) -> Unit)?, afterBlock: ((Editable?) -> Unit)?) {
        // Each call adds another watcher and keeps no reference to it, so earlier watchers stay
        // attached.
        binding.textFieldInternal.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeBlock?.invoke(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changeBlock?.invoke(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                afterBlock?.invoke(s)
            }
        })
    }
    
    fun setRightDrawble(id: Int, onClickListener: View.OnClickListener) {
        binding.baseLayoutInternal.run {
            setEndIconDrawable(id)
            isEndIconVisible = true
            endIconDrawable?.setBounds(5, 5, 5, 5)
            setEndIconOnClickListener { v -> onClickListener.onClick(v) }
        }
    }

    fun setFocusChangeListener(callback:(v: View, focus: Boolean) -> Unit) {
        // Replaces any focus listener previously set on the inner field.
        binding.textFieldInternal.onFocusChangeListener = OnFocusChangeListener { v, focus ->
            callback.invoke(v, focus)
        }
    }

    fun setOnTextChangedCallBack(callback: (String) -> Unit) {
        // Removing first keeps this view registered only once however often the callback is set; a
        // later call replaces the stored callback.
        binding.textFieldInternal.removeTextChangedListener(this)
        binding.textFieldInternal.addTextChangedListener(this)
        this.textChangeCallback = callback
    }

    /**
     * SETTING CALLBACK ON IME DONE BTN
     * */
    fun setImeDoneActionCallBack(callback: (String) -> Unit) {
        // Forces single-line plain text, which overrides a password input type set earlier.
        binding.textFieldInternal.run {
            maxLines = 1
            inputType = InputType.TYPE_CLASS_TEXT
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener { v, actionId, _ ->
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    callback.invoke(v.text.toString())
                }
                // Returning true consumes every editor action, not just Done.
                true
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        this.textChangeCallback?.invoke("$s")
    }

    private class EmojiExcludeFilter: InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            for (i in start until end) {
                val type = Character.getType(source[i])
                // Any surrogate or other-symbol character rejects the whole inserted chunk:
                // pasting "hi" followed by an emoji inserts nothing, because the emoji is a
                // surrogate pair.
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
            }
            // Returning null keeps the source text unchanged.
            return null
        }
    }
}
