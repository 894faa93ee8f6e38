/*
 * Shows a purchase confirmation dialog for a fund-settlement item and reports the user's choice as
 * an NXToyResult. newInstance packs the item name, detail lines and total price into the fragment
 * arguments. createView reads them back, fills the view with strings from a JA_JP-localized
 * context, and wires the terms, confirm and close buttons. Confirm opens a second yes/no alert,
 * and only its Yes sends the success result (code 0). Every result goes through handleResult,
 * which calls the listener from setResultListener and then dismisses the dialog.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.view.NUISettlementFundItemConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIFundsSettlementItemConfirmDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIFundsSettlementItemConfirmDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"
        /**
         * Builds the dialog and stores its inputs in a Bundle so createView can read them later;
         * the theme comes from getToyDefaultTheme for the given activity.
         */
        @SuppressLint("ResourceType")
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String,
        ): NUIFundsSettlementItemConfirmDialog {
            val dialog = NUIFundsSettlementItemConfirmDialog()
            val arguments = Bundle()
            arguments.putInt("android:theme", getToyDefaultTheme(activity))
            arguments.putString(KEY_ITEM_NAME, itemName)
            // putStringArrayList needs an ArrayList, so the incoming List is copied into one.
            arguments.putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
            arguments.putString(KEY_TOTAL_PRICE, totalPrice)
            dialog.arguments = arguments
            return dialog
        }
    }

    /**
     * Created on first access, starts hidden (GONE), and fills its parent in both directions.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * Null until setResultListener is called; while null, handleResult only dismisses.
     */
    private var resultListener: ((NXToyResult) -> Unit)? = null

    /**
     * onConfirm reads this field and is reachable only through the confirm button wired in
     * createView, so the field is set by then.
     */
    private lateinit var context: Context
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val view = inflater.inflate(
            R.layout.nui_settlement_fund_item_confirm_view,
            container,
            false
        ) as NUISettlementFundItemConfirmView
        // All dialog strings are read from this JA_JP-localized context rather than from
        // applicationContext directly.
        context = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)

        // Missing arguments fall back to an empty string or an empty list.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: listOf()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        val dialogTitle = context.getString(R.string.npsettlementfund_item_confirm_title)
        view.setTitle(dialogTitle)

        val descString = context.getString(R.string.npsettlementfund_item_confirm_name)
        // Reading itemsString here fixes its lazy value after itemDetailsList is filled. For
        // example, details "A" and "B" give "A", newline, "B", newline.
        val desc = String.format(descString, itemsString)
        view.setItemDetailText(desc)

        val priceString = context.getString(R.string.npsettlementfund_item_confirm_price)
        val price = String.format(priceString, totalPrice)
        view.setItemPriceText(price)

        // Each entry in policyTerms gets a clickable row that opens its detail by termID; terms
        // set after this point are not shown.
        policyTerms.forEach { term ->
            view.addTerm(
                term.title,
                object: NUIClickListener() {
                    override fun onSwallowClick(v: View) {
                        NXPTermsManager.getInstance().showTermsDetail(activity, term.termID)
                    }
                }
            )
        }

        val buttonLabel = context.getString(R.string.npsettlementfund_item_purchase)
        // The purchase button reports no result itself; it opens the yes/no alert in onConfirm.
        view.setOnConfirmButton(
            buttonLabel,
            object: NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    onConfirm()
                }
            }
        )

        // Closing reports SETTLEMENT_FUND_USER_CANCELED with "user cancel" messages, and then the
        // dialog is dismissed.
        view.setOnCloseButtonClickListener(object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                handleResult(
                    NXToyResult(
                        NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                        "user cancel",
                        "user cancel",
                    )
                )
            }
        })

        return view
    }

    fun setResultListener(listener: (NXToyResult) -> Unit) {
        resultListener = listener
    }

    /**
     * Reports the same cancel result as the close button, then runs the default back handling.
     */
    override fun onBackPressed() {
        handleResult(
            NXToyResult(
                NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                "user cancel",
                "user cancel",
            )
        )
        super.onBackPressed()
    }

    private var itemName = ""
    private var itemDetailsList = listOf<String>()
    /**
     * Computed once on first read. The postfix always adds a trailing newline, so an empty list
     * yields just a newline.
     */
    private val itemsString by lazy {
        itemDetailsList.joinToString(separator = "\n", postfix = "\n")
    }
    private var totalPrice = ""
    /**
     * Read only in createView, so setPolicyTerms must be called before the view is created.
     */
    private var policyTerms = listOf<NXToyTerm>()

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }

    private fun onConfirm() {
        val alertDialog = NUIAlertDialog(activity)
        val messageFormat = context.getString(R.string.npsettlementfund_item_confirm_desc)
        // The message fills in the joined detail lines first, then the total price.
        val message = String.format(messageFormat, itemsString, totalPrice)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton(
            context.getString(R.string.yes),
            object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    // Success is code 0 with empty messages, tagged with the GetPolicyList request
                    // tag.
                    val service = NXToyResult(0,"", "").apply {
                        requestTag = NXToyRequestTag.GetPolicyList.value
                    }
                    handleResult(service)
                }
            }
        )
        // No listener is given for No, so this dialog's result listener is not called and the
        // dialog is not dismissed here.
        alertDialog.setNegativeButton(
            context.getString(R.string.no),
            null
        )
        alertDialog.show()
    }

    /**
     * The listener runs first, then the dialog is dismissed.
     */
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }
}
