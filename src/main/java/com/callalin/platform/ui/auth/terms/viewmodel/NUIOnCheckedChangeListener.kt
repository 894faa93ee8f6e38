package com.callalin.platform.ui.auth.terms.viewmodel

/**
 * Hears a terms item being checked or unchecked. HIGH listeners (the item's child terms) hear it
 * before LOW ones.
 */
interface NUIOnCheckedChangeListener {
    enum class Priority {
        HIGH, LOW
    }

    fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean)
}
