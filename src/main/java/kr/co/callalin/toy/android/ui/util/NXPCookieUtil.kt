package kr.co.callalin.toy.android.ui.util

import android.webkit.CookieManager

/**
 * The web views' cookies.
 */
object NXPCookieUtil {
    /** Removes the session cookies (those without an expiry), then runs then. */
    @JvmStatic
    fun removeSessionCookies(then: Runnable) {
        CookieManager.getInstance().removeSessionCookies { then.run() }
    }
}
