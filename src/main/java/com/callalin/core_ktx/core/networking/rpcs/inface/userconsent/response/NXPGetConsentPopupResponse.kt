package com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * The consent popup that the signed-in member has still to answer (placement_code empty when there
 * is none): its texts, and one button (button_type "1") or two.
 */
class NXPGetConsentPopupResponse(
    val placement_code: String? = null,
    val button_type: String? = null,
    val contents_info: ContentsInfo? = null
) : NXPResponseBase(), NXPResponse {
    class ContentsInfo(
        val title: String? = null,
        val contents: String? = null,
        val confirm_button_name: String? = null,
        val cancel_button_name: String? = null,
        val single_button_name: String? = null
    )
}
