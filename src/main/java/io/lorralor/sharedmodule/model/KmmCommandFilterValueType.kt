/*
 * Names the kinds of value a filter condition can compare; each is serialized under the name in
 * its SerialName annotation.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class KmmCommandFilterValueType {
    @SerialName("int64") INT64,
    @SerialName("double") DOUBLE,
    @SerialName("string") STRING,
    @SerialName("timestamp") TIMESTAMP,
}
