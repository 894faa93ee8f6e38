/*
 * Fills a panel made of a title, a close button, a description, a tappable birth-date text and a
 * confirm button. Callers use its setters to place text and attach click handlers. initView looks
 * each view up once and keeps it in a nullable field. Every setter uses a safe call, so a call
 * made before initView has filled the fields does nothing. The date text only reports clicks, and
 * the caller writes the chosen date back with setBirthDay.
 */
package com.callalin.platform.ui.policy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

internal class NUISettlementFundAgeCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NUILinearLayout(context, attrs, defStyleAttr) {
    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null

    private var descriptionTextView: TextView? = null
    private var birthDayText: TextView? = null
    private var confirmButton: Button? = null

    override fun initView() {
        // These non-null casts throw if an id is missing from the layout or belongs to a view of
        // another type.
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton

        // Unlike the lookups around it, this one tolerates a missing back button. INVISIBLE keeps
        // the button's space in the layout.
        findViewById<View>(R.id.backBtn)?.visibility = View.INVISIBLE

        descriptionTextView = findViewById<View>(R.id.tvDesc) as TextView
        birthDayText = findViewById<View>(R.id.etBirthDay) as TextView
        confirmButton = findViewById<View>(R.id.btnConfirm) as Button
    }

    fun setOnCloseButtonClickListener(clickListener: OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setConfirmButton(buttonText: String, clickListener: OnClickListener) {
        confirmButton?.apply {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setConfirmButtonEnabled(enabled: Boolean) {
        confirmButton?.isEnabled = enabled
    }

    fun setOnBirthDayEditTextClickListener(clickListener: OnClickListener) {
        birthDayText?.setOnClickListener(clickListener)
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }

    fun setDescriptionText(descriptionText: String) {
        descriptionTextView?.text = descriptionText
    }

    fun setBirthDay(dateMessage: String) {
        birthDayText?.text = dateMessage
    }
}
