/*
 * The three auto-capitalization modes a text field can be given.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmAutoCapitalizeType {
    SENTENCE,
    WORDS,
    ALL,
}
