/*
 * Serializable user record that also computes display values from its fields. It picks a profile
 * image source by priority, totals payouts and upcoming credits in usd and krw, and resolves an
 * unhashed screen name from the identity manager or the shared data manager, depending on whether
 * objectId is the current user.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmUser(
    val screenName: String? = null,
    val email: String? = null,
    val profileImage: KmmParseFile? = null,
    val imageURL: String? = null,
    val basicProfileSetup: Boolean = false,
    val initialRole: String? = null,
    val devices: List<String>? = null,
    val deviceInfo: List<Map<String, String>>? = null,
    val lastActiveRole: String? = null,
    val phoneNumber: String? = null,
    val convertType: String? = null,
    val connectedBank: KmmBankInfo? = null,
    val bankInfo: Map<String, String>? = null,
    val nexonPhoneAuth: KmmNEXONPhoneAuth? = null,
    val facebookId: String? = null,
    val privilege: Int = 0,
    val useMockLocation: Boolean = false,
    val duplicatedPhoneNumberCount: Int = 0,
    val paypalEmail: String? = null,
    val isPaypalEmailVerified: Boolean = false,
    val amazonEmail: String? = null,
    val isAmazonEmailVerified: Boolean = false,
    val nexonId: String? = null,
    val totalEarning: Float = 0f,
    val totalEarnings: _TotalEarnings? = null,
    val upcomingCredits: _UpcomingCredits? = null
) : KmmParseObject() {

    // Serialized, but not part of equals/hashCode/toString/copy
    var isAnonymous: Boolean = false

    fun setAsAnonymous(anonymous: Boolean) {
        this.isAnonymous = anonymous
    }

    /**
     * The first matching branch wins, so privilege 4 returns the icon name even when profileImage
     * is set; a null isNexon counts as false.
     */
    fun getProfileImageUrl(isNexon: Boolean?): String? {
        return when {
            isNexon == true && initialRole == "business" -> "thinker_app_icon"
            privilege > 3 -> "thinker_app_icon"
            profileImage != null -> profileImage.url
            imageURL != null -> imageURL
            // The Graph URL is built only when neither profileImage nor imageURL is present.
            facebookId != null -> "https://graph.facebook.com/$facebookId/picture?type=normal"
            else -> null
        }
    }

    /**
     * A missing totalEarnings yields zeros, so callers never need a null check.
     */
    val totalPayouts: _TotalEarnings
        get() = totalEarnings ?: _TotalEarnings(0f, 0f)

    val totalUpcomingCredits: _TotalEarnings
        get() = upcomingCredits?.let {
            // Each currency adds four channels, and a missing channel counts as 0: bank usd 5 plus
            // paypal usd 2.5 gives 7.5.
            val usd = (it.bank?.usd ?: 0f) +
                    (it.paypal?.usd ?: 0f) +
                    (it.amazon?.usd ?: 0f) +
                    (it.other?.usd ?: 0f)
            val krw = (it.bank?.krw ?: 0f) +
                    (it.paypal?.krw ?: 0f) +
                    (it.amazon?.krw ?: 0f) +
                    (it.other?.krw ?: 0f)
            _TotalEarnings(usd, krw)
        } ?: _TotalEarnings(0f, 0f)

    /**
     * True if either currency is nonzero, including negative totals.
     */
    fun hasPayoutHistory() = totalPayouts.usd != 0f || totalPayouts.krw != 0f
    fun hasUpcomingPayout() = totalUpcomingCredits.krw != 0f || totalUpcomingCredits.usd != 0f

    val unHashedScreenName: String?
        get() = when (objectId) {
            // Other users' names come from the dictionary, giving null when the dictionary or the
            // entry is absent.
            KmmIdentityManager.userId -> KmmIdentityManager.unHashedScreenName
            else -> KmmThinkerDataManager.unHashedScreenNameDic?.get(objectId)
        }
}
