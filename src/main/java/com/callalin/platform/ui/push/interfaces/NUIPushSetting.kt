package com.callalin.platform.ui.push.interfaces

import android.content.Context
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.NUIPushPolicies

/**
 * The device's push policies on the push server; listeners hear on the main thread.
 */
interface NUIPushSetting {
    fun getPolicy(context: Context, listener: ((NUIError, NUIPushPolicies) -> Unit)?)
    fun setPolicy(context: Context, policies: NUIPushPolicies, pushToken: String, listener: ((NUIError) -> Unit)?)
}
