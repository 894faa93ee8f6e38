/*
 * Lays out the community's title, a close button and a weighted scroll view with one text row per
 * thread, in list order. A row's tap passes its thread id, as a string, to onThread. The close
 * button and back both end in onBackPressed, which reports the close once and dismisses.
 * newInstance puts only the theme in the arguments and sets the data and callbacks straight onto
 * fields.
 */
package com.callalin.platform.ui.community

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener

/**
 * The community screen: the community's title over its latest threads; a thread's tap goes to
 * onThread (its id), and the screen's close (the button or back) to onClose, once.
 */
class NUICommunityDialog : NUIDialogBase() {
    companion object {
        /**
         * This reason is what onClose receives whenever the screen closes.
         */
        const val CLOSE_REASON = "userClose"

        fun newInstance(
            activity: Activity,
            community: NXPGetCommunityResponse,
            threads: List<NXPGetCommunityThreadsResponse.Thread>,
            onThread: (String) -> Unit,
            onClose: (String, Int) -> Unit
        ) = NUICommunityDialog().apply {
            arguments = Bundle().apply { putInt("android:theme", getToyDefaultTheme(activity)) }
            this.community = community
            this.threads = threads
            this.onThread = onThread
            this.onClose = onClose
        }
    }

    /**
     * createView reads this, so newInstance must have set it first. Otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var community: NXPGetCommunityResponse
    /**
     * With no threads, the screen shows only the title and the close button.
     */
    private var threads: List<NXPGetCommunityThreadsResponse.Thread> = emptyList()
    private var onThread: ((String) -> Unit)? = null
    private var onClose: ((String, Int) -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        threads.forEach { thread ->
            list.addView(TextView(context).apply {
                text = thread.title
                tag = thread.threadId
                setPadding(0, 24, 0, 24)
                // Clicks that follow one within half a second are swallowed, so one thread cannot
                // be reported twice by a double tap.
                setOnSwallowClickListener { onThread?.invoke(thread.threadId.toString()) }
            })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = community.userTitle })
            addView(Button(context).apply {
                setText(R.string.nui_web_close)
                // The button reuses onBackPressed, so it reports the close exactly as back does.
                setOnSwallowClickListener { onBackPressed() }
            })
            // A height of 0 with weight 1 gives the thread list all the height left below the
            // title and button.
            addView(ScrollView(context).apply { addView(list) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onBackPressed() {
        onClose?.invoke(CLOSE_REASON, 0)
        // Clearing the callback makes a second close before the dismissal completes report
        // nothing.
        onClose = null
        dismiss()
    }
}
