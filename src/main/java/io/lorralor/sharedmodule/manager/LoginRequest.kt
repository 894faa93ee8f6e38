/*
 * Serializable login request body with capture flags, OS and locale; alwaysOnRecording defaults to
 * false.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginRequest (
    val recording: Boolean,
    val survey: Boolean,
    val capture: Boolean,
    val alwaysOnRecording: Boolean = false,
    val os: String,
    val locale: String
)
