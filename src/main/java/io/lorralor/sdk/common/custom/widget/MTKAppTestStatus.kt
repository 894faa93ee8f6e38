/*
 * Shows one test-period summary: set fills a date line and four MTKAppTestStatusItem rows from
 * caller-supplied strings and derives the rest. The date line names the current day-long period
 * counted from dateStart. isDaily picks which of the today and total rows carries statusColor, and
 * which required-playtime title is shown. The binding is inflated at construction, so set can be
 * called any time after the view exists.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.databinding.MtkApptestStatusBinding
import io.lorralor.sdk.common.util.Util

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.round

class MTKAppTestStatus: LinearLayout {

    private val binding: MtkApptestStatusBinding = MtkApptestStatusBinding.inflate(LayoutInflater.from(context), this, true)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    fun set(dateStart: Long, statusColor: Int, desc: String, today: String, total: String, required: String, isDaily: Boolean) {
        binding.apptestStatusDate.text = getDateString(dateStart)
        binding.apptestStatusDesc.run {
            detail = desc
            detailColor = statusColor
        }
        binding.apptestStatusToday.run {
            detail = today
            // Daily mode highlights the today row with the status color; total mode uses the
            // primary color here and highlights the total row instead.
            detailColor = getTodayColor(statusColor, isDaily)
        }
        binding.apptestStatusTotal.run {
            detail = total
            detailColor = getTotalColor(statusColor, isDaily)
        }
        binding.apptestStatusRequired.run {
            title = context.getString(getRequireText(isDaily))
            detail = required
        }
    }

    private fun getDateString(dateStart: Long): String {
        val simpleDateFormat = SimpleDateFormat(Util.getDateFormat("MMM dd hh:mm a"))
        // Whole days since dateStart, truncated by the Long division before rounding, so 50 hours
        // elapsed gives 2.
        val days = round((((Date().time - dateStart) / 1000) / 60 / 60 / 24).toDouble()).toLong()
        val periodStart = Date(dateStart + (60 * 60 * 24 * 1000 * days))
        // The period ends one minute before the next day begins: for 50 hours elapsed, start is
        // dateStart plus 48 hours, end is dateStart plus 72 hours minus one minute, and the string
        // shows day 3.
        val periodEnd = Date(dateStart + (60 * 60 * 24 * 1000 * (days + 1)) - 1000 * 60)
        return context.getString(R.string.android_project_period_day_from_time_to_time, (days + 1).toInt(), simpleDateFormat.format(periodStart), simpleDateFormat.format(periodEnd))
    }

    private fun getTodayColor(statusColor: Int, isDaily: Boolean): Int =
        if(isDaily) statusColor else ContextCompat.getColor(context, R.color.mtk_common_primaryColor)

    private fun getTotalColor(statusColor: Int, isDaily: Boolean): Int =
        if(isDaily) ContextCompat.getColor(context, R.color.mtk_common_primaryColor) else statusColor

    private fun getRequireText(isDaily: Boolean): Int =
        if(isDaily) R.string.common_text_required_playtime_daily else R.string.common_text_required_playtime_total
}
