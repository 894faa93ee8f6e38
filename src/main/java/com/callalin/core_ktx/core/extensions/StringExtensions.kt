package com.callalin.core_ktx.core.extensions

/**
 * The text, or an empty JSON object ("{}") for null or empty text.
 */
fun String?.orEmptyJsonString(): String = if (isNullOrEmpty()) "{}" else this

/**
 * The characters of the text, copied out (a password's, so that the field can be cleared).
 */
fun CharSequence.toCharArray(): CharArray = CharArray(length) { this[it] }

/**
 * True for text made of the digits 0-9 only; false for empty text, so a true answer always reads
 * as a number.
 */
fun CharSequence.isDigitsOnly(): Boolean = isNotEmpty() && all { it in '0'..'9' }
