/*
 * Chooses an API key and a secret key from three inputs read on each call. These are the platform
 * and environment held by KmmIdentityManager, and whether KmmCommonUtil reports an app-test build.
 * Both functions branch in the same order: platform first, then the app-test flag, then DEBUG
 * versus any other environment.
 */
package io.lorralor.constant

import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.utils.KmmCommonUtil

object KmmEnvConstant {
    /**
     * Because nothing is cached, a change to the identity manager's platform or environment takes
     * effect on the next call.
     */
    fun getApiKey(): String {
        val platform = KmmIdentityManager.platform
        val environment = KmmIdentityManager.environment
        // This when is used as an expression without an else, so it compiles only while it covers
        // every KmmPlatformType; a new platform needs a branch here and in getSecretKey.
        return when(platform) {
            KmmPlatformType.MTK -> {
                if(KmmCommonUtil.isAppTest()) {
                    // Only DEBUG is matched by name; every other environment value takes the else
                    // branch. For example, MTK with app test on and DEBUG yields the apptest debug
                    // entry.
                    when(environment) {
                        KmmEnvironmentType.DEBUG -> "YOUR_MTK_APPTEST_DEBUG_API_KEY"
                        else -> "YOUR_MTK_APPTEST_RELEASE_API_KEY"
                    }
                } else {
                    when(environment) {
                        KmmEnvironmentType.DEBUG -> "YOUR_MTK_DEBUG_API_KEY"
                        else -> "YOUR_MTK_RELEASE_API_KEY"
                    }
                }
            }
            KmmPlatformType.NEXON -> {
                if(KmmCommonUtil.isAppTest()) {
                    when(environment) {
                        KmmEnvironmentType.DEBUG -> "YOUR_NEXON_APPTEST_DEBUG_API_KEY"
                        else -> "YOUR_MTK_DEBUG_API_KEY"
                    }
                } else {
                    when(environment) {
                        KmmEnvironmentType.DEBUG -> "YOUR_NEXON_DEBUG_API_KEY"
                        else -> "YOUR_NEXON_RELEASE_API_KEY"
                    }
                }
            }
        }
    }
    /**
     * Follows the same branch order as getApiKey, so for a given platform, flag and environment
     * both functions pick entries at matching positions.
     */
    fun getSecretKey(): String {
        val platform = KmmIdentityManager.platform
        val environment = KmmIdentityManager.environment
        return when(platform) {
            KmmPlatformType.MTK -> {
                if(KmmCommonUtil.isAppTest()) {
                    when(environment) {
                        KmmEnvironmentType.DEBUG -> "YOUR_MTK_APPTEST_DEBUG_SECRET_KEY"
                        else -> "YOUR_MTK_APPTEST_RELEASE_SECRET_KEY"
                    }
                } else {
                    when(environment) {
                        KmmEnvironmentType.DEBUG -> "YOUR_MTK_DEBUG_SECRET_KEY"
                        else -> "YOUR_MTK_RELEASE_SECRET_KEY"
                    }
                }
            }
            KmmPlatformType.NEXON -> {
                // The app-test check is evaluated inside each platform branch, so it runs once per
                // call and only after the platform is known.
                if(KmmCommonUtil.isAppTest()) {
                    when(environment) {
                        KmmEnvironmentType.DEBUG -> "YOUR_NEXON_APPTEST_DEBUG_SECRET_KEY"
                        else -> "YOUR_MTK_DEBUG_SECRET_KEY"
                    }
                } else {
                    when(environment) {
                        KmmEnvironmentType.DEBUG -> "YOUR_NEXON_DEBUG_SECRET_KEY"
                        else -> "YOUR_NEXON_RELEASE_SECRET_KEY"
                    }
                }
            }
        }
    }
}
