/*
 * Holds a serializable campaign record whose fields all have defaults, and derives display values
 * from it: name and description fall back from the current locale to the first localized string to
 * the plain fields, and expiry compares the end date with the system clock.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Clock
import kotlinx.serialization.Serializable

@Serializable
data class KmmCampaign(
    val isActive: Boolean = true,
    val isDeleted: Boolean = false,
    val creator: KmmUser? = null,
    val campaignNote: String? = null,
    val campaignName: String? = null,
    val startDate: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    val members: List<String>? = null,
    val admins: List<String>? = null,
    val teamMembers: List<String>? = null,
    val payoutType: String? = null,
    val NDAType: String? = null,
    val NDAUrl: String? = null,
    val tasks: _CampaignTask? = null,
    val compensationDetail: _CompensationDetail? = null,
    val additionalFeature: List<String>? = null,
    val localizedName: _LocalizedStrings? = null,
    val localizedDescription: _LocalizedStrings? = null,
    val gateType: String? = null,
    val needInterviewConsent: Boolean = false,
    val bucketName: String? = null,
    val skipPhoneVerification: Boolean = false,
    val requiredProfilePacks: List<String>? = null,
    val applicationProfileCheck: Boolean = true
): KmmParseObject() {
    /**
     * If both locale lookups yield null, campaignName is returned, which may itself be null.
     */
    val localizedName_2: String?
        get() = localizedName?.currentLocaleString ?: localizedName?.firstLocalizedString ?: campaignName
    val localizedDescription_2: String?
        get() = localizedDescription?.currentLocaleString ?: localizedDescription?.firstLocalizedString ?: campaignNote
    /**
     * Gives callers a non-null list, empty when requiredProfilePacks is null.
     */
    val requiredProfilePackList: List<String>
        get() = requiredProfilePacks ?: emptyList()

    /**
     * 현재 시각 기준으로 캠페인이 만료되었는지 여부를 반환합니다.
     *
     * @return 만료 되었을 경우 {@code true}, 그렇지 않을 경우 {@code false}
     */
    fun isExpired(): Boolean {
        val now = Clock.System.now().epochSeconds
        // A missing end date becomes 0, so any non-negative current time counts as expired.
        val endDate = endDate?.epoch ?: 0
        // Equality counts as expired: with end epoch 1000 and now 1000, 1000 - 1000 = 0 and the
        // result is true.
        return now - endDate >= 0
    }
}
