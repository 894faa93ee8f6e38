/*
 * Shows an alert dialog with a message, one or two text fields and confirm and cancel buttons, set
 * up through chained setters that return the same fragment. The setters only store values in
 * fields. onCreateDialog inflates the layout and applies those values to an AlertDialog builder,
 * and onStart then sets the button colors and outside-tap cancelling. Confirm passes both fields'
 * text to the confirm callback, cancel runs the cancel callback, and every dismissal runs the
 * dismiss callback. All setters must be called before show, because the values are read only when
 * the dialog is created.
 */
package io.lorralor.sharedmodule.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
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

import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.utils.KmmStrings

class MTKPopupWithInput : DialogFragment() {
    var positive: String? = null
    var positiveColor: Int? = null
    var negative: String? = null
    var negativeColor: Int? = null

    // MARK: Body
    private var bodySpanned: Spanned? = null
    private var bodyString: String? = null

    private var dismissBlock: (() -> Unit)? = null
    private var cancelBlock: (() -> Unit)? = null
    private var confirmBlock: ((String, String) -> Unit)? = null

    /**
     * Controls both setCanceledOnTouchOutside in onStart and whether the button handlers call
     * dismiss themselves.
     */
    var outsideTapToDismiss: Boolean = true

    fun addCancelButtonText(cancelText: String?): MTKPopupWithInput {
        // A null argument becomes the sentinel "DEFAULT", which onCreateDialog swaps for the
        // localized cancel text. A null argument therefore still produces a cancel button, and so
        // does the literal text "DEFAULT".
        this.negative = cancelText ?: "DEFAULT"
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep texts and callbacks across configuration changes such as rotation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = activity?.let {
            val view = View.inflate(activity, R.layout.mtk_shared_edittext_dialog_layout, null)
            dialogView = view
            // The first field is always looked up here. The second is looked up only in the Input
            // 2 step.
            editText1 = view?.findViewById(R.id.edit_text1)

            AlertDialog.Builder(it).apply {
                // MARK: Edit body
                bodyString?.let {
                    // A String body takes priority. The Spanned body is used only when bodyString
                    // is null.
                    setMessage(it)
                } ?: bodySpanned?.let {
                    setMessage(it)
                }

                // MARK: Edit positive
                positive?.let {
                    // With no positive text, the fallback OK button labelled from KmmStrings runs
                    // the confirm callback but has no conditional dismiss.
                    setPositiveButton(it) { dialog, _ ->
                        confirmBlock?.invoke(editText1?.text.toString(), editText2?.text.toString())
                        if (outsideTapToDismiss.not()) {
                            dialog.dismiss()
                        }
                    }
                } ?: setPositiveButton(KmmStrings.get(this@MTKPopupWithInput.context, "common_text_ok")) { _, _ ->
                    confirmBlock?.invoke(editText1?.text.toString(), editText2?.text.toString())
                }

                // MARK: Edit negative
                negative?.let { negative ->
                    val cancel = KmmStrings.get(
                        this@MTKPopupWithInput.context,
                        "common_text_cancel"
                    )
                    // This step runs only when negative is non-null, so without
                    // addCancelButtonText there is no cancel button.
                    setNegativeButton(
                        if (negative == "DEFAULT") cancel else negative
                    ) { dialog, _ ->
                        cancelBlock?.invoke()
                        if (outsideTapToDismiss.not()) {
                            dialog.dismiss()
                        }
                    }
                }

                // MARK: Edit Input 1
                inputType1?.let {
                    // Text, hint and the enabled state of the first field are applied only when
                    // setInput1 supplied an input type. Otherwise the field keeps its layout
                    // settings.
                    editText1?.setText(text1)
                    editText1?.inputType = it
                    editText1?.hint = placeholder1
                    editText1?.isEnabled = editText1Editable
                }

                // MARK: Edit Input 2
                inputType2?.let {
                    // editText2 stays null unless setInput2 was called, and only then is the
                    // second field made visible.
                    editText2 = dialogView?.findViewById(R.id.edit_text2)
                    editText2?.visibility = View.VISIBLE
                    editText2?.inputType = it
                    editText2?.setText(text2)
                    editText2?.hint = placeholder2
                    editText2?.isEnabled = editText2Editable
                }

                // A value of 0 or below adds no limit. For example, 10 caps entry at 10
                // characters. The assignment replaces the field's whole filters array.
                if (maxCharCount1 > 0) {
                    editText1?.filters = arrayOf(InputFilter.LengthFilter(maxCharCount1))
                }

                // This is skipped in effect when editText2 is null, so a limit set without
                // setInput2 does nothing.
                if (maxChatCount2 > 0) {
                    editText2?.filters = arrayOf(InputFilter.LengthFilter(maxChatCount2))
                }

                setView(dialogView)
            }
        }

        // The builder is null when the fragment has no activity, and in that case an exception is
        // thrown instead of a dialog being returned.
        return builder?.create() ?: throw IllegalAccessException("need")
    }

    /**
     * Colors and outside-tap behaviour are applied here, after the dialog exists, because
     * AlertDialog buttons are created only when the dialog is shown.
     */
    override fun onStart() {
        super.onStart()

        positiveColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(it)

        }
        negativeColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
        }

        (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also runs after a confirm or cancel button closes the dialog, so the dismiss
        // callback follows the confirm or cancel callback.
        dismissBlock?.invoke()
    }

    fun setBodyText(body: Spanned): MTKPopupWithInput {
        bodySpanned = body
        return this
    }

    /**
     * Passing null clears the String body, which lets a Spanned body set earlier be shown.
     */
    fun setBodyText(body: String?): MTKPopupWithInput {
        bodyString = body
        return this
    }

    fun setCancelBlock(cancel: () -> Unit): MTKPopupWithInput {
        cancelBlock = cancel
        return this
    }

    fun setCancelButtonColor(color: Int): MTKPopupWithInput {
        negativeColor = color
        return this
    }

    fun setConfirmBlock(confirm: (String, String) -> Unit): MTKPopupWithInput {
        confirmBlock = confirm
        return this
    }

    fun setConfirmButtonColor(color: Int): MTKPopupWithInput {
        positiveColor = color
        return this
    }

    fun setConfirmButtonText(confirm: String?): MTKPopupWithInput {
        positive = confirm
        return this
    }

    fun setDismissBlock(dismiss: () -> Unit): MTKPopupWithInput {
        dismissBlock = dismiss
        return this
    }

    fun setDismissOnOutSideTap(tapToDismiss: Boolean): MTKPopupWithInput {
        outsideTapToDismiss = tapToDismiss
        return this
    }

    /**
     * for edittext 1
     */
    var editText1: EditText? = null
    var text1: String? = null
    var placeholder1: String? = null
    var inputType1: Int? = null

    /**
     * The input type is required because its presence is what makes onCreateDialog apply this text
     * and placeholder.
     */
    fun setInput1(
        text: String?,
        placeHolderText: String?,
        inputType: Int
    ): MTKPopupWithInput {
        this.placeholder1 = placeHolderText
        this.inputType1 = inputType
        this.text1 = text

        return this
    }

    /**
     * for edittext 2
     */
    var editText2: EditText? = null
    var text2: String? = null
    var placeholder2: String? = null
    var inputType2: Int? = null
    var dialogView: View? = null

    fun setInput2(
        text: String?,
        placeHolderText: String?,
        inputType: Int
    ): MTKPopupWithInput {
        this.placeholder2 = placeHolderText
        this.inputType2 = inputType
        this.text2 = text

        return this
    }

    /**
     * A disabled field still passes its text to the confirm callback.
     */
    fun setInput1Enabled(enabled: Boolean): MTKPopupWithInput {
        this.editText1Editable = enabled

        return this
    }

    var editText1Editable = true

    fun setInput2Endabled(enabled: Boolean): MTKPopupWithInput {
        this.editText2Editable = enabled

        return this
    }

    var editText2Editable = true

    var maxCharCount1: Int = 0

    fun setInput1MaxCharCount(count: Int): MTKPopupWithInput {
        this.maxCharCount1 = count

        return this
    }

    var maxChatCount2: Int = 0

    fun setInput2MaxCharCount(count: Int): MTKPopupWithInput {
        this.maxChatCount2 = count

        return this
    }

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // but the added fragment may be lost if that state is restored.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    fun showWithActivity(activity: Activity) {
        // The cast throws ClassCastException when the activity is not a FragmentActivity.
        show((activity as FragmentActivity).supportFragmentManager, "")
    }

    /**
     * Any value that is not an AppCompatActivity, including null, is ignored and nothing is shown.
     */
    fun showWithContext(context: Any?) {

        if (context is AppCompatActivity) {
            show(context.supportFragmentManager, "")
        }
    }

    fun showWithActivity(activity: FragmentActivity) {
        show(activity.supportFragmentManager, "")
    }
}
