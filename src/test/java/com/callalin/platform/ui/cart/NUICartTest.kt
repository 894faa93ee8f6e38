/*
 * Signs in a guest against a local platform server and then works with a cart whose suspend calls
 * run under runBlocking and return Result values. One test creates a cart, adds items, counts them
 * and refuses an empty add. It then opens the cart page and drives the page's incart JavaScript
 * interface: a purchase answers through the named callback, and closing the interface completes
 * showCart. The other test recreates the game activity while the page is open and checks that the
 * page returns with the same cart.
 */
package com.callalin.platform.ui.cart

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.games.Games
import com.callalin.platform.ui.PlatformScreenTest
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.store.vendor.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.google.NUIGoogleVendor
import com.callalin.platform.ui.web.NUIWebDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kr.co.callalin.npaccount.cart.NPStoreDelegateImpl
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The cart (NUICart) of a signed-in member: a cart at the incart API with the key the Bolt server
 * gives, its products and their count, and the cart page, whose script buys through the store.
 */
class NUICartTest : PlatformScreenTest() {
    @After
    fun clearStore() {
        // The vendor's products are held statically, so they are cleared after each test.
        NUIGoogleVendor.products.clear()
    }

    @Test
    fun cartTakesProductsAndItsPageBuysThem() {
        startPlatform("{}")
        assertEquals("0", await(login())[2])
        val cart = NUICart()
        val cartId = runBlocking { cart.initCart(game, "shop-1") }.getOrThrow()
        runBlocking { cart.addCartItem(game, cartId, listOf(NUICartItem("gem_100", 2), NUICartItem("coin", 1))) }.getOrThrow()
        // The count sums quantities across items: 2 + 1 = 3.
        assertEquals(3, runBlocking { cart.getCartProductCount(game, cartId) }.getOrThrow())
        // An empty item list fails with INVALID_ARGS, carried as an NUIError.
        val empty = runBlocking { cart.addCartItem(game, cartId, listOf()) }.exceptionOrNull() as NUIError
        assertEquals(NXToyErrorCode.INVALID_ARGS.code, empty.code)

        // the page: the game's identifiers in its address; a purchase there goes to the store, unpaid here
        NUIGoogleVendor.products["gem_100"] = NUIVendorProduct("gem_100", "100 gems", "A pile of gems", "¥120", 120000000L, "JPY")
        Games.getInstance().apply { setNXCMDServerID("s1"); setCharacterID("c1"); setWorldID("w1") }
        var shown: Result<Unit>? = null
        // Dispatchers.Unconfined runs showCart on this thread until it suspends. shown is set only
        // when the page closes.
        GlobalScope.launch(Dispatchers.Unconfined) { shown = cart.showCart(game, NPStoreDelegateImpl(cartId)) }
        val page = awaitScreen<NUIWebDialog>("ShowCart")
        val web = shadowOf(page.webView!!.webView)
        val gid = NXPApplicationConfigManager.getInstance().serviceId
        // The part of the address after the server's url holds the cart id, the service id as gid,
        // and the game's server, character and world ids.
        assertEquals("/cart?cartId=$cartId&gid=$gid&gsid=s1&gcid=c1&worldId=w1&clientType=ingame-mobile", web.lastLoadedUrl.substringAfter(server.url))
        val incart = web.getJavascriptInterface("incart") as NUICartWebInterface
        incart.purchase("""{"products": [{"productId": "gem_100", "quantity": "1"}]}""", "bought")
        for (i in 0 until 500) {
            // The page's callback is invoked by evaluating bought(...) with a JSON argument, and
            // the loop waits up to 500 rounds for it.
            if (web.lastEvaluatedJavascript?.startsWith("bought(") == true) break
            run(20)
            Thread.sleep(10)
        }
        val answer = JSONObject(web.lastEvaluatedJavascript.removePrefix("bought(").removeSuffix(")"))
        assertEquals(NXToyErrorCode.USER_CANCEL.code, answer.getInt("errorCode"))
        // showCart has not returned while the page is still open.
        assertNull(shown)
        // Closing the interface ends the page, and showCart then completes with success.
        incart.close()
        idle()
        assertEquals(Result.success(Unit), shown)
    }

    @Test
    fun cartPageStaysOpenWhenTheGameIsRecreated() {
        startPlatform("{}")
        assertEquals("0", await(login())[2])
        val cart = NUICart()
        val cartId = runBlocking { cart.initCart(game, "shop-1") }.getOrThrow()
        Games.getInstance().apply { setNXCMDServerID("s1"); setCharacterID("c1"); setWorldID("w1") }
        var shown: Result<Unit>? = null
        GlobalScope.launch(Dispatchers.Unconfined) { shown = cart.showCart(game, NPStoreDelegateImpl(cartId)) }
        awaitScreen<NUIWebDialog>("ShowCart")

        // a configuration change the game does not handle itself, such as a new locale
        game = controller.recreate().get()
        val web = shadowOf(awaitScreen<NUIWebDialog>("ShowCart").webView!!.webView)
        assertEquals(true, web.lastLoadedUrl.contains("cartId=$cartId"))
        assertNull(shown)
        (web.getJavascriptInterface("incart") as NUICartWebInterface).close()
        idle()
        assertEquals(Result.success(Unit), shown)
    }
}
