/*
 * Shows NUIDatePickerView in an alert-styled dialog, using the theme argument that NUIDialogBase
 * reads. A confirm passes the year and month to the listener and then dismisses. Both the view's
 * cancel button and back go through onBackPressed, so the listener hears onCancel once before the
 * base dismisses.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callalin.platform.ui.base.NUIDialogBase

/**
 * A small dialog of NUIDatePickerView: its answer (or back, as cancel) goes to the listener and
 * closes it.
 */
class NUIDatePickerDialog : NUIDialogBase() {
    companion object {
        @JvmStatic
        fun newInstance(activity: Activity): NUIDatePickerDialog = NUIDatePickerDialog().apply {
            arguments = Bundle().apply { putInt("android:theme", android.R.style.Theme_Material_Light_Dialog_Alert) }
        }
    }

    /**
     * If no listener is set, picking or cancelling only closes the dialog.
     */
    private var listener: NUIDatePickerView.NXPDatePickerListener? = null

    fun setDatePickerListener(listener: NUIDatePickerView.NXPDatePickerListener) {
        this.listener = listener
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        NUIDatePickerView(activity, object : NUIDatePickerView.NXPDatePickerListener {
            override fun onConfirm(year: Int, month: Int) {
                listener?.onConfirm(year, month)
                dismiss()
            }

            // Routing cancel through onBackPressed keeps the cancel button and back on one path.
            override fun onCancel() = onBackPressed()
        })

    override fun onBackPressed() {
        listener?.onCancel()
        super.onBackPressed()
    }
}
