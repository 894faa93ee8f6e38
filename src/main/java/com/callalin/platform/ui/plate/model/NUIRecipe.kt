package com.callalin.platform.ui.plate.model

import com.callalin.platform.ui.R

/**
 * An item of the base plate (the in-game menu): its id (rows are matched by it), title and icon.
 * Pages (Url, UrlBypass without the member's sign-in, UrlExternal in the browser) come from
 * UrlRecipeFactory; the account deletions and Kakao's settings are shown only where the plate's
 * filter allows; the other known types are Menu items with their server data (meta); an unknown
 * type is NotImplemented.
 */
sealed class NUIRecipe(val id: String, val title: String, val icon: Int) {
    enum class UrlIconType(val icon: Int) {
        GUIDE(R.drawable.nui_plate_ic_guide),
        ERROR_REPORT(R.drawable.nui_plate_ic_error_report),
        LINK(R.drawable.nui_plate_ic_link),
        BALANCE(R.drawable.nui_plate_ic_balance),
        PAYMENT(R.drawable.nui_plate_ic_payment),
        COMPANY(R.drawable.nui_plate_ic_company),
        SUGGESTION(R.drawable.nui_plate_ic_suggestion)
    }

    class Url(title: String, val url: String, iconType: UrlIconType) :
        NUIRecipe("${NUIRecipeConstants.URL.code}:$url", title, iconType.icon)

    class UrlBypass(title: String, val url: String, iconType: UrlIconType) :
        NUIRecipe("${NUIRecipeConstants.URL_BYPASS_AUTH.code}:$url", title, iconType.icon)

    class UrlExternal(title: String, val url: String, iconType: UrlIconType) :
        NUIRecipe("${NUIRecipeConstants.URL_EXTERNAL.code}:$url", title, iconType.icon)

    class KRPCAccountDeletion(title: String) :
        NUIRecipe(NUIRecipeConstants.KRPC_ACCOUNT_DELETION.code, title, R.drawable.nui_plate_ic_menu)

    class GlobalAccountDeletion(title: String) :
        NUIRecipe(NUIRecipeConstants.GLOBAL_ACCOUNT_DELETION.code, title, R.drawable.nui_plate_ic_menu)

    class KakaoAccount(title: String) :
        NUIRecipe(NUIRecipeConstants.KAKAO_ACCOUNT.code, title, R.drawable.nui_plate_ic_menu)

    class Menu(val constant: NUIRecipeConstants, title: String, val meta: Map<String, Any?>) :
        NUIRecipe(constant.code, title, R.drawable.nui_plate_ic_menu)

    class NotImplemented(title: String, val type: String) : NUIRecipe(type, title, R.drawable.nui_plate_ic_menu)

    companion object {
        /** The item of the server's type (a NUIRecipeConstants type), title and data. */
        fun create(type: String, title: String, meta: Map<String, Any?>): NUIRecipe = when (type) {
            NUIRecipeConstants.URL.type, NUIRecipeConstants.URL_BYPASS_AUTH.type, NUIRecipeConstants.URL_EXTERNAL.type ->
                UrlRecipeFactory.create(type, title, meta)
            NUIRecipeConstants.KRPC_ACCOUNT_DELETION.type -> KRPCAccountDeletion(title)
            NUIRecipeConstants.GLOBAL_ACCOUNT_DELETION.type -> GlobalAccountDeletion(title)
            NUIRecipeConstants.KAKAO_ACCOUNT.type -> KakaoAccount(title)
            else -> NUIRecipeConstants.values().firstOrNull { it.type == type }?.let { Menu(it, title, meta) } ?: NotImplemented(title, type)
        }
    }
}
