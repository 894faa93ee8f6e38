/*
 * Serializable settings for a test app build, used to decide whether the current platform may
 * download it. appDownloadable checks the download flag first, then whether the platform is listed
 * in appTypes, then installationFileReady. If session info is present, its end time alone gives
 * the final answer.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import kotlinx.serialization.Serializable

@Serializable
data class KmmAppTestBuildSetting(
    val campaign: KmmCampaign? = null,
    val downloadAvailable: Boolean = false,
    val testURL: String? = null,
    val appTypes: List<String>? = null,
    val appSize: Map<String, String>? = null,
    val requiredSessionInfo: _RequiredSessionInfo? = null,
    val appIconURL: String? = null,
    val aosAppIconURL: String? = null,
    val customName: String? = null,
    val originalAppName: String? = null,
    val customNameAndroid: String? = null,
    val originalAppNameAndroid: String? = null,
    val installationFileURL: _InstallationFileURL? = null
) : KmmParseObject() {
    fun appDownloadable(): Boolean {
        if (!downloadAvailable) return false
        // A null appTypes list counts as not containing the platform.
        if (appTypes?.contains(Platform.system) != true) return false
        if (!installationFileReady()) return false

        // When session info exists, the Android check below is skipped. For example, endTime 5000
        // ms becomes 5 s, so the build is downloadable only while the current time is under 5
        // seconds.
        requiredSessionInfo?.let { info ->
            // endTime is in milliseconds; compare against the current time in seconds
            return info.endTime > 0 && Clock.System.now().epochSeconds < info.endTime / 1000
        }

        if (Platform.system == "android" && installationFileURL?.android.isNullOrEmpty()) return false

        return true
    }

    fun installationFileReady(): Boolean {
        // Any platform other than ios or android is never ready, so appDownloadable returns false
        // for it.
        return when (Platform.system) {
            "ios"     -> !installationFileURL?.ios.isNullOrBlank()
            "android" -> !installationFileURL?.android.isNullOrBlank()
            else      -> false
        }
    }
}
