/*
 * Names the two billing plans: purchase and subscription.
 */
package com.callalin.platform.ui.store.model

enum class NUIBillingPlan {
    Purchase, Subscription
}
