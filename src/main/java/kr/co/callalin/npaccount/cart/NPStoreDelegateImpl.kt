/*
 * Adapts NUIStoreDelegate onto NPStore. purchase turns each product map into an NUIPaymentProduct
 * and builds NUIPaymentParams from the current session's user id, a store system type chosen from
 * the authentication environment, and the cart id. It then asks NPStore for payment. getProducts
 * passes product ids straight to NPStore. Both unpack the NPStore result into the error code, text
 * and detail the callback expects, and getProducts also passes on the product list. The cart id is
 * fixed at construction and shared by every purchase.
 */
package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.cart.NUIStoreDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType

import kr.co.callalin.npaccount.store.NPStore

import org.json.JSONObject

@ExcludeFromDocs
class NPStoreDelegateImpl(
    override val cartId: String
) : NUIStoreDelegate {
    /**
     * Lets the delegate be created without arguments by passing an empty cartId.
     */
    constructor() : this(cartId = "")
    private fun getSystemType(): NUIStoreSystemType {
        // The GAMANIA environment maps to Gamania, and every other environment maps to Universal.
        return when (NXPService.getAuthenticationEnvironment()) {
            NXPAuthenticationEnvironment.GAMANIA -> {
                NUIStoreSystemType.Gamania
            }
            else -> {
                NUIStoreSystemType.Universal
            }
        }
    }

    override fun purchase(
        activity: Activity,
        products: List<Map<String, String>>,
        meta: Map<String, String>,
        servicePayload: Map<String, String>,
        callback: (errorCode: Int?, errorText: String, errorDetail: String) -> Unit
    ) {
        val paymentProducts = products.map { product ->
            NUIPaymentProduct().apply {
                productId = product["productId"].orEmpty()
                // A missing quantity key gives 0, and a present value must be a decimal integer
                // string because toInt throws otherwise.
                quantity = product["quantity"]?.toInt() ?: 0
            }
        }

        // Meta and service payload maps are wrapped as JSONObjects, and cartId is passed as the
        // last builder argument.
        val paymentParams = NUIPaymentParams.Builder(
            NXToySessionManager.getInstance().session.userId,
            paymentProducts,
            getSystemType(),
            null,
            JSONObject(meta),
            JSONObject(servicePayload),
            null,
            null,
            false,
            null,
            cartId
        ).build()

        // A new NPStore is created for each call, and its result fields are forwarded unchanged.
        NPStore().requestPayment(
            activity,
            paymentParams
        ) { result ->
            callback(
                result.errorCode,
                result.errorText,
                result.errorDetail
            )
        }
    }

    override fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (errorCode: Int?, errorText: String, errorDetail: String, products: List<Any?>?) -> Unit
    ) {
        // The product list comes from the nested result and goes to the callback together with the
        // error fields.
        NPStore().requestProduct(context, productIds) { result ->
            callback(
                result.errorCode,
                result.errorText,
                result.errorDetail,
                result.result.products
            )
        }
    }
}
