package com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * The member's answer as the server keeps it (NXPUserConsentAgreementStatus's value) and when it
 * was given.
 */
class NXPSetUserConsentStateResponse(val agreement_status: Int = 0, val agreed_at: String = "") : NXPResponseBase(), NXPResponse
