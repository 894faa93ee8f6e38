/*
 * Enumerates three destination kinds plus a NONE value.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmBYOUDestination {
    GIG,
    PROJECT,
    INTERVIEW,
    NONE,
}
