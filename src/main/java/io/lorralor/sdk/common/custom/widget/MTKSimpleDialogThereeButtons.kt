/*
 * Shows an AlertDialog with an optional title and message and always three buttons, and forwards
 * each button click and the final dismissal to optional caller callbacks. onCreateDialog builds
 * the dialog from the constructor values. onStart then colors the buttons, which are looked up on
 * the dialog already built. onDismiss runs last and calls dismissBlock.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import io.lorralor.sdk.common.R

/**
 * Labels and colors are fixed at construction, but the callbacks are vars, so a caller can attach
 * or replace them after creating the fragment. The click listeners read them only when a button is
 * pressed.
 */
internal class MTKSimpleDialogThereeButtons(
    val title: String? = null,
    val text: String? = null,
    val positive: String? = null,
    val positiveColor: Int? = null,
    val negative: String? = null,
    val negativeColor: Int? = null,
    val neutral: String? = null,
    val neutralColor: Int? = null,
    var positiveBlock: (() -> Unit)? = null,
    var negativeBlock: (() -> Unit)? = null,
    var neutralBlock: (() -> Unit)? = null,
    var dismissBlock: (() -> Unit)? = null
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep texts and callbacks across configuration changes such as rotation.
        retainInstance = true
    }

    /**
     * A dialog is built only while the fragment is attached to an activity; with no activity the
     * method throws instead of returning a dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            // Captures the fragment so each click listener reads the fragment's current callback
            // field at click time rather than a copy taken when the dialog was built.
            val buttons = this
            val builder = AlertDialog.Builder(it)
            title?.let { title ->
                builder.setTitle(title)
            }
            text?.let { text ->
                builder.setMessage(text)
            }
            // A null label falls back to a string resource, so every button is always added; for
            // example, with positive = null the button shows the common_text_ok string and still
            // calls positiveBlock.
            positive?.let { text ->
                builder.setPositiveButton(text) { _, _ ->
                    buttons.positiveBlock?.invoke()
                }
            } ?: run {
                builder.setPositiveButton(getString(R.string.common_text_ok)) { _, _ ->
                    buttons.positiveBlock?.invoke()
                }
            }
            negative?.let { text ->
                builder.setNegativeButton(text) { _, _ ->
                    buttons.negativeBlock?.invoke()
                }
            } ?: run {
                builder.setNegativeButton(getString(R.string.common_text_cancel)) { _, _ ->
                    buttons.negativeBlock?.invoke()
                }
            }
            neutral?.let { text ->
                builder.setNeutralButton(text) { _, _ ->
                    buttons.neutralBlock?.invoke()
                }
            } ?: run {
                builder.setNeutralButton(getString(R.string.common_text_cancel)) { _, _ ->
                    buttons.neutralBlock?.invoke()
                }
            }

            builder.create()
        } ?: throw IllegalAccessException("need")
    }

    /**
     * AlertDialog buttons dismiss the dialog after their listener runs, so a click invokes that
     * button's block first and then dismissBlock.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        this.dismissBlock?.invoke()
    }

    // Dialog Button 색상 설정때문에 override
    override fun onStart() {
        super.onStart()

        // A null color falls back to a color resource: the primary color for the positive button
        // and the base2 text color for the negative and neutral buttons.
        positiveColor?.let { color ->
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color)
        } ?: run {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.mtk_common_primaryColor))
        }

        negativeColor?.let { color ->
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color)
        } ?: run {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.mtk_common_base2TextColor))
        }

        neutralColor?.let { color ->
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(color)
        } ?: run {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(resources.getColor(R.color.mtk_common_base2TextColor))
        }
    }
}
