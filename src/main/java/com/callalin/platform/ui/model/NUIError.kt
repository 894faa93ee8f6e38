package com.callalin.platform.ui.model

/**
 * A failure of the platform's UI: its code, message and detail. A Throwable, so that it travels
 * as a Result's failure.
 */
class NUIError(val code: Int, override val message: String?, val detail: String?) : Throwable(message)
