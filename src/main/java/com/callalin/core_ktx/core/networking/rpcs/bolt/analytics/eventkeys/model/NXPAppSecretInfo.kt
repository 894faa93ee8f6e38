package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

/**
 * @param secretId    (NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID.name)
 * @param info1    (NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1.name)
 * @param info2    (NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2.name)
 * @param info3    (NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3.name)
 * @param info4    (NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4.name)
 *
 */
data class NXPAppSecretInfo(
    val secretId: Long,
    val info1: Long,
    val info2: Long,
    val info3: Long,
    val info4: Long
)
{
    enum class AppSecretInfo
    {
        AppSecretInfoID,
        AppSecretInfo1,
        AppSecretInfo2,
        AppSecretInfo3,
        AppSecretInfo4
    }
}
