/*
 * Opens the base plate dialog for a group and wires its callbacks. A suspend recipe filter decides
 * each recipe: account-deletion recipes need a main-provider login plus service permission, and
 * the Kakao recipe needs a live connection check. Dismiss, error and click events are passed to
 * onUserDismiss, onError and onClick together with the caller's listener.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener
import com.callalin.core_ktx.service.NXPService
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager

fun showPlate(
    activity: Activity,
    group: Int,
    params: Map<String, Any>,
    listener: NPPlateListener?
) {
    ToyLog.dd("<Base Plate> showPlate (group: $group, params: $params)")
    ToyLog.it(Operate.BASE_PLATE, NXPIntegrationTestCode.ShowBasePlate, "showPlate, group:$group")

    // A single logger instance is shared by the dialog and the click handler.
    val plateLogger = NPBasePlateLogger()
    NUIBasePlateDialog.newInstance(activity, group).apply {
        setLogger(plateLogger)
        // The activity serves as the Context for the Kakao connection query.
        setRecipeFilter { recipeFilter(it, activity) }
        setOnUserDismissListener { onUserDismiss(listener) }
        setOnErrorListener { onError(it, listener) }
        setOnClickListener { onClick(activity, this, it, group, params, listener, plateLogger) }
        showDialog(activity, "BasePlateDialog")
    }
}

private suspend fun recipeFilter(
    recipe: NUIRecipe,
    context: Context
): Boolean {
    // Deletion recipes return false whenever the session login type is not a main provider, and
    // the service is not asked. Recipes not listed here return true.
    return when (recipe) {
        is NUIRecipe.KRPCAccountDeletion -> {
            val loginType = NXToySessionManager.getInstance().session.type
            if (NXToyLoginType.isMainProviderType(loginType)) {
                NXPService.getInstance().canDeleteKRPCAccount()
            } else {
                false
            }
        }

        is NUIRecipe.GlobalAccountDeletion -> {
            val loginType = NXToySessionManager.getInstance().session.type
            if (NXToyLoginType.isMainProviderType(loginType)) {
                NXPService.getInstance().canDeleteGlobalAccount()
            } else {
                false
            }
        }

        is NUIRecipe.KakaoAccount -> {
            isKakaoConnected(context)
        }

        else -> true
    }
}

/**
 * This turns the listener callback into a suspend result on the IO dispatcher. If the listener
 * never fires, the caller stays suspended until cancelled.
 */
private suspend fun isKakaoConnected(context: Context): Boolean = withContext(Dispatchers.IO) {
    suspendCancellableCoroutine { continuation ->
        NXPKakaoSocialManager.getInstance()
            .getConnectionStatus(context, NXPKakaoConnectionStatusListener { isConnected ->
                continuation.resume(isConnected)
            })
    }
}
