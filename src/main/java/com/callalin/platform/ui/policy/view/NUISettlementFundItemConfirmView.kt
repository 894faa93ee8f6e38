/*
 * Drives a confirmation panel with a header, item detail and price texts, a growing list of term
 * links and a confirm button. initView caches each view in a nullable field and hides the back
 * button, which setBackButtonVisibility can show again. Each setter does nothing until initView
 * has run. addTerm inflates one text row per call and appends it, so the list holds one row for
 * every call, in call order, with nothing ever removed.
 */
package com.callalin.platform.ui.policy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

internal class NUISettlementFundItemConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NUILinearLayout(context, attrs, defStyleAttr) {
    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null
    private var backButton: ImageButton? = null

    private var itemDetailTextView: TextView? = null
    private var itemPriceTextView: TextView? = null
    private var termsLinearLayout: LinearLayout? = null
    private var confirmButton: Button? = null

    override fun initView() {
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton
        backButton = findViewById<View>(R.id.backBtn) as ImageButton
        // INVISIBLE rather than GONE keeps the button's space in the header while it can be
        // neither seen nor tapped.
        backButton?.visibility = INVISIBLE

        itemDetailTextView = findViewById<View>(R.id.tvItemDetail) as TextView
        itemPriceTextView = findViewById<View>(R.id.tvItemPrice) as TextView
        termsLinearLayout = findViewById<View>(R.id.tvTermsListLayout) as LinearLayout
        confirmButton = findViewById<View>(R.id.btnConfirm) as Button
    }

    fun setOnCloseButtonClickListener(clickListener: OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setOnBackButtonClickListener(clickListener: OnClickListener) {
        backButton?.setOnClickListener(clickListener)
    }

    fun setBackButtonVisibility(visibility: Int) {
        backButton?.visibility = visibility
    }

    fun setOnConfirmButton(buttonText: String, clickListener: OnClickListener) {
        confirmButton?.apply {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }

    fun setItemDetailText(descriptionText: String) {
        this.itemDetailTextView?.text = descriptionText
    }

    fun setItemPriceText(descriptionText: String) {
        this.itemPriceTextView?.text = descriptionText
    }

    fun addTerm(buttonText: String?, clickListener: OnClickListener) {
        termsLinearLayout?.let {
            // Inflating with a null root means the row takes the LinearLayout's default layout
            // params when it is added, not params from its layout's root attributes. The cast
            // throws if that root is not a TextView.
            val textView = inflate(context, R.layout.nui_settlement_fund_item_terms, null) as TextView
            // A null label gives an empty row that still responds to clicks.
            textView.text = buttonText ?: ""
            textView.setTextColor(
                AppCompatResources.getColorStateList(
                    context,
                    R.color.text_button_text_color,
                ),
            )
            textView.setOnClickListener(clickListener)

            it.addView(textView)
        }
    }
}
