/*
 * Serializable project status snapshot.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectStatusObject(
	val accumulatedDuration	: Long			= 0L,
	val colorCode			: Int			= -1,
	val statusStringObject	: _StatusStringObject?			= null,
	val unlockedSurvey		: List<String>? = null,
	val progress			: ProjectProgress,
)
