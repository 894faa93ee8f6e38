/*
 * Declares an empty final class with no members in this package.
 */
package kr.co.callalin.npaccount.billing;

public final class NXPPaymentProduct$$ExternalSyntheticBackport0 {
}
