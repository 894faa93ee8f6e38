/*
 * Serializable holder of an optional string and two flags, both false by default.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmDependency (
  val answerFrom: String? = null,
  val include: Boolean = false,
  val forceInclude: Boolean = false
)
