/*
 * Singleton holding a store request entry point that takes a context and an optional list of
 * product ids.
 */
package com.callalin.core_ktx.store

import android.content.Context

object NXPStore {
    fun requestProductsInSerialTask(context: Context, productIds: List<String>?) {

    }
}
