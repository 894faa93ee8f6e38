/*
 * Shows a configurable AlertDialog from a DialogFragment. Chained setters only store the title,
 * body, button labels, colors and callbacks in fields. onCreateDialog reads them to build the
 * dialog, onStart applies the button colors and the outside-tap rule, and onDismiss runs the
 * dismiss callback. Setters therefore take effect only if they are called before the dialog is
 * created.
 */
package io.lorralor.sdk.common.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import io.lorralor.sdk.common.R

public class SimplePopup : DialogFragment() {

	/**
	 * Used twice: onStart passes it to setCanceledOnTouchOutside, and when it is false every
	 * button handler also calls dismiss itself.
	 */
	var outsideTapToDismiss: Boolean = true

	private var _title: String ? = null
	private var _text: String ? = null
	private var _spannedText: Spanned? = null
	private var _confirmBlock: (() -> Unit)? = null
	private var _cancelBlock: (() -> Unit)? = null
	private var _thirdButtonBlock: (() -> Unit)? = null
	private var _dismissBlock: (() -> Unit)? = null
	var positive: String ? = null
	var negative: String? = null
	var thirdText: String? = null
	var positiveColor: Int ? = null
	var negativeColor: Int ? = null
	var thirdColor: Int? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Keep texts and callbacks across configuration changes such as rotation.
		retainInstance = true
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = activity?.let {
			val builder = AlertDialog.Builder(it)
			_title?.let { title ->
				builder.setTitle(title)
			}
			// A plain string body wins; the spanned body is used only when _text is null, so
			// setting both shows just the string.
			_text?.let { messge ->
				builder.setMessage(messge)
			} ?: run {
				_spannedText?.let {
					builder.setMessage(it)
				}
			}

			// A positive button is always added, labeled with common_text_ok when no positive text
			// was set.
			positive?.let { positiveButtonText ->
				builder.setPositiveButton(positiveButtonText) { dialogInterface, _ ->
					_confirmBlock?.invoke()
					if (outsideTapToDismiss.not()) dialogInterface.dismiss() }
			} ?: run {
				builder.setPositiveButton(getString(R.string.common_text_ok)) { dialogInterface, _ ->
					_confirmBlock?.invoke()
					if (outsideTapToDismiss.not()) dialogInterface.dismiss() }
			}
			thirdText?.let { thirdButtonText ->
				builder.setNeutralButton(thirdButtonText) { dialogInterface, _ ->
					_thirdButtonBlock?.invoke()
					if (outsideTapToDismiss.not()) dialogInterface.dismiss() }
			}
			// Custom negative text wins; otherwise a common_text_cancel button appears only when a
			// cancel block is set, and with neither no negative button is added.
			negative?.let { negativeButtonText ->
				builder.setNegativeButton(negativeButtonText) { dialogInterface, _ ->
					_cancelBlock?.invoke()
					if (outsideTapToDismiss.not()) dialogInterface.dismiss() }
			} ?: kotlin.run {
				_cancelBlock?.let { cancelButtonBlock ->
					builder.setNegativeButton(getString(R.string.common_text_cancel)) { dialogInterface, _ ->
						cancelButtonBlock.invoke()
						if (outsideTapToDismiss.not()) dialogInterface.dismiss() }
	            }
            }
			builder.create()

		}
		// activity is null when the fragment is not attached, and then dialog creation fails with
		// this exception.
		if(dialog == null) {
			throw IllegalAccessException("need")
		}
		return dialog
	}

	/**
	 * Runs after every dismissal, including those that follow a button callback, so one button
	 * press can trigger two callbacks.
	 */
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		_dismissBlock?.invoke()
	}

	fun setTitleText(title: String ?) : SimplePopup {
		_title = title
		return this
	}

	fun setBodyText(body: String ?) : SimplePopup {
		_text = body
		return this
	}

	fun setBodyText(body: Spanned) : SimplePopup {
		_spannedText = body
		return this
	}

	fun setConfirmBlock(confirm: (() -> Unit)?) : SimplePopup {
		_confirmBlock = confirm
		return this
	}

	fun setCancelBlock(cancel: (() -> Unit)?) : SimplePopup {
		_cancelBlock = cancel
		return this
	}

	fun setDismissBlock(dismiss: (() -> Unit)?) : SimplePopup {
		_dismissBlock = dismiss
		return this
	}

	fun setThirdButtonBlock(third: (() -> Unit)?): SimplePopup {
		_thirdButtonBlock = third
		return this
	}

	fun setConfirmButtonText(confirm: String ?) : SimplePopup {
		positive = confirm
		return this
	}

	fun addCancelButtonText(cancelText: String ?) : SimplePopup {
		// A null argument returns early and keeps the earlier negative text, unlike the other
		// setters, which overwrite with null.
		negative = cancelText ?: return this
		return this
	}

	fun setThirdButtonText(third: String?): SimplePopup {
		thirdText = third
		return this
	}

	fun setConfirmButtonColor(color: Int) : SimplePopup {
		positiveColor = color
		return this
	}

	fun setCancelButtonColor(color: Int) : SimplePopup {
		negativeColor = color
		return this
	}

	fun setThirdButtonColor(color: Int): SimplePopup {
		thirdColor = color
		return this
	}

	fun setDismissOnOutSideTap(tapToDismiss: Boolean): SimplePopup {
		outsideTapToDismiss = tapToDismiss
		return this
	}

	fun showWithContext(context: Context) {
		// The context must be a FragmentActivity; any other Context throws ClassCastException
		// here.
		val fragmentManager = (context as FragmentActivity).supportFragmentManager
		this.show(fragmentManager, "")
	}

	override fun onStart() {
		super.onStart()
		// Colors are applied here, after super.onStart has shown the dialog, because AlertDialog
		// creates its buttons only when shown.
		positiveColor?.let {
			val dialog = dialog as AlertDialog
			val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
			positiveButton.setTextColor(it)
		}
		negativeColor?.let {
			val dialog = dialog as AlertDialog
			val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
			negativeButton.setTextColor(it)
		}
		thirdColor?.let {
			val dialog = dialog as AlertDialog
			val thirdButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
			thirdButton.setTextColor(it)
		}
		val dialog = dialog as AlertDialog
		dialog.setCanceledOnTouchOutside(outsideTapToDismiss)
	}

	override fun show(manager: FragmentManager, tag: String?) {
		val ft = manager.beginTransaction()
		ft.add(this, tag)
		// Allowing state loss avoids an exception when showing after the activity saved its state;
		// the added fragment may then be lost on restore.
		ft.commitAllowingStateLoss()
	}

}
