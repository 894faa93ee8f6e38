/*
 * Builds a vertical layout of two NumberPickers, a year from 1900 to the current year and a month
 * from 1 to 12, both starting at the present. Below them sit cancel and OK buttons. One change
 * listener on both pickers keeps the pair from pointing past the current month. OK reports the
 * values exactly as the pickers hold them.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * A year and month picker (from 1900 to this month) with confirm and cancel buttons.
 */
class NUIDatePickerView(context: Context, listener: NXPDatePickerListener) : LinearLayout(context) {
    interface NXPDatePickerListener {
        /**
         * month is 1 to 12.
         */
        fun onConfirm(year: Int, month: Int)

        fun onCancel()
    }

    val yearPicker = NumberPicker(context)
    val monthPicker = NumberPicker(context)

    init {
        orientation = VERTICAL
        val now = Calendar.getInstance()
        yearPicker.minValue = 1900
        yearPicker.maxValue = now.get(Calendar.YEAR)
        // The picker opens on the current year, the top of its range.
        yearPicker.value = yearPicker.maxValue
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-to-12 months the listener expects.
        // For example, a Calendar month of 4 shows as 5.
        monthPicker.value = now.get(Calendar.MONTH) + 1
        // In this year, a month picked after this one turns back to this month.
        val limitMonth = NumberPicker.OnValueChangeListener { _, _, _ ->
            if (yearPicker.value == yearPicker.maxValue) monthPicker.value = minOf(monthPicker.value, now.get(Calendar.MONTH) + 1)
        }
        // Both pickers share the clamp, so it runs whether the month moves forward or the year
        // moves back to this year. If this month is 5 and the month reads 9, landing on the
        // current year resets the month to 5.
        yearPicker.setOnValueChangedListener(limitMonth)
        monthPicker.setOnValueChangedListener(limitMonth)
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(yearPicker)
            addView(monthPicker)
        })
        addView(LinearLayout(context).apply {
            gravity = Gravity.END
            addView(Button(context).apply {
                setText(android.R.string.cancel)
                setOnClickListener { listener.onCancel() }
            })
            addView(Button(context).apply {
                setText(android.R.string.ok)
                // The month is already 1 to 12, matching onConfirm's contract.
                setOnClickListener { listener.onConfirm(yearPicker.value, monthPicker.value) }
            })
        })
    }
}
