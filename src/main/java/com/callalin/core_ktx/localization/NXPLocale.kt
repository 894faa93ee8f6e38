package com.callalin.core_ktx.localization

import java.util.Locale

/**
 * The countries and locales that the platform SDK knows, and lookups from their codes.
 */
object NXPLocale {
    /**
     * countryCode is the ISO 3166 two-letter code and countryCodeNumber its numeric code.
     * Unknown stands for any other country.
     */
    enum class COUNTRY(val countryCode: String, val countryCodeNumber: Int) {
        Korea("KR", 410),
        Japan("JP", 392),
        UnitedStates("US", 840),
        China("CN", 156),
        Taiwan("TW", 158),
        HongKong("HK", 344),
        Thailand("TH", 764),
        Indonesia("ID", 360),
        Vietnam("VN", 704),
        Germany("DE", 276),
        France("FR", 250),
        UnitedKingdom("GB", 826),
        Unknown("", 0)
    }

    /**
     * localeCode is language and country joined by "_", as in "ko_KR".
     */
    enum class LOCALE(val localeCode: String) {
        KO_KR("ko_KR"),
        EN_US("en_US"),
        JA_JP("ja_JP"),
        ZH_CN("zh_CN"),
        ZH_TW("zh_TW"),
        TH_TH("th_TH"),
        ID_ID("id_ID"),
        VI_VN("vi_VN"),
        DE_DE("de_DE"),
        FR_FR("fr_FR"),
        ES_ES("es_ES"),
        PT_BR("pt_BR");

        fun toStandardLocale(): Locale = localeCode.split("_").let { Locale(it[0], it[1]) }
    }

    /**
     * The country for a two-letter code in any case; Unknown for any other.
     */
    @JvmStatic
    fun getCountryCode(countryCode: String?): COUNTRY =
        COUNTRY.values().firstOrNull { it != COUNTRY.Unknown && it.countryCode.equals(countryCode, true) }
            ?: COUNTRY.Unknown

    /**
     * The locale for a code such as "ja_JP" or "ja-JP"; a code with an unknown country but a known
     * language gives that language's first locale ("ja" and "ja_US" give JA_JP), and anything
     * else EN_US.
     */
    @JvmStatic
    fun getLocaleCode(localeCode: String?): LOCALE {
        val code = localeCode.orEmpty().replace('-', '_')
        return LOCALE.values().firstOrNull { it.localeCode.equals(code, true) }
            ?: LOCALE.values().firstOrNull { it.localeCode.substringBefore('_').equals(code.substringBefore('_'), true) }
            ?: LOCALE.EN_US
    }
}
