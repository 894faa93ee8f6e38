/*
 * Serializable compensation breakdown whose construction sums each optional item's compensation,
 * as Float, into totalOptionalCompensation.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _CompensationDetail(
    val currency: String? = null,
    val required: _Compensation? = null,
    val optional: List<_Compensation>? = null,
    val total: _Compensation? = null,
    val interviewCompensation: _Compensation? = null
    ) {

    var totalOptionalCompensation: Float = 0f

    init {
        optional?.forEach {
            // A null compensation adds 0; a null or empty optional list leaves the total at 0.
            totalOptionalCompensation += it.compensation?.toFloat() ?: 0f
        }
    }
}
