/*
 * Posts a consent answer through the incart base and adds the member's token as the authorization
 * header. Both values go in the body under snake_case keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.request

import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPIncartRequestBase

/**
 * The member's answer (NXPUserConsentAgreementStatus's value) to the consent popup of a placement.
 */
class NXPSetUserConsentStateRequest(token: String?, placementCode: String, agreementStatus: Int) : NXPIncartRequestBase() {
    override val path: String = "/v1/user-consent"
    /**
     * A null token becomes empty header text; the header is still sent.
     */
    override val additionalHeaders: Map<String, Any> = mapOf(NXPRequestConstraint.X_INFACE_AUTHORIZATION to token.orEmpty())
    /**
     * agreementStatus is sent as given and is not checked here; Agreed, for example, is 1.
     */
    override val requestValues: Map<String, Any> = mapOf("placement_code" to placementCode, "agreement_status" to agreementStatus)
}
