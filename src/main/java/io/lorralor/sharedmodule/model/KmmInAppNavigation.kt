/*
 * Pairs an in-app destination, HOME by default, with an optional object id; unlike KmmImageAsset,
 * it is not marked serializable.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.enum_.KmmInAppDestination

data class KmmInAppNavigation(
    val destination: KmmInAppDestination = KmmInAppDestination.HOME,
    val objectId: String? = null
)
