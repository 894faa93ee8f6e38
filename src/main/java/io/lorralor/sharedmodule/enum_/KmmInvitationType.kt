/*
 * Names four invitation kinds, with constants written in lowercase camel case.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmInvitationType {
    apply,
    accept,
    publicAccept,
    interview,
}
