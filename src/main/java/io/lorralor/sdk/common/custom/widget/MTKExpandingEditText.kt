/*
 * An input widget that wraps an edit text inflated through view binding and attached to itself.
 * setupTextEdit registers the widget as the field's own TextWatcher, loads the initial text
 * through HtmlUtil, sets the hint and makes taps on the base layout focus the field. Edits reach
 * callBack only from afterTextChanged while the field has focus, so setText calls made while it is
 * unfocused, from setup or clearTextEdit, do not fire it. keyboardType lives in the companion
 * object, so every instance shares it.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.databinding.MtkExpandingEditTextBinding
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util

class MTKExpandingEditText(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), TextWatcher {
    val binding : MtkExpandingEditTextBinding = MtkExpandingEditTextBinding.inflate(LayoutInflater.from(context), this, true)


    fun setInputType(type: Int) {
    }

    fun clearTextEdit() {
        binding.editText.setText("")
    }

    companion object{
        var keyboardType = KeyBoardType.general

        enum class KeyBoardType {
            email, number, decimal, general
        }
    }

    var callBack : ((String) -> Unit)? = null
    fun setupTextEdit(text: String?, customPlaceholder: String?, onTextChangedCallback: ((String) -> Unit)?) {
        // The watcher is removed before being added, so calling setup again keeps a single
        // registration.
        binding.editText.removeTextChangedListener(this)
        binding.editText.addTextChangedListener(this)
        binding.editText.isFocusableInTouchMode = true
        callBack = onTextChangedCallback

        // When text is null, the field keeps whatever it already holds.
        text?.let {
            binding.editText.setText(HtmlUtil.getHTMLTextFromText(it))
        }


        // An empty string is not null, so it sets an empty hint instead of the default.
        customPlaceholder?.let {
            binding.editText.hint = it
        } ?: run {
            binding.editText.hint = context.resources.getString(R.string.common_text_write_your_answer)
        }


        binding.baseLayout.setOnClickListener { view ->
            Util.addHaptic(view)
            binding.editText.requestFocus()
        }
    }

    val text: String
        get() = binding.editText.text.toString()
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // The focus check filters out programmatic changes made while the user is not editing.
        if (binding.editText.hasFocus()) callBack?.invoke(s.toString())
    }


}
