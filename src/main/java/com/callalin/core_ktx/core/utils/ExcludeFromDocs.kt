package com.callalin.core_ktx.core.utils

/**
 * Marks a declaration that the SDK's public documentation leaves out.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ExcludeFromDocs
