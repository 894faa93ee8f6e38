package kr.co.callalin.android.sns.nxarena.util

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager

/**
 * The pages of the Arena account service, on its server (the config's Arena server).
 */
object NXPArenaUtil {
    @JvmStatic
    fun getTermURL(): String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Arena) + "/terms"

    @JvmStatic
    fun getPolicyURL(): String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Arena) + "/privacy"
}
