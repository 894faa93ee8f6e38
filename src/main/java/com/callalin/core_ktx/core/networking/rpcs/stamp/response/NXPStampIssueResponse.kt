package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * The stamp issued for a payment, e.g. "t<13 digits>:<32 letters or digits>:<market type>".
 */
class NXPStampIssueResponse(val stampId: String = "") : NXPResponseBase(), NXPResponse
