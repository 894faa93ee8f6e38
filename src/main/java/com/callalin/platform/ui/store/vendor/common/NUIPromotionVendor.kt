package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.vendor.NUIVendorPurchase

/**
 * A vendor whose purchases may come from its promotions (codes redeemed in the store); such a
 * purchase has no stamp and is recovered.
 */
interface NUIPromotionVendor {
    /** The promotion a purchase came from; null for a purchase made in the app. */
    fun getPromotionType(purchase: NUIVendorPurchase): String?
}
