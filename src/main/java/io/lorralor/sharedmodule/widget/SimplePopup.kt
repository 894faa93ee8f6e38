/*
 * Confirmation dialog fragment that is configured through chained setters and then built into an
 * AlertDialog when the fragment creates its dialog. Texts and callbacks sit in fields.
 * onCreateDialog reads them to choose which buttons exist, onStart applies button colors and the
 * outside-tap rule, and the shared click handlers in the companion run the matching callback.
 * Setters take effect when the dialog is built, so they belong before show.
 */
package io.lorralor.sharedmodule.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.lorralor.sharedmodule.utils.KmmStrings

class SimplePopup : DialogFragment() {

    private var title: String? = null
    private var bodyText: String? = null
    private var spannedBody: Spanned? = null
    var positive: String? = null
    var positiveColor: Int? = null
    var negative: String? = null
    var negativeColor: Int? = null
    var thirdText: String? = null
    var thirdColor: Int? = null
    private var confirmBlock: (() -> Unit)? = null
    private var cancelBlock: (() -> Unit)? = null
    private var thirdButtonBlock: (() -> Unit)? = null
    private var dismissBlock: (() -> Unit)? = null
    /**
     * Read in onStart and by every click handler: false disables cancel on outside tap and makes
     * each handler dismiss the dialog itself.
     */
    var outsideTapToDismiss: Boolean = true

    /**
     * Unlike the other setters, a null argument keeps the current negative text instead of
     * clearing it.
     */
    fun addCancelButtonText(cancelText: String?): SimplePopup {
        cancelText?.let {
            negative = cancelText
        }
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep texts and callbacks across configuration changes such as rotation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs an attached activity; without one the method throws instead of building a dialog.
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            title?.let { title ->
                builder.setTitle(title)
            }
            // A plain string body takes precedence; the spanned body is used only when bodyText is
            // null.
            bodyText?.let {bodyText ->
                builder.setMessage(bodyText)
            } ?: spannedBody?.let {spannedBody ->
                builder.setMessage(spannedBody)
            }
            // A positive button always exists: without custom text it falls back to the shared OK
            // label and still runs confirmBlock.
            positive?.let {positiveText ->
                builder.setPositiveButton(positiveText) { d, w -> onPositiveClick(this, d, w) }
            } ?: builder.setPositiveButton(KmmStrings.get(context, "common_text_ok")) { d, w ->
                onDefaultPositiveClick(this, d, w)
            }
            thirdText?.let {
                builder.setNeutralButton(it) { d, w -> onThirdClick(this, d, w) }
            }
            // The negative button appears only with custom text or a cancel block; with only the
            // block, it uses the KmmStrings cancel label.
            negative?.let {negativeText ->
                builder.setNegativeButton(negativeText) { d, w -> onCancelClick(this, d, w) }
            } ?: cancelBlock?.let { cancelBlock ->
                builder.setNegativeButton(KmmStrings.cancel(context)) { d, w -> onCancelBlockClick(cancelBlock, this, d, w) }
            }
            builder.create()
        } ?: throw IllegalAccessException("need")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether it comes from a button, a back press or an outside tap.
        dismissBlock?.invoke()
    }

    override fun onStart() {

        super.onStart()
        // Colors are set here because the buttons exist only after super.onStart() has shown the
        // dialog.
        positiveColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(it)
        }
        negativeColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
        }
        thirdColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(it)
        }
        (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)
    }

    fun setBodyText(body: Spanned): SimplePopup {
        this.spannedBody = body
        return this
    }

    fun setBodyText(body: String?): SimplePopup {
        this.bodyText = body
        return this
    }

    fun setCancelBlock(cancel: (() -> Unit)?): SimplePopup {
        this.cancelBlock = cancel
        return this
    }

    fun setCancelButtonColor(color: Int): SimplePopup {
        this.negativeColor = color
        return this
    }

    fun setConfirmBlock(confirm: (() -> Unit)?): SimplePopup {
        this.confirmBlock = confirm
        return this
    }

    fun setConfirmButtonColor(color: Int): SimplePopup {
        this.positiveColor = color
        return this
    }

    fun setConfirmButtonText(confirm: String?): SimplePopup {
        this.positive = confirm
        return this
    }

    fun setDismissBlock(dismiss: (() -> Unit)?): SimplePopup {
        this.dismissBlock = dismiss
        return this
    }

    fun setDismissOnOutSideTap(tapToDismiss: Boolean): SimplePopup {
        this.outsideTapToDismiss = tapToDismiss
        return this
    }

    fun setThirdButtonBlock(third: (() -> Unit)?): SimplePopup {
        this.thirdButtonBlock = third
        return this
    }

    fun setThirdButtonColor(color: Int): SimplePopup {
        this.thirdColor = color
        return this
    }

    fun setThirdButtonText(third: String?): SimplePopup {
        this.thirdText = third
        return this
    }

    fun setTitleText(title: String?): SimplePopup {
        this.title = title
        return this
    }

    /**
     * Commits while allowing state loss, so showing the popup after the host has saved its state
     * does not throw, but the popup can then be lost on restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * The context must be a FragmentActivity; any other context fails the cast.
     */
    fun showWithContext(context: Context) {
        (context as FragmentActivity).supportFragmentManager.let { this.show(it, "") }
    }

    companion object {
        /**
         * Gets the cancel block captured when the dialog was built, not the current field.
         */
        private val onCancelBlockClick = {cancelBlock: () -> Unit, popup: SimplePopup, dialog: DialogInterface, _: Int ->
            cancelBlock.invoke()
            if (!popup.outsideTapToDismiss) dialog.dismiss()
        }

        /**
         * Each handler ignores the button index and runs the popup's current callback before the
         * optional manual dismiss.
         */
        private val onCancelClick = {popup: SimplePopup, dialog: DialogInterface, _: Int ->
            popup.cancelBlock?.invoke()
            if (!popup.outsideTapToDismiss) dialog.dismiss()
        }

        private val onPositiveClick = {popup: SimplePopup, dialog: DialogInterface, _: Int ->
            popup.confirmBlock?.invoke()
            if (!popup.outsideTapToDismiss) dialog.dismiss()
        }

        private val onDefaultPositiveClick = {popup: SimplePopup, dialog: DialogInterface, _: Int ->
            popup.confirmBlock?.invoke()
            if (!popup.outsideTapToDismiss) dialog.dismiss()
        }

        private val onThirdClick = {popup: SimplePopup, dialog: DialogInterface, _: Int ->
            popup.thirdButtonBlock?.invoke()
            if (!popup.outsideTapToDismiss) dialog.dismiss()
        }
    }
}
