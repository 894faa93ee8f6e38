/*
 * Lists four task states, including one for being unable to finish.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmMobileUXTaskStatus {
    AVAILABLE,
    STARTED,
    COMPLETED,
    UNABLE_TO_FINISH,
}
