/*
 * Returns false unless isNexon(); then forceNEXONLogin, or true when it is unavailable.
 */
package io.lorralor.sharedmodule.manager

internal object ForcedLogInCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return if (KmmIdentityManager.isNexon()) KmmThinkerDataManager.kmmConfig?.forceNEXONLogin ?: true else false
    }

}
