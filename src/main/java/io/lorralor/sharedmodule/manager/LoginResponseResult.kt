/*
 * Serializable holder of the KmmAppTestEvent list, read from an nxlogEvents property.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmAppTestEvent
import kotlinx.serialization.Serializable

@Serializable
internal data class LoginResponseResult(val nxlogEvents: List<KmmAppTestEvent>)
