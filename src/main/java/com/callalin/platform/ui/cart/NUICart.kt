package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.security.NUISecurity
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Main class for handling NUI incart features.
 * This class handles initializing the incart module, adding items to the cart,
 * and managing UI interactions for the cart functionality.
 */
class NUICart {

    /**
     * Initializes a new cart with the specified shop ID.
     *
     * The user must be logged in before calling this method.
     *
     * @param context The application context used for getting localized strings.
     * @param shopId The ID of the shop to associate with the cart.
     * @return A Result containing either the cart ID on success or an error on failure.
     */
    suspend fun initCart(
        context: Context,
        shopId: String
    ) : Result<String> {
        // Check if the user is logged in
        val session = NXToySessionManager.getInstance().validSession ?: run {
            // The localized context is built only on error paths, so successful calls never create
            // it.
            val localizedContext = NUILocaleManager.localizedContext(context)
            return Result.failure(NUIError(
                AuthErrorCode.InvalidAuth.value,
                localizedContext.getString(R.string.npres_common_need_to_login),
                "not logged in user."
            ))
        }

        // Validate shopId parameter
        if (shopId.isEmpty()) {
            val localizedContext = NUILocaleManager.localizedContext(context)
            return Result.failure(NUIError(
                NUICartErrorCode.InvalidParameter.rawValue,
                localizedContext.getString(R.string.npres_common_invalid_parameter),
                "invalid shop id."
            ))
        }

        // Set SDK key for incart API
        NUISecurity.getSdkKey(context, "incart").onSuccess {
            // The key is stored on NXPCart itself and must be set before the initCart request
            // below; addCartItem and getCartProductCount do not set it themselves.
            NXPCart.incartApiKey = it
        }.onFailure {
            // onFailure is inline, so this return leaves initCart at once and the cart request is
            // never sent when no key is obtained.
            return Result.failure((it as NXPError).run {
                // Null errorText or errorDetail becomes an empty string, so the NUIError always
                // carries non-null text.
                NUIError(it.errorCode, it.errorText ?: "", it.errorDetail ?: "")
            })
        }

        // Initialize cart with the API using the session token
        return NXPCart().initCart(session.nptoken, shopId).fold(
            onSuccess = { Result.success(it.cartId) },
            onFailure = {
                Result.failure((it as NXPError).run {
                    NUIError(it.errorCode, it.errorText ?: "", it.errorDetail ?: "")
                })
            }
        )
    }

    /**
     * Adds items to the specified cart.
     *
     * @param context The application context used for getting localized strings.
     * @param cartId The ID of the cart to add the items to.
     * @param items The NUICartItems to add to the cart.
     * @return A Result containing either Unit on success or an error on failure.
     */
    suspend fun addCartItem(
        context: Context,
        cartId: String,
        items: List<NUICartItem>
    ): Result<Unit> {
        // Check if the user is logged in
        NXToySessionManager.getInstance().validSession?.let {

        } ?: run {
            // The session itself is not used here; only its presence is required.
            val localizedContext = NUILocaleManager.localizedContext(context)
            return Result.failure(NUIError(
                AuthErrorCode.InvalidAuth.value,
                localizedContext.getString(R.string.npres_common_need_to_login),
                "not logged in user."
            ))
        }

        // Validate cartId parameter
        if (cartId.isEmpty()) {
            val localizedContext = NUILocaleManager.localizedContext(context)
            return Result.failure(NUIError(
                NUICartErrorCode.InvalidParameter.rawValue,
                localizedContext.getString(R.string.npres_common_invalid_parameter),
                "invalid cart id."
            ))
        }

        // Validate items parameter
        if (items.isEmpty()) {
            // Only an empty list is rejected; individual items pass through to toMap unchecked.
            val localizedContext = NUILocaleManager.localizedContext(context)
            return Result.failure(NUIError(
                NUICartErrorCode.InvalidParameter.rawValue,
                localizedContext.getString(R.string.npres_common_invalid_parameter),
                "invalid items."
            ))
        }
        
        // Add the items to the cart using the API
        return NXPCart().addCartItem(cartId, items.map { it.toMap() }).fold(
            onSuccess = { Result.success(Unit) },
            onFailure = {
                Result.failure((it as NXPError).run {
                    // Maps the API error the same way initCart does, with null texts becoming
                    // empty strings.
                    NUIError(it.errorCode, it.errorText ?: "", it.errorDetail ?: "")
                })
            }
        )
    }

    /**
     * Displays the cart UI to the user.
     *
     * This method opens a web dialog showing the cart content to the user.
     * It requires game profile information and a cart ID to be set in the delegate.
     *
     * @param activity The activity to use for showing the dialog.
     * @param storeDelegate The delegate that provides the cart ID and is handed to the cart's JavaScript interface.
     * @return A Result containing either Unit on success or an error on failure.
     */
    suspend fun showCart(
        activity: Activity,
        storeDelegate: NUIStoreDelegate
    ): Result<Unit> {
        // Check if the user is logged in
        NXToySessionManager.getInstance().validSession?.let {

        } ?: run {
            // The activity's application context is used for the message, so the localized text
            // does not depend on the activity's own configuration.
            val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
            return Result.failure(NUIError(
                AuthErrorCode.InvalidAuth.value,
                localizedContext.getString(R.string.npres_common_need_to_login),
                "not logged in user."
            ))
        }

        // Validate cartId in the delegate
        if (storeDelegate.cartId.isBlank()) {
            // isBlank also rejects a whitespace-only cart id here, while addCartItem and
            // getCartProductCount only reject an empty one.
            val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
            return Result.failure(NUIError(
                NUICartErrorCode.InvalidParameter.rawValue,
                localizedContext.getString(R.string.npres_common_invalid_parameter),
                "invalid cart id."
            ))
        }

        // Get the game profile instance and required identifiers
        val gid = NXPApplicationConfigManager.getInstance().serviceId
        // gid comes from the app config without a null check; only the Games identifiers below can
        // fail this step.
        val agent = Games.getInstance()
        // These checks stop before the dialog is built. They run in the order gsid, gcid, worldId,
        // so only the first missing identifier is reported.
        val gsid = agent.nxcmdServerID ?: return Result.failure(NUIError(
            NUICartErrorCode.InvalidParameter.rawValue,
            NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_common_invalid_parameter),
            "invalid gsid."
        ))
        val gcid = agent.characterID ?: return Result.failure(NUIError(
            NUICartErrorCode.InvalidParameter.rawValue,
            NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_common_invalid_parameter),
            "invalid gcid."
        ))
        val worldId = agent.worldID ?: return Result.failure(NUIError(
            NUICartErrorCode.InvalidParameter.rawValue,
            NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_common_invalid_parameter),
            "invalid world id."
        ))

        // Use suspendCancellableCoroutine to handle the dialog lifecycle
        return suspendCancellableCoroutine { continuation ->
            // Construct the URL for the cart page
            val cartUrl = "/cart?" +
                "cartId=${storeDelegate.cartId}" +
                "&gid=${gid}" +
                "&gsid=${gsid}" +
                "&gcid=${gcid}" +
                "&worldId=${worldId}" +
                "&clientType=ingame-mobile"

            // Append the cart URL to the server URL
            val url = NXPApplicationConfigManager.getInstance().getServerURL(
                NXPApplicationConfigInterface.ServerType.Commerce) + cartUrl

            // With cartId "c1", gid "g", gsid "s", gcid "ch" and worldId "w", the path is
            // "/cart?cartId=c1&gid=g&gsid=s&gcid=ch&worldId=w&clientType=ingame-mobile", appended
            // to the Commerce server URL. The values are inserted as given.
            ToyLog.dd("showCart url: $url")

            // Configure the web dialog
            val webInfo = NUIWebInfo(url)
            webInfo.hasTitleBar = false
            webInfo.inSignSSO = true

            // Create and configure the dialog
            val dialog = NUIWebDialog.newInstance(activity, webInfo, false)
            // The web interface receives both the dialog and the delegate, so page script can act
            // on the delegate while the dialog is open.
            val cartWebInterface = NUICartWebInterface(activity, dialog, storeDelegate)
            
            // Resume with success once the dialog is closed
            dialog.setCloseListener { _, _ ->
                continuation.safeResume(Result.success(Unit))
            }

            // Add the JavaScript interface and show the dialog
            dialog.addJavascriptInterface(cartWebInterface)
            // The close listener is registered before the dialog is shown, so a close is never
            // missed. showCart resumes with success on any close, whatever the user did in the
            // cart.
            dialog.showDialog(activity, "ShowCart")
        }
    }

    /**
     * Gets the count of products in the specified cart.
     *
     * @param context The application context used for getting localized strings.
     * @param cartId The ID of the cart to get the product count for.
     * @return A Result containing either the product count as Int on success or an error on failure.
     */
    suspend fun getCartProductCount(
        context: Context,
        cartId: String
    ): Result<Int> {
        // Check if the user is logged in
        NXToySessionManager.getInstance().validSession?.let {

        } ?: run {
            val localizedContext = NUILocaleManager.localizedContext(context)
            return Result.failure(NUIError(
                AuthErrorCode.InvalidAuth.value,
                localizedContext.getString(R.string.npres_common_need_to_login),
                "not logged in user."
            ))
        }

        // Validate cartId parameter
        if (cartId.isEmpty()) {
            val localizedContext = NUILocaleManager.localizedContext(context)
            return Result.failure(NUIError(
                NUICartErrorCode.InvalidParameter.rawValue,
                localizedContext.getString(R.string.npres_common_invalid_parameter),
                "invalid cart id."
            ))
        }
        
        // Get the product count from the API
        return NXPCart().getCartProductCount(cartId).fold(
            onSuccess = { Result.success(it.count) },
            onFailure = {
                Result.failure((it as NXPError).run {
                    // The count is returned as the API reports it; failures are mapped like the
                    // other calls, with null texts becoming empty strings.
                    NUIError(it.errorCode, it.errorText ?: "", it.errorDetail ?: "")
                })
            }
        )
    }
}
