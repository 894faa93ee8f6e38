/*
 * Serializable record of two users, text, edited text, session, token, profile name and media,
 * built on KmmParseObject.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Null defaults make every property optional when decoding, so missing keys still deserialize.
 */
@Serializable
data class KmmChatObject(
    val fromUser: KmmUser? = null,
    val toUser: KmmUser? = null,
    val text: String? = null,
    val editedText: String? = null,
    val originalCreatedAt: KmmParseDate? = null,
    val chatSession: KmmChatSession? = null,
    val token: String? = null,
    val profileName: String? = null,
    val media: KmmParseFile? = null,
    val mediaType: String? = null,
): KmmParseObject()
