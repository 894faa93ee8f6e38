package com.callalin.platform.ui.store

/**
 * The screens that a payment shows besides the vendor's own purchase screen; this app's store
 * shows none.
 */
interface NUIStoreViewDelegate
