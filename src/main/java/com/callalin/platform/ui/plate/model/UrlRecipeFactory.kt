package com.callalin.platform.ui.plate.model

/**
 * URL 기반 아이템(웹뷰, 외부 링크 등)을 생성하는 전용 팩토리 클래스
 * 서로 다른 매직 스트링 및 파라미터 규칙을 처리합니다.
 */
internal object UrlRecipeFactory {

    /**
     * An unknown type yields NotImplemented carrying the raw type instead of failing. The URL and
     * icon are still parsed first.
     */
    fun create(type: String, title: String, meta: Map<String, Any?>): NUIRecipe {
        // 1. URL 파싱 (url과 url_query 합치기)
        val (url, icon) = parseUrlData(meta)

        // 2. 타입 매핑 (String Type -> NUIRecipe Class)
        return when (type) {
            NUIRecipeConstants.URL.type -> {
                NUIRecipe.Url(title, url, icon)
            }
            NUIRecipeConstants.URL_EXTERNAL.type -> {
                NUIRecipe.UrlExternal(title, url, icon)
            }
            NUIRecipeConstants.URL_BYPASS_AUTH.type -> {
                NUIRecipe.UrlBypass(title, url, icon)
            }
            else -> NUIRecipe.NotImplemented(title, type)
        }
    }

    private fun parseUrlData(meta: Map<String, Any?>): Pair<String, NUIRecipe.UrlIconType> {
        // url, url_query 처리
        val urlBase = meta["url"]?.toString()
        // Meta values go through toString(), so a non-string value is stringified rather than
        // rejected.
        val urlQuery = meta["url_query"]?.toString()
        // A missing or empty url gives "", even when url_query is set.
        val url = when {
            urlBase.isNullOrEmpty() -> ""
            urlQuery.isNullOrEmpty() -> urlBase
            else -> "${urlBase.removeSuffix("?")}?${urlQuery.removePrefix("?")}"
        }

        // Icon Type 매핑 (알 수 없는 값은 LINK)
        val iconType = when (meta["icon_type"]?.toString()) {
            "GAME_GUIDE" -> NUIRecipe.UrlIconType.GUIDE
            "REPORT_ERROR" -> NUIRecipe.UrlIconType.ERROR_REPORT
            "STANDARD" -> NUIRecipe.UrlIconType.LINK

            "BALANCE" -> NUIRecipe.UrlIconType.BALANCE
            "PAYMENT_INFORMATION" -> NUIRecipe.UrlIconType.PAYMENT
            "COMPANY_INTRODUCTION" -> NUIRecipe.UrlIconType.COMPANY
            "SUGGESTION" -> NUIRecipe.UrlIconType.SUGGESTION


            else -> NUIRecipe.UrlIconType.LINK
        }

        return Pair(url, iconType)
    }
}
