package com.callalin.core_ktx.localization

/**
 * Reads string resources in the SDK's locale (getString(resourceId)) or in a given locale code.
 */
interface NXPStringResourceReader {
    fun getString(resourceId: Int): String
    fun getString(resourceId: Int, locale: String): String
}
