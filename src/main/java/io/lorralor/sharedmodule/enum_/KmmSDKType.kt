/*
 * The kind of host the SDK runs in, with UNDEFINED when unknown.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmSDKType {
    UNDEFINED,
    NATIVE,
    UNREAL,
    UNITY,
}
