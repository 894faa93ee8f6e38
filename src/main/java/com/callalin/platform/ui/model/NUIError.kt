package com.callalin.platform.ui.model

/**
 * An error of a platform screen: its code, the text to show and a detail.
 */
class NUIError(val code: Int, val message: String, val detail: String? = null)
