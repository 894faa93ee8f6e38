/*
 * Models one interview session as a serializable record with optional times, request, room and id.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let kotlinx.serialization decode input that omits any of these keys.
 */
@Serializable
data class KmmInterviewSession(
    val startTime: KmmParseDate? = null,
    val endTime: KmmParseDate? = null,
    val interviewRequest: KmmInterviewRequest? = null,
    val janusRoom: KmmJanusRoom? = null,
    val sessionId: String? = null
) : KmmParseObject()
