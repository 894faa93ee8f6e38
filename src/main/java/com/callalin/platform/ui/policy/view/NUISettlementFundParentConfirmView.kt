/*
 * Holds a yes/no question panel: a header with title, close and back buttons, a description and
 * two answer buttons. initView caches the views, and the setters then assign text and click
 * handlers. Until initView runs, every setter does nothing because every field is still null. The
 * back button is not hidden here, and each set call replaces the earlier listener on its button.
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

internal class NUISettlementFundParentConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NUILinearLayout(context, attrs, defStyleAttr) {
    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null
    private var backButton: ImageButton? = null

    private var descriptionTextView: TextView? = null
    private var yesButton: Button? = null
    private var noButton: Button? = null

    override fun initView() {
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton
        // These casts throw if the layout lacks one of the ids or the id belongs to a view of
        // another type, so the layout must provide all six.
        backButton = findViewById<View>(R.id.backBtn) as ImageButton

        descriptionTextView = findViewById<View>(R.id.tvDesc) as TextView
        yesButton = findViewById<View>(R.id.btnYes) as Button
        noButton = findViewById<View>(R.id.btnNo) as Button
    }

    fun setOnCloseButtonClickListener(clickListener: OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setOnBackButtonClickListener(clickListener: OnClickListener) {
        backButton?.setOnClickListener(clickListener)
    }

    fun setYesButton(buttonText: String, clickListener: OnClickListener) {
        yesButton?.apply {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setNoButton(buttonText: String, clickListener: OnClickListener) {
        noButton?.apply {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }

    fun setDescriptionText(descriptionText: String) {
        this.descriptionTextView?.text = descriptionText
    }
}
