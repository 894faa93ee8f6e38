package com.callalin.core_ktx.core.networking.rpcs.community

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/**
 * The community server names its errors' text and detail "error" and "errorDescription".
 */
class NXPCommunityRequestManagerDeserializeRule : NXPCustomDeserializeField {
    override val customFields: Map<String, String> = mapOf("error" to "errorText", "errorDescription" to "errorDetail")
}
