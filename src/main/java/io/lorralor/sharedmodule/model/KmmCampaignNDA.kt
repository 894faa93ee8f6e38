/*
 * Holds a campaign's NDA record as a kotlinx-serializable data class; every field is nullable and
 * defaults to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because each property has a default, absent keys deserialize to null instead of failing.
 */
@Serializable
data class KmmCampaignNDA(
    @SerialName("NDAType") val NDAType: String? = null,
    @SerialName("NDAUrl") val NDAUrl: String? = null,
    val campaign: KmmCampaign? = null,
    @SerialName("NDAString") val NDAString: String? = null
): KmmParseObject()
