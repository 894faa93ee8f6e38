/*
 * Callback that receives the URL of a clicked link.
 */
package io.lorralor.sdk.common.util

public interface OnLinkClickListener {
    public fun onLinkClick(url: String)
}
