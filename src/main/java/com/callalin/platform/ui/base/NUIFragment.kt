package com.callalin.platform.ui.base

import android.app.Fragment
import android.content.Context

/**
 * A screen of a navigation dialog (NUINavigationDialogBase): it moves on through navigationController,
 * shows the dialog's progress through progressController and reports its end to its fragment callback.
 */
abstract class NUIFragment : Fragment() {
    /** Goes to the next screen of the dialog. */
    interface NavigationController {
        fun navigate(fragment: Fragment, addToBackStack: Boolean = true)
    }

    /** The dialog's progress over its screens. */
    interface ProgressController {
        fun showProgress()
        fun hideProgress()
    }

    var navigationController: NavigationController? = null
    var progressController: ProgressController? = null
    protected var callback: NUIFragmentCallback? = null

    protected val applicationContext: Context
        get() = activity.applicationContext

    fun setFragmentCallback(callback: NUIFragmentCallback) {
        this.callback = callback
    }
}
