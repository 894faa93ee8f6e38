package com.callalin.platform.ui.web.interfaces

/**
 * Gets the file that the user chose for a page (its content URI as text), or null for none.
 */
fun interface NUIFileChooserListener {
    fun onReceiveResult(result: String?)
}
