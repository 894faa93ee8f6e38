package com.callalin.platform.ui.web

/**
 * What a platform web dialog shows: the page, its title and whether a title bar is shown, the
 * headers sent with it, whether the signed-in member's game token goes with it (inSignSSO, for
 * the sign-in server's pages), whether it is an event page (its files from the device,
 * NUIWebViewClient), and the actions of the app's schemes that the page may call.
 */
class NUIWebInfo(var url: String) {
    var title: String? = null
    var hasTitleBar = true
    var inSignSSO = false
    var eventWeb = false
    var headers: Map<String, String>? = null
    val schemeActions: MutableMap<String, NUIWebSchemeAction> = linkedMapOf()
}
