package com.callalin.platform.ui.model

/**
 * An error of a platform screen: its code, the text to show and a detail. A Throwable, so that it
 * travels as a Result's failure.
 */
class NUIError(val code: Int, override val message: String, val detail: String? = null) : Throwable(message)
