package com.callalin.platform.ui.push.interfaces

/**
 * Makes the parts of one push generation: the service (registration, receive and click events),
 * the settings (policies) and the settings menu.
 */
interface NUIPushFactory {
    fun createService(): NUIPushService
    fun createSetting(): NUIPushSetting
    fun createMenu(): NUIPushMenu
}
