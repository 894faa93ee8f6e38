/*
 * Holds one question's answer rules, decoded with kotlinx.serialization; every field has a
 * default, so a missing key decodes to false or null. The five computed properties pick the text
 * to show: each asks its localized wrapper for a string or a list. Each falls back to the plain
 * field when the wrapper is null or returns null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Because every constructor property has a default, input that leaves out a key still decodes, and
 * the default value fills that field.
 */
@Serializable
data class KmmRule (
    val allowMultipleSelection: Boolean = false,
    val allowLastTextEntry: Boolean = false,
    val shuffleOrder: Boolean = false,
    val partialRankMin: Int? = null,
    val partialRankMax: Int? = null,
    val allowPartialRank: Boolean = false,
    val selectionRule: Map<String, Int>? = null,
    val keyboardType: String? = null,
    val isShortForm: Boolean = false,
    val shortFormCount: Int? = null,
    val minShortFormCount: Int? = null,
    val maxShortFormCount: Int? = null,
    val numericMax: Int? = null,
    val numericMin: Int? = null,
    val scale: Int? = null,
    val length: Int? = null,
    val allowDuplicate: Boolean = false,
    val isZeroScale: Boolean = false,
    val hideNumber: Boolean = false,
    val wheelType: Boolean = false,
    val allowEmptyAnswer: Boolean = false,
    val totalNumber: String? = null,


    val labels: List<String>? = null,
    val localizedLabels: _LocalizedStringsArray? = null,

    val prefixes: List<String>? = null,
    val localizedPrefixes: _LocalizedStringsArray? = null,
    val suffixes: List<String>? = null,
    val localizedSuffixes: _LocalizedStringsArray? = null,
    val locale: String? = null,
    val userInputPlaceHolder: String? = null,
    val localizedUserInputPlaceHolder: _LocalizedStrings? = null,

    val noneOfAbove: String? = null,
    val localizedNoneOfAbove: _LocalizedStrings? = null,

    val answerType: String? = null,
    val spellCheck: List<KmmSpellCheck>? = null,
) {
    /**
     * Example: with localizedNoneOfAbove null and noneOfAbove set, this returns noneOfAbove; with
     * both null it returns null.
     */
    val localizedNoneOfAbove_2: String?
        get() = localizedNoneOfAbove?.getLocalizedString() ?: noneOfAbove
    val localizedUserInputPlaceHolder_2: String?
        get() = localizedUserInputPlaceHolder?.getLocalizedString() ?: userInputPlaceHolder
    /**
     * Returns the localized list whole rather than merging it with labels, so a shorter localized
     * list is not padded from labels.
     */
    val localizedLabels_2: List<String>?
        get() = localizedLabels?.getLocalizedStrings() ?: labels
    val localizedPrefixes_2: List<String>?
        get() = localizedPrefixes?.getLocalizedStrings() ?: prefixes
    val localizedSuffixes_2: List<String>?
        get() = localizedSuffixes?.getLocalizedStrings() ?: suffixes
}
