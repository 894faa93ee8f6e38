package com.callalin.core_ktx.core.extensions

/**
 * True for text made of the digits 0-9 only; false for empty text, so a true answer always reads
 * as a number.
 */
fun CharSequence.isDigitsOnly(): Boolean = isNotEmpty() && all { it in '0'..'9' }
