/*
 * Lists project progress kinds for kotlinx serialization.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ProjectProgressKind {

	@SerialName("notStarted")
	NOT_STARTED,

	/**
	 * Serialized as "nonAppTest", not the constant name.
	 */
	@SerialName("nonAppTest")
	NON_APPTEST,

	@SerialName("daily")
	DAILY,

	@SerialName("total")
	TOTAL
}
