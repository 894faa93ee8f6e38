/*
 * Pairs an action type with its options as one serializable value.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
public data class KmmCommandAction(
    public val type: KmmCommandActionType,
    public val option: KmmCommandActionOption
)
