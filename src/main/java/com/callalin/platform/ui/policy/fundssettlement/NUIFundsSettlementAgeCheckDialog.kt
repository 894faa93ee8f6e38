/*
 * Shows a birth-month entry form for a funds settlement and asks the user to confirm the chosen
 * year and month. It then passes a yyyyMM string to a caller-supplied validation callback.
 * Depending on the returned code and statement type, it opens a parent-confirmation dialog, an
 * item-confirmation dialog, or an alert carrying the returned message. Every outcome, whether from
 * a child dialog or from a back press, reaches the caller's result listener through handleResult,
 * which also dismisses this dialog. Callers supply the listener, the validation callback and the
 * policy terms through setters.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIDatePickerDialog
import com.callalin.platform.ui.common.NUIDatePickerView
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.view.NUISettlementFundAgeCheckView
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Implements NUIProgressView so that showProgress and hideProgress can toggle the overlay held in
 * progressView.
 */
class NUIFundsSettlementAgeCheckDialog :
    NUIDialogBase(),
    NUIProgressView<NUIProgressBar> {

    companion object {
        const val TAG = "NUIFundsSettlementAgeCheckDialog"

        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        /**
         * The item details are copied into an ArrayList because Bundle.putStringArrayList only
         * accepts that type; the theme id goes in under the "android:theme" key.
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String
        ): NUIFundsSettlementAgeCheckDialog {
            return NUIFundsSettlementAgeCheckDialog().apply {
                arguments = Bundle().apply {
                    putInt(
                        "android:theme",
                        NUIDialogBase.getToyDefaultTheme(activity)
                    )
                    putString(KEY_ITEM_NAME, itemName)
                    putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
                    putString(KEY_TOTAL_PRICE, totalPrice)
                }
            }
        }
    }

    /**
     * Assigned in createView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    private var resultListener: ((result: NXToyResult) -> Unit)? = null
    /**
     * Receives a context, the yyyyMM birth string and a completion callback that takes a result
     * code, a message and a statement type.
     */
    private var policyValidation: ((Context, String, (code: Int, message: String, statementType: Int) -> Unit) -> Unit)? = null

    /**
     * Created hidden and full-size, then added on top of the form in createView so that it can
     * cover it while validation runs.
     */
    override val progressView by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * Holds -1 until the date picker confirms a value; onConfirm ignores clicks while this or
     * currentMonth is below 1.
     */
    private var currentYear: Int = -1

    private var currentMonth: Int = -1

    private var itemName = ""
    private var itemDetailsList: List<String> = emptyList()
    private var totalPrice = ""
    private var policyTerms: List<NXToyTerm> = emptyList()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The layout's root must be a NUISettlementFundAgeCheckView, otherwise this cast throws
        // ClassCastException.
        val view = inflater.inflate(R.layout.nui_settlement_fund_age_check_view, container, false) as NUISettlementFundAgeCheckView

        progressView.let {
            view.addView(it)
        }

        // Every string in this dialog comes from a JA_JP-localized context, whatever the device
        // locale.
        context = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)

        // Missing arguments fall back to an empty name, an empty list and an empty price rather
        // than failing.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: emptyList()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        view.setTitle(context.getString(R.string.npsettlementfund_title))
        val description = context.getString(R.string.npsettlementfund_desc)
        // The description resource is a format string that receives the item name as its only
        // argument.
        view.setDescriptionText(String.format(description, itemName))

        val birthdayListener = object : NUIDatePickerView.NXPDatePickerListener {
            override fun onConfirm(year: Int, month: Int) {
                currentYear = year
                currentMonth = month
                val birthDay = context.getString(R.string.npsettlementfund_birthday)
                view.setBirthDay(String.format(birthDay, currentYear, currentMonth))
                // The confirm button becomes usable only after a month has been picked.
                view.setConfirmButtonEnabled(true)
            }

            // Cancelling the picker keeps any earlier selection unchanged.
            override fun onCancel() {}
        }

        view.setConfirmButton(context.getString(R.string.confirm), object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                onConfirm()
            }
        })

        view.setOnBirthDayEditTextClickListener(object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                // If the dialog is no longer attached to an activity, the tap does nothing.
                activity?.let { activity ->
                    val datePickerDialog = NUIDatePickerDialog.newInstance(activity)
                    datePickerDialog.setDatePickerListener(birthdayListener)
                    datePickerDialog.showDialog(activity, "NUIDatePickerDialog")
                }
            }
        })

        view.setOnCloseButtonClickListener(object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                onBackPressed()
            }
        })

        return view
    }

    override fun onBackPressed() {

        // Reports the cancellation before the base handling; handleResult also dismisses the
        // dialog.
        handleResult(NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), "user cancel", "user cancel"))
        super.onBackPressed()
    }

    fun setResultListener(listener: ((result: NXToyResult) -> Unit)) {
        resultListener = listener
    }

    fun setPolicyValidation(policyValidation: (Context, String, (code: Int, message: String, statementType: Int) -> Unit) -> Unit) {
        this.policyValidation = policyValidation
    }

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }

    private fun onConfirm() {
        // Guards against a click made before any date was chosen, when both fields still hold -1.
        if (currentYear < 1 || currentMonth < 1) {
            return
        }

        val message = context.getString(R.string.npsettlementfund_birthday_confirm_desc)
        // Year and month are passed as strings, so the resource must use string specifiers; a %d
        // there would throw IllegalFormatConversionException.
        val format = String.format(message, currentYear.toString(), currentMonth.toString())
        NUIAlertDialog(activity).apply {
            setMessage(format)
            setPositiveButton(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.yes), object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    validate()
                }
            })
            setNegativeButton(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.no), null)
        }.show()
    }

    private fun validate() {
        // The birth month as yyyyMM: 2005 and 3 give "200503".
        val birthDay = String.format("%d%02d", currentYear, currentMonth)
        // The progress overlay is hidden again either in the completion callback or, when no
        // validation callback is set, by the elvis branch below. That branch runs only in the
        // second case, because let returns the callback's non-null Unit.
        showProgress()
        
        policyValidation?.let { validation ->
            validation(
                activity,
                birthDay
            ) { code, message, statementType ->
                hideProgress()
                
                // A success code with a statement type other than 0, 1 or 2 hides the progress and
                // opens nothing, which leaves this dialog open.
                if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    // statement types 0 and 2 go through parental confirmation, 1 straight to the item confirmation
                    when (statementType) {
                        0, 2 -> {
                            NUIFundsSettlementParentConfirmDialog.newInstance(
                                activity,
                                itemName,
                                itemDetailsList,
                                totalPrice
                            ).apply {
                                // The child dialog's result is routed through handleResult, so
                                // this dialog forwards that result and then closes itself as well.
                                setResultListener { result -> handleResult(result) }
                                setPolicyTerms(policyTerms)
                            }.showDialog(activity, "NUIFundsSettlementParentConfirmDialog")
                        }
                        1 -> {
                            showSettlementFundItemConfirm()
                        }
                    }
                } else {
                    // The alert is launched on MainScope, which runs on the main dispatcher, so
                    // the failure message is shown on the UI thread even if the callback arrives
                    // on another thread.
                    MainScope().launch {
                        NUIAlertDialog(activity).apply {
                            setMessage(message)
                            setPositiveButton(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.confirm), null)
                        }.show()
                    }
                }
            }
        } ?: hideProgress()
    }

    /**
     * Uses the same wiring as the parent-confirmation path: the item, details and price are passed
     * on, and the child's result closes this dialog through handleResult.
     */
    private fun showSettlementFundItemConfirm() {
        NUIFundsSettlementItemConfirmDialog.newInstance(
            activity,
            itemName,
            itemDetailsList,
            totalPrice
        ).apply {
            setResultListener { result -> handleResult(result) }
            setPolicyTerms(policyTerms)
        }.showDialog(activity, "NUIFundsSettlementItemConfirmDialog")
    }

    /**
     * With no listener set, the result is dropped and the dialog is only dismissed.
     */
    internal fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }
}
