package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmBankInfo(
    val bankName: String? = null,
    val bankLogoImage: KmmParseFile? = null
): KmmParseObject() {
    /**
     * Null whenever the logo file or its url is null.
     */
    var bankLogoUrl: String? = null

    // Always derived from the logo file, also after deserialization
    init {
        bankLogoUrl = bankLogoImage?.url
    }
}
