/*
 * Builds and shows a dialog fragment with a message, up to two text inputs, and confirm and cancel
 * buttons. Callers chain the setters to fill plain fields, then call one of the show methods.
 * Nothing is drawn until onCreateDialog reads those fields to inflate the layout and configure an
 * AlertDialog. onStart then colors the buttons and sets the outside-tap behavior. On confirm, the
 * current contents of the inputs go to the confirm block, and the dismiss block runs however the
 * fragment is dismissed.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import io.lorralor.sdk.common.R

class MTKPopupWithInput: DialogFragment() {

    /**
     * Called from both the custom-text and the default positive button; while null, pressing
     * confirm calls nothing.
     */
    private var _confirmBlock: ((text1: String, text2: String) -> Unit)? = null
    private var _cancelBlock: (() -> Unit)? = null
    /**
     * Invoked from onDismiss, so it runs for confirm, cancel, back press or an allowed outside tap
     * alike, and after the confirm or cancel block when a button was pressed.
     */
    private var _dismissBlock: (() -> Unit)? = null
    /**
     * Plain message; while non-null it takes precedence, and _spannedText is used only when this
     * is null.
     */
    private var _text: String? = null
    private var _spannedText: Spanned? = null
    /**
     * Applied in onStart through setCanceledOnTouchOutside; the button handlers also read it and
     * call dismiss themselves only when it is false.
     */
    var outsideTapToDismiss: Boolean = true
    var positive: String? = null
    /**
     * Null means no cancel button is added; the marker "DEFAULT" is replaced by the
     * common_text_cancel string when the dialog is built.
     */
    var negative: String? = null
    var negativeColor: Int? = null
    var positiveColor: Int? = null
    var editText1Editable = true
    var editText2Editable = true

    var text1: String? = null
    var placeholder1: String? = null
    var inputType1: Int? = null
    /**
     * Zero or less adds no length filter to the first input.
     */
    var maxCharCount1 = 0

    var text2: String? = null
    var placeholder2: String? = null
    var inputType2: Int? = null
    /**
     * Same rule as maxCharCount1, applied to the second input.
     */
    var maxChatCount2 = 0

    /**
     * Inflated in onCreateDialog; holds both inputs and becomes the dialog's custom view.
     */
    var dialogView: View? = null
    var editText1: EditText? = null
    var editText2: EditText? = null

    // Builder Pattern
    fun setBodyText(body: String?): MTKPopupWithInput {
        this._text = body
        return this
    }

    /**
     * Keeps span styling in the message, but it is shown only while no String body is set.
     */
    fun setBodyText(body: Spanned): MTKPopupWithInput {
        this._spannedText = body
        return this
    }
    fun setConfirmBlock(confirm: ((String, String) -> Unit)): MTKPopupWithInput {
        this._confirmBlock = confirm
        return this
    }

    fun setCancelBlock(cancel: (() -> Unit)): MTKPopupWithInput {
        this._cancelBlock = cancel
        return this
    }

    fun setDismissBlock(dismiss: (() -> Unit)): MTKPopupWithInput {
        this._dismissBlock = dismiss
        return this
    }

    fun setConfirmButtonText(confirm: String): MTKPopupWithInput {
        this.positive = confirm
        return this
    }

    /**
     * A null argument stores the "DEFAULT" marker, so any call, even with null, makes a cancel
     * button appear.
     */
    fun addCancelButtonText(cancelText: String?): MTKPopupWithInput {
        if(cancelText != null) {
            this.negative = cancelText
        } else {
            this.negative = "DEFAULT"
        }
        return this
    }

    fun setConfirmButtonColor(color: Int): MTKPopupWithInput {
        this.positiveColor = color
        return this
    }

    fun setCancelButtonColor(color: Int): MTKPopupWithInput {
        this.negativeColor = color
        return this
    }

    fun setDismissOnOutSideTap(tapToDismiss: Boolean): MTKPopupWithInput {
        this.outsideTapToDismiss = tapToDismiss
        return this
    }

    /*
    * inputType:
    * InputType.TYPE_CLASS_TEXT,
    * InputType.TYPE_TEXT_VARIATION_PASSWORD,
    * InputType.TYPE_CLASS_NUMBER,
    * InputType.TYPE_TEXT_FLAG_CAP_WORDS
    */

    fun setInput1(text: String?, placeHolderText: String?, inputType: Int): MTKPopupWithInput {
        this.placeholder1 = placeHolderText
        this.inputType1 = inputType
        this.text1 = text
        return this
    }

    fun setInput1MaxCharCount(count: Int): MTKPopupWithInput {
        this.maxCharCount1 = count
        return this
    }

    fun setInput2MaxCharCount(count: Int): MTKPopupWithInput {
        this.maxChatCount2 = count
        return this
    }

    /**
     * Calling this is what makes the second field visible, because onCreateDialog only shows it
     * when inputType2 is non-null.
     */
    fun setInput2(text: String?, placeHolderText: String?, inputType: Int): MTKPopupWithInput {
        this.placeholder2 = placeHolderText
        this.inputType2 = inputType
        this.text2 = text

        return this
    }

    /**
     * Maps to EditText.isEnabled, so false blocks editing while the preset text is still passed to
     * the confirm block.
     */
    fun setInput1Enabled(enabled: Boolean): MTKPopupWithInput {
        this.editText1Editable = enabled
        return this
    }

    fun setInput2Endabled(enabled: Boolean): MTKPopupWithInput {
        this.editText2Editable = enabled
        return this
    }
    fun showWithContext(context: Context){
        // Casts without checking, so a context that is not an AppCompatActivity throws
        // ClassCastException; the fragment is added with an empty tag.
        val manager = (context as AppCompatActivity).supportFragmentManager
        this.show(manager, "")
    }

    fun showWithActivity(activity: Activity){
        // Same rule: the Activity must be a FragmentActivity or the cast throws.
        val manager = (activity as FragmentActivity).supportFragmentManager
        this.show(manager, "")
    }

    fun showWithActivity(activity: FragmentActivity){
        val manager = (activity as FragmentActivity).supportFragmentManager
        this.show(manager, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep texts and callbacks across configuration changes such as rotation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the fragment has no activity, builder stays null and the method throws instead of
        // returning a dialog.
        val builder = activity?.let {
            this.dialogView = View.inflate(activity, R.layout.mtk_edittext_dialog_layout2, null)
            // Only the first input is looked up here. editText2 stays null unless inputType2 is
            // set, and while it is null the confirm block receives an empty second argument.
            editText1 = dialogView?.findViewById<EditText>(R.id.edit_text1)

            AlertDialog.Builder(it).apply {
                // Message choice: the String body first, then the Spanned body, otherwise no
                // message.
                _text?.let {
                    setMessage(it)
                } ?: run {
                    _spannedText?.let {
                        setMessage(it)
                    }
                }
                positive?.let {
                    // Passes both fields' current text to the confirm block, then dismisses
                    // explicitly only when outside tap is disabled.
                    setPositiveButton(it) { dialogInterface, _ ->
                        _confirmBlock?.invoke(editText1?.text.toString(), editText2?.text?.toString() ?: "")
                        if(!outsideTapToDismiss) {
                            dialogInterface.dismiss()
                        }
                    }
                } ?: run {
                    // With no custom text, the button shows the common OK string and only forwards
                    // the texts.
                    setPositiveButton(context?.resources?.getString(R.string.common_text_ok)) { _, _ ->
                        _confirmBlock?.invoke(editText1?.text.toString(), editText2?.text?.toString() ?: "")
                    }
                }
                negative?.let {
                    // Example: addCancelButtonText(null) stores "DEFAULT", which resolves here to
                    // common_text_cancel, while addCancelButtonText("Later") shows "Later".
                    val negativeText = if(it == "DEFAULT") context?.resources?.getString(R.string.common_text_cancel) else it
                    setNegativeButton(negativeText) { dialogInterface, _ ->
                        _cancelBlock?.invoke()
                        if(!outsideTapToDismiss) {
                            dialogInterface.dismiss()
                        }
                    }
                }
                // Setter values are read only here, so the order of builder calls does not matter
                // as long as they all come before show.
                inputType1?.let {
                    editText1?.setText(this@MTKPopupWithInput.text1)
                    editText1?.inputType = it
                    editText1?.hint = this@MTKPopupWithInput.placeholder1
                    editText1?.isEnabled = this@MTKPopupWithInput.editText1Editable
                }

                inputType2?.let {
                    editText2 = dialogView?.findViewById<EditText>(R.id.edit_text2)
                    editText2?.visibility = View.VISIBLE
                    editText2?.inputType = it
                    editText2?.setText(this@MTKPopupWithInput.text2)
                    editText2?.hint = this@MTKPopupWithInput.placeholder2
                    editText2?.isEnabled = this@MTKPopupWithInput.editText2Editable
                }
                // Filters are set after the preset text, so with maxCharCount1 = 5 and text1
                // "abcdefg" the field starts with all seven characters and only later edits are
                // limited.
                if(maxCharCount1 > 0) {
                    editText1?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharCount1))
                }
                if(maxChatCount2 > 0) {
                    editText2?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxChatCount2))
                }
                // The custom view is attached last, so it carries every input setting made above.
                setView(dialogView)
            }
        }

        return builder?.create() ?: throw IllegalAccessException("need")
    }

    override fun onStart() {
        // super.onStart shows the dialog, and the AlertDialog buttons exist only after that, so
        // the coloring must follow this call.
        super.onStart()
        // The positive text always gets a color: positiveColor if set, otherwise
        // mtk_common_primaryColor. The negative button keeps its theme color unless negativeColor
        // is set.
        positiveColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(it)
        } ?: run {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(this.resources.getColor(R.color.mtk_common_primaryColor))
        }
        negativeColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
        }

        (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        _dismissBlock?.invoke()
    }

    // Commits allowing state loss instead of the default show()
    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment in a transaction that commits even after the activity has saved its
        // state, where a plain commit would throw.
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }
}
