/*
 * Adds products to a cart through NUICart and reports the outcome to the callback, as an empty
 * NXToyResult on success or one built from the error's code, message and detail on failure.
 */
package kr.co.callalin.npaccount.cart

import android.content.Context

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.cart.NUICart
import com.callalin.platform.ui.cart.NUICartItem
import com.callalin.platform.ui.model.NUIError

internal suspend fun addCartItemAndReport(
    context: Context,
    cartId: String,
    items: List<NPCartItem>,
    callback: (NXToyResult) -> Void?
) {
    val cart = NUICart()

    val nuiCartItems = items.map { item ->
        val qty = if (item.quantity > 0) item.quantity else 1
        NUICartItem(item.productId, qty)
    }

    cart.addCartItem(context, cartId, nuiCartItems)
        .onFailure {
            val nuiError = it as NUIError
            callback(NXToyResult(nuiError.code, nuiError.message, nuiError.detail))
        }
        .onSuccess {
            callback(NXToyResult())
        }
}
