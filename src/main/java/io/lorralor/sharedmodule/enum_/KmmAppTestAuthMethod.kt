/*
 * Enumerates the four authentication methods an app test may be set to.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmAppTestAuthMethod {
    USER_CODE,
    DEVICE_ID,
    NEXON_ID,
    USER_ID,
}
