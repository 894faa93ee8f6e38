package com.callalin.core_ktx.core.networking.rpcs

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * An answer without content: only its success or failure tells.
 */
class NXPEmptyResponse : NXPResponseBase(), NXPResponse
