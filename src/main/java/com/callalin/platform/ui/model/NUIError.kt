package com.callalin.platform.ui.model

/**
 * The result of a platform UI call: code 0 is success, else the error's code, its text and detail.
 */
data class NUIError @JvmOverloads constructor(
    val code: Int,
    val message: String,
    val detail: String? = ""
)
