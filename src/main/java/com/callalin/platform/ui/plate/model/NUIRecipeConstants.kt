/*
 * Pairs each menu entry with a type string and a code string, where no two entries share a type
 * and no two share a code. Callers compare raw strings against these values. For example,
 * UrlRecipeFactory.create maps an incoming type to a URL recipe only when it equals the type of
 * URL, URL_EXTERNAL or URL_BYPASS_AUTH.
 */
package com.callalin.platform.ui.plate.model

/**
 * 메뉴 항목의 고유 식별자(Type/Code)를 관리하는 Enum
 */
enum class NUIRecipeConstants(
    val type: String,
    val code: String
) {
    // ----------------------------------------------------------------------
    // 콘텐츠 및 문서 (Content & Document)
    // ----------------------------------------------------------------------
    BATCH_NOTICE("BATCH_NOTICE", "batch_notice"),
    NOTICE("NOTICE", "notice"),
    FAQ("FAQ", "faq"),
    TERMS("TERMS", "terms"),

    // ----------------------------------------------------------------------
    // 계정 및 고객센터 (Account & Customer Center)
    // ----------------------------------------------------------------------
    ACCOUNT("MY_ACCOUNT", "account"),
    CUSTOMER_CENTER("CUSTOMER_CENTER", "cc"),
    NEXON_CUSTOMER_CENTER("CUSTOMER_CENTER_NCS", "cc_ncs"),

    // ----------------------------------------------------------------------
    // 게임 정보 및 웹 링크 (Game Info, Web Link)
    // ----------------------------------------------------------------------
    GAME_INFO("GAME_RATING", "gameinfo"),
    /**
     * A type of GO_URL_WEB_VIEW becomes NUIRecipe.Url. Any type outside these three URL entries
     * becomes NotImplemented in UrlRecipeFactory.
     */
    URL("GO_URL_WEB_VIEW", "url"),
    URL_BYPASS_AUTH("BYPASS_AUTH_URL_WEB_VIEW", "url_bypass_auth"),
    URL_EXTERNAL("GO_URL_BROWSER", "url_extern"),

    // ----------------------------------------------------------------------
    // 백업 및 복구 (Backup, Restore)
    // ----------------------------------------------------------------------
    DATA_BACKUP("GAME_DATA_BACKUP", "game_data_migration_backup"),
    DATA_RESTORE("GAME_DATA_RESTORE", "game_data_migration_restore"),

    // ----------------------------------------------------------------------
    // 기타 기능 (Others)
    // ----------------------------------------------------------------------
    META("META", "meta_js"),
    /**
     * The code combines push and sms under a single entry.
     */
    PUSH_SETTING("PUSH", "push_sms"),
    TODAY("TODAY", "today"),
    PROBABILITY("PROBABILITY", "probability"),
    COMMUNITY("COMMUNITY", "community"),


    /**
     * These two entries differ only in the type suffix and the code, so both strings must be
     * matched exactly.
     */
    KRPC_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_KR", "account_withdrawal"),
    GLOBAL_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_ARENA", "account_withdrawal_global"),

    KAKAO_ACCOUNT("KAKAO_ACCOUNT_SETTINGS", "kakao_account"),
    USER_CONSENT_LIST("CONSENT_POPUP", "additional_user_agreement")
}
