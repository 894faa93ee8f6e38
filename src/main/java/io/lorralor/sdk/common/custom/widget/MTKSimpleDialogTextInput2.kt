/*
 * Shows a modal AlertDialog with two text fields, an optional title and message, and positive and
 * negative buttons, and hands both typed strings back through callbacks. onCreateDialog inflates
 * the two-field layout, gives each field its own hint and wires the buttons. The positive button
 * passes the first field's text and then the second field's text to confirmResultBlock, and the
 * negative button calls cancelBlock. dismissBlock runs whenever the dialog closes, and onStart
 * recolors the buttons after they exist.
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

class MTKSimpleDialogTextInput2(
    val title: String? = null
,    val text: String? = null
,    val positive: String? = null
,    val positiveColor: Int? = null
,    val placeHolderText1: String = ""
,    val placeHolderText2: String = ""
,    val negative: String? = null
,    val negativeColor: Int? = null
,      var confirmResultBlock: ((inputtedText1: String, inputtedText2: String)->Unit)? = null
 ,   var cancelBlock: (()->Unit)? = null
,   var dismissBlock: (()->Unit)? = null
) : DialogFragment() {

    /**
     * These views are filled only in onCreateDialog and stay null until then.
     */
    var dialogView : View? = null
    var editText1 : EditText? = null
    var editText2 : EditText? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep texts and callbacks across configuration changes such as rotation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Throws when the fragment is not attached to an activity, since the builder needs one as
        // its context.
        val builder = AlertDialog.Builder(activity ?:throw IllegalAccessException("need"))

        dialogView = View.inflate(activity , R.layout.mtk_edittext_dialog_layout2,null)
        editText1 = dialogView?.findViewById(R.id.edit_text1)
        editText2 = dialogView?.findViewById(R.id.edit_text2)

        // Each hint comes from its own constructor parameter, and both default to empty text.
        editText1?.hint = placeHolderText1
        editText2?.hint = placeHolderText2

        title ?. let { builder.setTitle(it) }
        text ?. let{ builder.setMessage(it) }
        // Without a positive label the shared OK string is used; either branch reads both fields
        // when the button is clicked, not when the dialog is built.
        if (positive == null) {
            builder.setPositiveButton(getString(R.string.common_text_ok)) { dialog, which ->
                confirmResultBlock?.invoke(editText1?.text.toString(), editText2?.text.toString())
            }
        }
        else {
            builder.setPositiveButton(positive) { dialog, which ->
                confirmResultBlock?.invoke(editText1?.text.toString(), editText2?.text.toString())
            }
        }
        // Falls back to the shared cancel string when no negative label is supplied.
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

        builder.setView(this.dialogView)
        return builder.create()
    }

    /**
     * Dismissal also follows either button tap, so dismissBlock runs after confirmResultBlock or
     * cancelBlock.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissBlock?.invoke()
    }

    /**
     * The buttons exist only after the dialog is shown, which super.onStart does, so the
     * recoloring must come after it.
     */
    override fun onStart() {
        super.onStart()
        // A given positiveColor or negativeColor is used directly as a color value; otherwise the
        // shared primary color or base2 text color is used.
        if (this.positiveColor != null) (this.getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor)
        else (this.getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.mtk_common_primaryColor))
        if (this.negativeColor != null) (this.getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor)
        else (this.getDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.mtk_common_base2TextColor))
    }
}
