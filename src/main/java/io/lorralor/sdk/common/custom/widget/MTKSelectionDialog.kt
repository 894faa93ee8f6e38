/*
 * A DialogFragment that shows a list of strings and reports the index the user taps. The chained
 * setters return this and must be called before the dialog is created, because onCreateDialog
 * reads the fields then. showWithContext casts the context to FragmentActivity, so any other
 * context throws ClassCastException. show adds the fragment with commitAllowingStateLoss instead
 * of the usual commit.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.lorralor.sdk.common.util.Util

class MTKSelectionDialog: DialogFragment() {

    private var _title : String? = null
    fun setTitleText(title: String): MTKSelectionDialog {
        _title = title
        return this
    }

    private var _items: Array<String>? = null
    fun setItems(items: Array<String>): MTKSelectionDialog {
        _items = items
        return this
    }

    private var _selectionBlock: ((Int) -> Unit)? = null
    fun setSelectionBlock(block: (Int) -> Unit): MTKSelectionDialog {
        _selectionBlock = block
        return this
    }

    fun showWithContext(context: Context) {
        (context as FragmentActivity).supportFragmentManager.let {
            // Shown with an empty tag, so the dialog cannot be looked up by a meaningful tag
            // later.
            show(it, "")
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allows showing after the activity has saved its state, but then the add can be lost if
        // the activity is restored.
        ft.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep texts and callbacks across configuration changes such as rotation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment is not attached to an activity.
        return activity?.let {
            // An item tap in an AlertDialog list also dismisses the dialog, so the block runs once
            // for each time it is shown.
            val builder = AlertDialog.Builder(it)
                .setTitle(_title)
                .setItems(_items as Array<out CharSequence>?) { dialog, which ->
                    val listView = (dialog as AlertDialog).listView
                    Util.addHaptic(listView)
                    // which is the zero-based position in _items, for example 1 for the second
                    // string.
                    _selectionBlock?.invoke(which)
                }

            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalAccessException("need")
    }
}
