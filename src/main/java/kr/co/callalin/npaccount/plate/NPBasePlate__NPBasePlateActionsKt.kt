/*
 * Turns base plate events into platform actions and NPPlateListener results. onClick logs the tap
 * first and then dispatches on the recipe's kind. Pages go through showPage to the board manager's
 * full-screen web dialog, external links open in custom tabs, deletion and account items go to
 * NPAccount, and the other menu items open their own screens. A dismissal becomes an
 * NXToyCloseResult, and a plate error becomes an NXToyResult built from the NUIError. Every
 * listener here may be null, and a null listener is skipped.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.net.Uri
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.service.NXPService
import com.callalin.npaccount.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.model.NUIRecipeConstants
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import com.callalin.platform.ui.push.NUIPush
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUICustomTabs
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.community.NPCommunity
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.promotion.NXBannerManager
import kr.co.callalin.npaccount.push.NPPushSettingDelegate

internal fun onUserDismiss(listener: NPPlateListener?) {
    listener?.onResult(NXToyCloseResult())
}

internal fun onError(error: NUIError, listener: NPPlateListener?) {
    listener?.onResult(NXToyResult(error.code, error.message, error.detail))
}

/**
 * An item's tap: a page opens in the web dialog (with the plate's params, such as gameVersion, in
 * its query; with the member's sign-in but for UrlBypass) or the browser (UrlExternal); the
 * account deletion leaves the membership (the plate closes once it is left); the account,
 * community, today and push settings items open those screens; an item with no page and no screen of its own
 * answers FEATURE_NOT_SUPPORTED.
 */
internal fun onClick(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe,
    group: Int,
    params: Map<String, Any>,
    listener: NPPlateListener?,
    logger: NPBasePlateLogger
) {
    // Logging happens before dispatch, so even items that answer FEATURE_NOT_SUPPORTED are
    // recorded as clicks.
    logger.onClick(group, recipe)
    when (recipe) {
        is NUIRecipe.Url -> showPage(activity, recipe.url, recipe.title, params, true)
        is NUIRecipe.UrlBypass -> showPage(activity, recipe.url, recipe.title, params, false)
        is NUIRecipe.UrlExternal -> NUICustomTabs.showCustomTab(activity, recipe.url)
        is NUIRecipe.KRPCAccountDeletion, is NUIRecipe.GlobalAccountDeletion ->
            NPAccount.getInstance(activity).unregisterNexonMembership(activity) { result ->
                if (result.errorCode == NXToyErrorCode.SUCCESS.code) dialog.dismiss()
                // The listener hears every outcome of the deletion, but the dialog is dismissed
                // only on success.
                listener?.onResult(result)
            }
        is NUIRecipe.Menu -> when (recipe.constant) {
            NUIRecipeConstants.ACCOUNT -> NPAccount.getInstance(activity).showAccountMenu(activity) { listener?.onResult(it) }
            NUIRecipeConstants.COMMUNITY -> NPCommunity.showCommunity(activity, null, null, null)
            NUIRecipeConstants.TODAY -> NXBannerManager.showToday(activity, 0)
            // One delegate object serves as both of the push dialog's delegate arguments, and an
            // error from the dialog reaches the listener as an NXToyResult.
            NUIRecipeConstants.PUSH_SETTING -> NPPushSettingDelegate().let { delegate ->
                NUIPush.getInstance().showPushSettingDialog(activity, delegate, delegate, NXPService.getAuthenticationEnvironment(), null) { error ->
                    listener?.onResult(NXToyResult(error.code, error.message, error.detail))
                }
            }
            else -> recipe.meta["url"]?.toString()?.let { showPage(activity, it, recipe.title, params, true) } ?: notSupported(activity, recipe, listener)
        }
        else -> notSupported(activity, recipe, listener)
    }
}

private fun showPage(activity: Activity, url: String, title: String, params: Map<String, Any>, inSignSSO: Boolean) {
    // Each param is appended as a query parameter with value.toString(), keeping any existing
    // query. For example, page with {gameVersion=3} becomes page?gameVersion=3.
    val page = Uri.parse(url).buildUpon().apply { params.forEach { (key, value) -> appendQueryParameter(key, value.toString()) } }
    // The page opens full screen with no close listener, so closing it reports nothing to the
    // plate's listener.
    NXBoardManager.getInstance().showWeb(activity, NXPWebInfo(page.build().toString()).apply {
        this.title = title
        isTitleBar = true
        // This value comes from the caller: true for Url and menu pages, false for UrlBypass.
        isInSignSSO = inSignSSO
    }, true, null)
}

private fun notSupported(activity: Activity, recipe: NUIRecipe, listener: NPPlateListener?) {
    // The recipe's id goes in errorDetail, which lets the listener tell which item could not be
    // opened.
    listener?.onResult(NXToyResult(NXToyErrorCode.FEATURE_NOT_SUPPORTED.code,
        NUILocaleManager.getString(activity.applicationContext, R.string.npres_not_supported), recipe.id))
}
