/*
 * Defines three environment types and maps lowercase names onto them.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmEnvironmentType {
    DEBUG,
    STAGING,
    PROD
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive, so any other string, such as "Debug", yields PROD.
         */
        fun fromString(value: String): KmmEnvironmentType =
            when (value) {
                "debug" -> DEBUG
                "staging" -> STAGING
                "prod" -> PROD
                else -> PROD
            }
    }
}
