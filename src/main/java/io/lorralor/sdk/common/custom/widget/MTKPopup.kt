/*
 * Builds and shows a configurable alert dialog hosted in a DialogFragment. Callers chain the
 * setters, which store title, body, button labels, colors and callbacks in fields, then call show
 * or showWithContext. onCreateDialog reads the text, label and callback fields to build the
 * AlertDialog. onStart then applies button colors, the outside-tap rule and the debug message
 * styling. onDismiss runs the dismiss callback. Text, label and callback setters only take effect
 * if called before onCreateDialog runs, since the builder reads them only there.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util

class MTKPopup : DialogFragment() {

    private var _title: String? = null
    private var _text: String? = null
    /**
     * Shown only when _text is null, so a plain string body always takes precedence over a spanned
     * one.
     */
    private var _spannedText: Spanned? = null

    private var _confirmBlock: (() -> Unit)? = null
    private var _cancelBlock: (() -> Unit)? = null
    private var _dismissBlock: (() -> Unit)? = null
    private var _thirdButtonBlock: (() -> Unit)? = null

    var positive: String? = null
    var negative: String? = null
    var thirdText: String? = null

    var positiveColor: Int? = null
    var negativeColor: Int? = null
    var thirdColor: Int? = null

    /**
     * Also read by every button handler: when false, the handler calls dismiss on the dialog
     * itself after running its callback.
     */
    var outsideTapToDismiss: Boolean = true
    var debugFeature: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep texts and callbacks across configuration changes such as rotation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the fragment has no host activity, the elvis branch at the end throws
        // IllegalAccessException instead of returning a dialog.
        return activity?.let {
            // Use the Builder class for convenient dialog construction
            val builder = AlertDialog.Builder(it)

            _title?.let { t ->
                builder.setTitle(t)
            }

            // If both body setters were called, for example setBodyText("A") and then
            // setBodyText(spanned), the message is "A" because the spanned branch runs only when
            // _text is null.
            _text?.let { t ->
                builder.setMessage(t)
            } ?: run {
                _spannedText?.let { st ->
                    builder.setMessage(st)
                }
            }

            // A positive button is always added. Without a custom label it uses the common_text_ok
            // string, and both paths give haptic feedback on the button before running the confirm
            // callback.
            positive?.let {
                builder.setPositiveButton(it) { dialogInterface, _ ->
                    val dialog = dialogInterface as AlertDialog

                    val okButton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    Util.addHaptic(okButton)

                    _confirmBlock?.invoke()
                    if (!outsideTapToDismiss) dialogInterface.dismiss()
                }
            } ?: run {
                val context: Context? = getContext()
                builder.setPositiveButton(context?.resources?.getString(R.string.common_text_ok)) { dialogInterface, _ ->
                    val dialog = dialogInterface as AlertDialog

                    val okButton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    Util.addHaptic(okButton)

                    _confirmBlock?.invoke()
                    if (!outsideTapToDismiss) dialogInterface.dismiss()
                }
            }

            // The negative button exists only when negative is non-null, and unlike the positive
            // and neutral buttons it gives no haptic feedback.
            negative?.let {
                val context: Context? = getContext()
                var result: String? = it
                // "DEFAULT" is the marker stored by addCancelButtonText(null) and is swapped for
                // the localized cancel string, so a caller passing the literal text "DEFAULT" also
                // gets the localized label.
                if (result == "DEFAULT")
                    result = context?.resources?.getString(R.string.common_text_cancel)
                builder.setNegativeButton(result)  { dialogInterface, _ ->
                    _cancelBlock?.invoke()
                    if (!outsideTapToDismiss) dialogInterface.dismiss()
                }
            }

            // The neutral button is added only when a third label was set.
            thirdText?.let {
                builder.setNeutralButton(it)  { dialogInterface, _ ->
                    val dialog = dialogInterface as AlertDialog

                    val okButton: Button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                    Util.addHaptic(okButton)

                    _thirdButtonBlock?.invoke()
                    if (!outsideTapToDismiss) dialogInterface.dismiss()
                }
            }

            // Create the AlertDialog object and return it
            builder.create()
        }  ?: throw IllegalAccessException("need")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super for every dismissal, including those that follow a button callback, so
        // a button tap can trigger both its own block and this one.
        _dismissBlock?.invoke()
    }

    fun setTitleText(title: String): MTKPopup {
        _title = title
        return this
    }

    fun setBodyText(body: String): MTKPopup {
        _text = body
        return this
    }

    fun setBodyText(body: Spanned): MTKPopup {
        _spannedText = body
        return this
    }

    fun setConfirmBlock(confirm: () -> Unit): MTKPopup {
        _confirmBlock = confirm
        return this
    }

    fun setCancelBlock(cancel: () -> Unit): MTKPopup {
        _cancelBlock = cancel
        return this
    }

    fun setDismissBlock(dismiss: () -> Unit): MTKPopup {
        _dismissBlock = dismiss
        return this
    }

    fun setThirdButtonBlock(third: () -> Unit): MTKPopup {
        _thirdButtonBlock = third
        return this
    }

    fun setConfirmButtonText(confirm: String): MTKPopup {
        this.positive = confirm
        return this
    }

    /**
     * Passing null selects the localized cancel label through the "DEFAULT" marker, which
     * onCreateDialog resolves.
     */
    fun addCancelButtonText(cancelText: String?): MTKPopup {
        cancelText?.let {
            this.negative = it
        } ?: run {
            this.negative = "DEFAULT"
        }
        return this
    }

    fun setThirdButtonText(third: String): MTKPopup {
        this.thirdText = third
        return this
    }

    fun setConfirmButtonColor(color: Int): MTKPopup {
        this.positiveColor = color
        return this
    }

    fun setCancelButtonColor(color: Int): MTKPopup {
        this.negativeColor = color
        return this
    }

    fun setThirdButtonColor(color: Int): MTKPopup {
        this.thirdColor = color
        return this
    }

    fun setDismissOnOutSideTap(tapToDismiss: Boolean): MTKPopup {
        this.outsideTapToDismiss = tapToDismiss
        return this
    }

    fun showWithContext(context: Context) {
        if (context is FragmentActivity)
            // Any context that is not a FragmentActivity silently shows nothing, and the fragment
            // is always added with an empty tag.
            show(context.supportFragmentManager, "")
    }

    fun setDebugTextSelectable(): MTKPopup {
        this.debugFeature = true
        return this
    }

    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).apply {
            // With no custom color, the positive button falls back to mtk_common_primaryColor from
            // resources. The negative and neutral buttons keep their default color unless a color
            // was set.
            positiveColor?.let {
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(it)
            } ?: run {
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.mtk_common_primaryColor))
            }
        }

        negativeColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
        }

        thirdColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(it)
        }

        (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)

        // In debug mode the message becomes selectable and its text size is set to 22sp, because
        // the Kotlin textSize setter uses sp units.
        if(debugFeature){
            dialog?.findViewById<TextView>(android.R.id.message)?.apply {
                setTextIsSelectable(true)
                textSize = 22f
            }
        }
    }

    /**
     * Adds the fragment in its own transaction and commits with commitAllowingStateLoss, so
     * showing after the host has saved its state does not throw. The dialog may be lost if that
     * state is later restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

}
