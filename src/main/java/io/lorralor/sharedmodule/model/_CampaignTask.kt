/*
 * Serializable holder of required and optional task detail lists, each null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _CampaignTask(
        val required: List<_CampaignTaskDetail>? = null,
        val optional: List<_CampaignTaskDetail>? = null)
