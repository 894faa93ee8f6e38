/*
 * Identifies a platform: two mobile systems, PC, or UNDEFINED.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmOSType {
    IOS,
    ANDROID,
    PC,
    UNDEFINED,
}
