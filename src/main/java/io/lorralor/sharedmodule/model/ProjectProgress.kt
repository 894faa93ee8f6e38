/*
 * Serializable progress record pairing text and a kind with completed-today, completed-total and
 * required values, all stored as strings.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectProgress(
    val text: String,
    val kind: ProjectProgressKind,
    val completedToday: String,
    val completedTotal: String,
    val required: String
)
