package com.callalin.platform.ui.base

import com.callalin.platform.ui.model.NUIError

/**
 * How a screen of a navigation dialog (NUIFragment) reports its end: a result, or an error.
 */
interface NUIFragmentCallback {
    fun onSuccess(result: Any)
    fun onFailure(error: NUIError)
}
