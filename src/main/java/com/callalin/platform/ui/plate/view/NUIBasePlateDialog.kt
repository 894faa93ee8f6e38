/*
 * Shows one group of base plate items in a three-column grid under a close button. activityCreated
 * asks the server for the group's items and turns each into a NUIRecipe. It then runs them through
 * the optional suspend filter in a coroutine and hands the survivors to the logger and the
 * adapter. The listeners are plain fields that are read only when an event happens, so they can be
 * set before or after creation.
 */
package com.callalin.platform.ui.plate.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIRecipe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.plate.NPBasePlateLogger
import kr.co.callalin.npaccount.plate.request.NXToyGetBasePlateRequest
import kr.co.callalin.npaccount.plate.result.NXToyGetBasePlateResult

/**
 * The base plate: the items of a group (from the server) that its filter lets through, in a grid;
 * an item's tap goes to the click listener, the close button and back to the user-dismiss
 * listener, and a failure to load to the error listener (the plate closes).
 */
class NUIBasePlateDialog : NUIDialogBase() {
    companion object {
        private const val KEY_GROUP = "group"
        private const val COLUMNS = 3

        @JvmStatic
        fun newInstance(activity: Activity, group: Int): NUIBasePlateDialog = NUIBasePlateDialog().apply {
            arguments = Bundle().apply {
                putInt("android:theme", getToyDefaultTheme(activity))
                putInt(KEY_GROUP, group)
            }
        }
    }

    /**
     * Main.immediate runs on the spot when already on the main thread and otherwise posts to it.
     * SupervisorJob keeps one failed launch from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var logger: NPBasePlateLogger? = null
    private var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null
    private var onUserDismiss: (() -> Unit)? = null
    private var onError: ((NUIError) -> Unit)? = null
    private var onClick: ((NUIRecipe) -> Unit)? = null

    /**
     * The lambda reads onClick at tap time, so a listener set after the adapter is built still
     * gets taps; with none set, a tap does nothing.
     */
    val adapter = NUIPlateAdapter { recipe -> onClick?.invoke(recipe) }

    fun setLogger(logger: NPBasePlateLogger) {
        this.logger = logger
    }

    fun setRecipeFilter(filter: suspend (NUIRecipe) -> Boolean) {
        recipeFilter = filter
    }

    fun setOnUserDismissListener(listener: () -> Unit) {
        onUserDismiss = listener
    }

    fun setOnErrorListener(listener: (NUIError) -> Unit) {
        onError = listener
    }

    fun setOnClickListener(listener: (NUIRecipe) -> Unit) {
        onClick = listener
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply {
                setText(R.string.nui_web_close)
                setOnSwallowClickListener { onBackPressed() }
            })
            // A height of 0 with weight 1 lets the grid take all the height left below the button.
            // With 3 columns, 7 items make rows of 3, 3 and 1.
            addView(RecyclerView(context).also {
                it.layoutManager = GridLayoutManager(context, COLUMNS)
                it.adapter = adapter
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun activityCreated() {
        val group = arguments.getInt(KEY_GROUP)
        NXToyRequestPostman.getInstance().postRequest(NXToyGetBasePlateRequest(group)) { answer ->
            if (answer.errorCode != NXToyErrorCode.SUCCESS.code) {
                onError?.invoke(NUIError(answer.errorCode, answer.errorText.orEmpty(), answer.errorDetail))
                dismiss()
                return@postRequest
            }
            val recipes = (answer as NXToyGetBasePlateResult).result.recipes.map {
                NUIRecipe.create(it.type.orEmpty(), it.title.orEmpty(), it.meta.orEmpty())
            }
            scope.launch {
                // The filter is a suspend function, hence the coroutine; with no filter every item
                // passes. The logger sees exactly the list handed to the adapter.
                val shown = recipes.filter { recipeFilter?.invoke(it) ?: true }
                logger?.onShow(group, shown)
                adapter.submitList(shown)
            }
        }
    }

    override fun onBackPressed() {
        // The close button also comes here, so both close and back call the user-dismiss listener
        // before the dialog closes.
        onUserDismiss?.invoke()
        dismiss()
    }

    override fun onDestroy() {
        // Cancelling stops a filter that is still running, so no list is submitted once the dialog
        // is gone.
        scope.cancel()
        super.onDestroy()
    }
}
