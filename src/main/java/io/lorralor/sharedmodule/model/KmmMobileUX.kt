/*
 * Serializable parse object holding optional pre- and post-survey packs, a task list and a
 * creator.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmMobileUX(
    val preSurvey: KmmSurveyPack? = null,
    val postSurvey: KmmSurveyPack? = null,
    val tasks: List<KmmMobileUXTask>? = null,
    val creator: KmmUser? = null
) : KmmParseObject()
