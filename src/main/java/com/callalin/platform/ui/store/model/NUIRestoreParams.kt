package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

/**
 * What a restore asks for: the member's purchases in a billing system, with the game's character,
 * meta and payload (each Base64 of its JSON, an empty object when missing), and whether a loading
 * screen shows. Instances come only from Builder.build().
 */
data class NUIRestoreParams private constructor(
    val userId: String,
    val systemType: NUIStoreSystemType,
    val characterId: String?,
    val meta: String,
    val servicePayload: String,
    val showLoading: Boolean
) {
    class Builder(
        private val userId: String,
        private val systemType: NUIStoreSystemType?,
        private val characterId: String? = null,
        private val meta: JSONObject? = null,
        private val servicePayload: JSONObject? = null,
        private val showLoading: Boolean = true
    ) {
        fun build() = NUIRestoreParams(
            userId,
            systemType ?: NUIStoreSystemType.Universal,
            characterId,
            (meta ?: JSONObject()).base64EncodeStr(),
            (servicePayload ?: JSONObject()).base64EncodeStr(),
            showLoading
        )
    }
}
