/*
 * Serializable envelope nesting a LoginResponseResult under one result property.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginResponse(val result: LoginResponseResult)
