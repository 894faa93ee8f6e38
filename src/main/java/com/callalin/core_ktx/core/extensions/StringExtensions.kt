package com.callalin.core_ktx.core.extensions

/**
 * The text, or an empty JSON object ("{}") for null or empty text.
 */
fun String?.orEmptyJsonString(): String = if (isNullOrEmpty()) "{}" else this
