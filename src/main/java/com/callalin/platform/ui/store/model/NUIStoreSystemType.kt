package com.callalin.platform.ui.store.model

/**
 * The billing system a payment goes through: the universal store, or Gamania's market.
 */
enum class NUIStoreSystemType {
    Universal,
    Gamania
}
