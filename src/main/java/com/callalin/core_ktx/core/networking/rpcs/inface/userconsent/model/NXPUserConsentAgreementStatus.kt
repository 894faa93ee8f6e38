package com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.model

/**
 * A member's answer to a consent popup: none yet (or the popup was closed), agreed or disagreed.
 */
enum class NXPUserConsentAgreementStatus(val value: Int) {
    None(0), Agreed(1), Disagreed(2)
}
