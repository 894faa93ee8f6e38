/*
 * Shows a modal AlertDialog with one text field, an optional title and message, and positive and
 * negative buttons, and reports the typed text through callbacks. The positive button passes the
 * field's current text to confirmResultBlock and the negative one calls cancelBlock. dismissBlock
 * runs whenever the dialog closes. onStart recolors both buttons once the dialog exists.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import io.lorralor.sdk.common.R

class MTKSimpleDialogTextInput(
    val title: String? = null
,    val text: String? = null
,    val positive: String? = null
,    val positiveColor: Int? = null
,    val placeHolderText: String = ""
,    val negative: String? = null
,    val negativeColor: Int? = null
,      var confirmResultBlock: ((inputtedText: String)->Unit)? = null
 ,   var cancelBlock: (()->Unit)? = null
,   var dismissBlock: (()->Unit)? = null
) : DialogFragment() {

    /**
     * Set by onCreateDialog and null before it runs, so setInputType only works once the dialog
     * has been built.
     */
    var dialogView : View? = null
    var editText : EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep texts and callbacks across configuration changes such as rotation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Throws when the fragment has no activity, because the builder needs one as its context.
        val builder = AlertDialog.Builder(activity ?:throw IllegalAccessException("need"))

        // Inflated without a parent; setView below attaches it to the dialog.
        dialogView = View.inflate(activity , R.layout.mtk_edittext_dialog_layout,null)
        editText = dialogView?.findViewById(R.id.edit_text)
        editText?.hint = placeHolderText

        title ?. let { builder.setTitle(it) }
        text ?. let{ builder.setMessage(it) }
        // With no positive label the shared OK string is used; both branches read the field's text
        // at the moment of the click.
        if (positive == null) {
            builder.setPositiveButton(getString(R.string.common_text_ok)) { dialog, which ->
                confirmResultBlock?.invoke(editText?.text.toString())
            }
        }
        else {
            builder.setPositiveButton(positive) { dialog, which ->
                confirmResultBlock?.invoke(editText?.text.toString())
            }
        }
        // Falls back to the shared cancel string when no negative label is given.
        if (negative == null) {
            builder.setNegativeButton(getString(R.string.common_text_cancel)) { dialog, which ->
                cancelBlock?.invoke()
            }
        }
        else {
            builder.setNegativeButton(negative) { dialog, which ->
                cancelBlock?.invoke()
            }
        }

        builder.setView(dialogView)
        return builder.create()
    }

    /**
     * Does nothing until onCreateDialog has filled editText, because of the safe call.
     */
    fun setInputType(inputType : Int) {
        this.editText?.inputType = inputType

    }

    /**
     * AlertDialog buttons dismiss the dialog, so dismissBlock also runs after confirmResultBlock
     * or cancelBlock.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissBlock?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // super.onStart shows the dialog first, which is why getButton returns the buttons here;
        // positiveColor is used as a color value, not a resource id.
        if (this.positiveColor != null) (this.getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor)
        else (this.getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.mtk_common_primaryColor))
        if (this.negativeColor != null) (this.getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor)
        else (this.getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.mtk_common_base2TextColor))
    }
}
