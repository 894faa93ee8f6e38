package com.callalin.platform.ui.web

/**
 * What a web page asks for by going to a URL of the app's own scheme (such as
 * "safetydevice://close?..."): the scheme and the URL's query (null for none). The page stays.
 */
fun interface NUIWebSchemeAction {
    fun onSchemeAction(scheme: String, queryString: String?)
}
