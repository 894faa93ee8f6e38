/*
 * Shows one of two purchase confirmation dialogs according to the policy status and passes the
 * dialog's result to the caller. Status 2 shows the age check dialog, whose validation hook sends
 * the entered birth date and the device's mobile country and network codes through
 * putFundsSettlementPolicy. Status 1 shows only the item confirmation dialog. For any other status
 * nothing is shown and the listener is never called.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.policy.NXPFundsSettlement

class NUIFundsSettlement {

    fun showFundsSettlement(
        activity: Activity,
        policy: NXPPolicy,
        itemName : String,
        itemDetailsList: List<String>,
        totalPrice: String,
        listener: (NXToyResult) -> Unit
    ) {

        if(policy.status == 2) {
            val dialog = NUIFundsSettlementAgeCheckDialog.newInstance(activity, itemName, itemDetailsList, totalPrice)
            dialog.setResultListener {
                listener(it)
            }
            // This listener is the dialog's callback for the validation reply (code, message,
            // categoryCode) and hides the outer listener.
            dialog.setPolicyValidation { applicationContext, birth, listener ->
                putPolicy(applicationContext, birth, listener)
            }
            dialog.setPolicyTerms(policy.termsList)
            dialog.showDialog(activity, "NUIFundsSettlementAgeCheckDialog")
        }else if(policy.status == 1) {
            val dialog = NUIFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemDetailsList, totalPrice)
            dialog.setResultListener {
                listener(it)
            }
            dialog.setPolicyTerms(policy.termsList)
            dialog.showDialog(activity, "NUIFundsSettlementItemConfirmDialog")
        }
    }

    private fun putPolicy(applicationContext : Context, birth: String, listener : (code : Int, message : String, categoryCode : Int)->Unit) {
        val mccString = NXPTelephonyUtil.getMcc(applicationContext)
        val mncString = NXPTelephonyUtil.getMnc(applicationContext)
        var mcc = 0
        var mnc = 0
        // Both codes stay 0 unless both parse
        try {
            // A null string gives 0 without throwing, so "450" with a null MNC sends 450 and 0.
            // With "450" and "abc", 450 is held only in parsedMcc, so both codes stay 0.
            val parsedMcc = mccString?.toInt() ?: 0
            mnc = mncString?.toInt() ?: 0
            mcc = parsedMcc
        } catch (e: Exception) {
        }
        // The request is always sent, with 0 for any code that was missing or did not parse.
        NXPFundsSettlement.putFundsSettlementPolicy(mcc, mnc, birth, FundsSettlementPolicyCallback(listener))
    }
}
