package com.callalin.platform.ui.cart

import android.app.Activity
import android.webkit.JavascriptInterface
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * What the cart page calls (window.incart): a purchase of the cart's products and the products'
 * store details, through the store delegate, and closing the cart. A call names the page's function
 * that gets its answer, {"errorCode", "errorText", "errorDetail"} (with "products" for getProducts).
 */
class NUICartWebInterface(
    private val activity: Activity,
    private val dialog: NUIWebDialog,
    private val storeDelegate: NUIStoreDelegate
) : NUIWebJavascriptInterface("incart") {
    /** request: {"products": [{productId, quantity}], "meta": {...}, "servicePayload": {...}} */
    @JavascriptInterface
    fun purchase(request: String, callback: String) = activity.runOnUiThread {
        val json = JSONObject(request)
        val products = json.optJSONArray("products") ?: JSONArray()
        storeDelegate.purchase(activity, (0 until products.length()).map { strings(products.getJSONObject(it)) },
            strings(json.optJSONObject("meta")), strings(json.optJSONObject("servicePayload"))) { code, text, detail ->
            answer(callback, result(code, text, detail))
        }
    }

    /** productIds: a JSON array of the products' ids. */
    @JavascriptInterface
    fun getProducts(productIds: String, callback: String) = activity.runOnUiThread {
        val ids = JSONArray(productIds)
        storeDelegate.getProducts(activity, (0 until ids.length()).map { ids.getString(it) }) { code, text, detail, products ->
            answer(callback, result(code, text, detail).put("products", JSONArray(Gson().toJson(products.orEmpty()))))
        }
    }

    @JavascriptInterface
    fun close() = activity.runOnUiThread { dialog.closeWindow() }

    private fun result(code: Int?, text: String, detail: String) =
        JSONObject().put("errorCode", code ?: 0).put("errorText", text).put("errorDetail", detail)

    private fun strings(json: JSONObject?): Map<String, String> =
        json?.keys()?.asSequence()?.associateWith { json.get(it).toString() }.orEmpty()

    private fun answer(callback: String, result: JSONObject) {
        dialog.webView?.webView?.evaluateJavascript("$callback($result)", null)
    }
}
