/*
 * Hosts a stack of screens in one dialog. createView lays out a close button above a frame that
 * holds the screen container and a hidden progress overlay. activityCreated puts the root screen
 * in that container unless one is already there. navigate swaps screens and hands each NUIFragment
 * this dialog as its navigation and progress controller. Back pops the child back stack while it
 * has entries and otherwise closes, as the close button does.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIProgressBar

/**
 * A dialog of several screens (NUIFragment): the root screen (onCreateRootFragment, from the
 * dialog's arguments) under a close button, and the screens it navigates to. Back returns to the
 * previous screen; on the root, and with the close button, the dialog hears willCloseDialog and
 * closes.
 */
abstract class NUINavigationDialogBase : NUIDialogBase(), NUIFragment.NavigationController, NUIFragment.ProgressController {
    enum class CloseEventSource { BACK_BUTTON, CLOSE_BUTTON }

    private val containerId = View.generateViewId()
    private var progressBar: NUIProgressBar? = null

    abstract fun onCreateRootFragment(args: Bundle?): NUIFragment

    open fun willCloseDialog(source: CloseEventSource, fragment: Fragment?) {
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val context = inflater.context
        val content = FrameLayout(context).apply { id = containerId }
        progressBar = NUIProgressBar(context).apply { visibility = View.GONE }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply {
                setText(R.string.nui_web_close)
                // Clicks that follow one within half a second are swallowed, so a double tap
                // cannot run close twice.
                setOnSwallowClickListener { close(CloseEventSource.CLOSE_BUTTON) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
            // A height of 0 with weight 1 makes the screen area fill whatever height the close
            // button leaves.
            addView(FrameLayout(context).apply {
                addView(content)
                // The overlay is added after the container, so it draws over the current screen
                // and takes its touches while visible.
                addView(progressBar)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun activityCreated() {
        // If the child fragment manager already holds a screen in the container, no second root is
        // created on top of it.
        if (childFragmentManager.findFragmentById(containerId) == null) {
            // The root screen is kept off the back stack, so back on the root finds an empty stack
            // and closes the dialog.
            navigate(onCreateRootFragment(arguments), false)
        }
    }

    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        // Other fragments are still shown, but they get no controllers and cannot navigate or show
        // progress through this dialog.
        if (fragment is NUIFragment) {
            fragment.navigationController = this
            fragment.progressController = this
        }
        // replace removes the current screen. When the transaction is on the back stack, popping
        // it restores that screen.
        childFragmentManager.beginTransaction().replace(containerId, fragment).apply {
            if (addToBackStack) addToBackStack(null)
        }.commit()
    }

    override fun onBackPressed() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            close(CloseEventSource.BACK_BUTTON)
        }
    }

    private fun close(source: CloseEventSource) {
        // The hook sees the screen shown at the moment of closing (null if the container is empty)
        // before dismiss runs.
        willCloseDialog(source, childFragmentManager.findFragmentById(containerId))
        dismiss()
    }

    override fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar?.visibility = View.GONE
    }
}
