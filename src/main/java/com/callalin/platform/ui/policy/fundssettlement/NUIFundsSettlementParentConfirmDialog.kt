/*
 * Asks for consent before a fund-settlement purchase and, on agreement, passes the user on to the
 * item confirmation dialog. newInstance stores the item name, detail lines and total price as
 * arguments. createView reads them back and shows a JA_JP-localized description built from the
 * name and price. Yes opens NUIFundsSettlementItemConfirmDialog with the same arguments and terms,
 * and its result is relayed through this dialog's handleResult, so this dialog closes too. No
 * reports SETTLEMENT_FUND_DISAGREE, close reports a user cancel, and the back button only runs the
 * default back handling.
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
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.view.NUISettlementFundParentConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIFundsSettlementParentConfirmDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIFundsSettlementParentConfirmDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        /**
         * Packs the same argument keys as the item dialog, so both dialogs receive identical
         * inputs; the ArrayList copy is required by putStringArrayList.
         */
        @SuppressLint("ResourceType")
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String,
        ): NUIFundsSettlementParentConfirmDialog {

            val dialog = NUIFundsSettlementParentConfirmDialog()
            val arguments = Bundle()
            arguments.putInt("android:theme", getToyDefaultTheme(activity))
            arguments.putString(KEY_ITEM_NAME, itemName)
            arguments.putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
            arguments.putString(KEY_TOTAL_PRICE, totalPrice)
            dialog.arguments = arguments
            return dialog
        }
    }

    /**
     * Created lazily on first access and starts hidden (GONE).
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

    private lateinit var context: Context
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val view = inflater.inflate(
            R.layout.nui_settlement_fund_parent_confirm_view,
            container,
            false
        ) as NUISettlementFundParentConfirmView
        // Strings come from a JA_JP-localized context built from applicationContext.
        context = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)

        // Missing arguments fall back to an empty string or an empty list.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: listOf()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        val dialogTitle = context.getString(R.string.npsettlementfund_minor_agree_title)
        view.setTitle(dialogTitle)

        val descriptionString = context.getString(R.string.npsettlementfund_minor_agree_desc)
        // The description fills in the item name first, then the total price; the detail lines are
        // not shown here and are only passed on.
        val descriptionText = String.format(descriptionString, itemName, totalPrice)
        view.setDescriptionText(descriptionText)

        val yesButtonLabel = context.getString(R.string.yes)
        view.setYesButton(
            yesButtonLabel,
            object: NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    // Yes does not dismiss this dialog; it stays open under the item dialog until
                    // a result arrives.
                    showSettlementFundItemConfirm()
                }
            }
        )

        val noButtonLabel = context.getString(R.string.no)
        view.setNoButton(
            noButtonLabel,
            object: NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    // Disagreement is tagged with GetPolicyList, the same tag the item dialog's
                    // success result uses.
                    val result = NXToyResult(
                        NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.code,
                        "Not agree",
                        "Not agree"
                    ).apply {
                        requestTag = NXToyRequestTag.GetPolicyList.value
                    }
                    handleResult(result)
                    dismiss()
                }
            }
        )

        // Closing reports SETTLEMENT_FUND_USER_CANCELED, and then the dialog is dismissed.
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

        // Unlike close, the back button sends no result to the listener.
        view.setOnBackButtonClickListener(object: NUIClickListener() {
            override fun onSwallowClick(v: View) {
                onBackPressed()
            }
        })

        return view
    }

    fun setResultListener(listener: (NXToyResult) -> Unit) {
        resultListener = listener
    }

    /**
     * Only the default back handling runs, so no result is reported on back.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    private var itemName = ""
    /**
     * Kept only so it can be forwarded to the item dialog.
     */
    private var itemDetailsList = listOf<String>()

    private var totalPrice = ""
    /**
     * Forwarded to the item dialog when Yes is tapped, so it must be set before then.
     */
    private var policyTerms = listOf<NXToyTerm>()

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }
    /**
     * Creates the item dialog with this dialog's stored values and shows it on the same activity.
     */
    private fun showSettlementFundItemConfirm() {
        val dialog = NUIFundsSettlementItemConfirmDialog.newInstance(
            activity,
            itemName,
            itemDetailsList,
            totalPrice
        )
        // Relays the child's result to this dialog's listener, and this dialog is then dismissed
        // as well, so a single outcome reaches the caller.
        dialog.setResultListener { result ->
            handleResult(result)
        }
        // The item dialog reads its terms in createView, so they are set here before showDialog.
        dialog.setPolicyTerms(policyTerms)
        dialog.showDialog(activity, NUIFundsSettlementItemConfirmDialog.TAG)
    }

    /**
     * The listener runs first, then the dialog is dismissed; the child dialog's results also
     * arrive here.
     */
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }
}
