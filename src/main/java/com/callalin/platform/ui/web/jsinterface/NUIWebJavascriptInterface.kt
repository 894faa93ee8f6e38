package com.callalin.platform.ui.web.jsinterface

/**
 * An object that a platform web view offers its pages under name (window.<name>); its methods
 * marked @JavascriptInterface are what the pages call.
 */
abstract class NUIWebJavascriptInterface(val name: String)
