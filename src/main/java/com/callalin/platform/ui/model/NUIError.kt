package com.callalin.platform.ui.model

/**
 * An error of a platform screen, or the result of a platform UI call: code 0 is success, else the
 * error's code, its text and detail. A Throwable, so that it travels as a Result's failure.
 */
data class NUIError @JvmOverloads constructor(
    val code: Int,
    override val message: String,
    val detail: String? = ""
) : Throwable(message)
