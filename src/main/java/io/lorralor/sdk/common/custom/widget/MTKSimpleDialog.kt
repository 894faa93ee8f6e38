/*
 * A DialogFragment that builds an AlertDialog with an optional title and message and one or two
 * buttons, and each button runs its own callback. Missing button labels fall back to the OK and
 * Cancel strings. onStart colors the buttons after the dialog exists. onDismiss runs dismissBlock
 * on every dismissal, so after a button tap it follows confirmBlock or cancelBlock.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import io.lorralor.sdk.common.R

class MTKSimpleDialog(
    val title: String? = null,
    val text: String? = null,
    val positive: String? = null,
    val positiveColor: Int? = null,
    val negative: String? = null,
    val negativeColor: Int? = null,
    val oneButton: Boolean = false,
    var confirmBlock: (() -> Unit)? = null,
    var cancelBlock: (() -> Unit)? = null,
    var dismissBlock: (() -> Unit)? = null): DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep texts and callbacks across configuration changes such as rotation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            title?.let { str ->  builder.setTitle(str) }
            text?.let { str -> builder.setMessage(str) }
            // setPositiveButton returns the non-null builder, so the run fallback is reached only
            // when positive is null.
            positive?.let {
                builder.setPositiveButton(it) { _, _ ->
                    confirmBlock?.invoke()
                }
            } ?: run {
                builder.setPositiveButton(getString(R.string.common_text_ok)) { _: DialogInterface, _: Int ->
                    confirmBlock?.invoke()
                }
            }
            // oneButton suppresses the negative button even when a negative label is given.
            if(!oneButton) {
                negative?.let {
                    builder.setNegativeButton(it) { _, _ ->
                        cancelBlock?.invoke()
                    }
                } ?: run {
                    builder.setNegativeButton(getString(R.string.common_text_cancel)) { _: DialogInterface, _: Int ->
                        cancelBlock?.invoke()
                    }
                }
            }
            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalAccessException("need")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires for back press, outside touch and button taps alike, so it should not assume the
        // user made a choice.
        dismissBlock?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // AlertDialog buttons exist only after the dialog is shown, which super.onStart does, so
        // they are colored here rather than in onCreateDialog.
        positiveColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(it)
        } ?:
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.mtk_common_primaryColor))

        // No negative button was added in one-button mode, so getButton would return null there.
        if(!oneButton) {
            negativeColor?.let {
                (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(it)
            } ?:
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.mtk_common_base2TextColor))
        }
    }
}
