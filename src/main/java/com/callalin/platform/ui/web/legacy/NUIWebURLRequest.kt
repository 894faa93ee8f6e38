package com.callalin.platform.ui.web.legacy

import com.callalin.platform.ui.web.NUIWebSchemeAction

/**
 * A page for NUIWebView to load: its URL, the headers sent with it, the actions of the app's
 * schemes that it may call, and whether it is an event page (NUIWebViewClient serves its files).
 */
class NUIWebURLRequest @JvmOverloads constructor(
    val url: String,
    val requestHeader: Map<String, String>? = null,
    val schemeActions: Map<String, NUIWebSchemeAction> = emptyMap(),
    val eventWeb: Boolean = false
)
