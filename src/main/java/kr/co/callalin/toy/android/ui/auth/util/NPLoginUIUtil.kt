package kr.co.callalin.toy.android.ui.auth.util

import com.callalin.core.requestpostman.constants.NXToyLoginType

/**
 * What the login screens show of a login type.
 */
object NPLoginUIUtil {
    /** The provider's name (the login type's, "LoginTypeGoogleSignIn" shows as "GoogleSignIn"). */
    @JvmStatic
    fun getNameFromLoginType(loginType: Int): String =
        NXToyLoginType.values().firstOrNull { it.value == loginType }?.name?.removePrefix("LoginType") ?: loginType.toString()
}
