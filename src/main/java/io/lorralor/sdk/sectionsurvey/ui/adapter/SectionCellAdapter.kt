/*
 * Shows a survey section's header, assets and questions as one RecyclerView list, either as
 * scrolling cells or as full-size pages when a ViewPager hosts it. addDataAndSubmit reads
 * KmmSurveyDataManager on a background coroutine, wraps each object in a SurveyItem, puts the
 * section header first when section info exists, and submits the list on the main thread.
 * getItemViewType turns each item into a view type id, onCreateViewHolder inflates and sizes the
 * matching holder, and onBindViewHolder casts it back and binds it. Answer events reach callback
 * together with the bound position, and SurveyCellDiffCallback matches items by objectId and
 * compares their data.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.common.media.MediaPicker
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.AssetViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.BaseScrollSurveyViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.ConstantSumViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.GridViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.ImageUploadViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.InfoViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.LikertViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.MultipleChoiceViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.OpenEndViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.RangeViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.RankOrderViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.SectionHeaderViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.SmileyViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.VideoViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.VoiceViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.WheelViewHolder
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.utils.KmmSurveyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * useViewPager picks between page sizing and scroll styling in getProperLayout, and isCompactMode
 * is copied onto every BaseScrollSurveyViewHolder when it is created. When mediaPicker is null,
 * image upload cells never have onBind called. callback receives the question reported by a cell
 * plus the adapter position it was bound at.
 */
class SectionCellAdapter(
    val activity: Activity,
    val useViewPager: Boolean,
    val isCompactMode: Boolean,
    val otherListeners: OnCellListener?,
    val mediaPicker: MediaPicker?,
    val callback: ((KmmSurveyQuestion, Int) -> Unit)?,
) : ListAdapter<SectionCellAdapter.SurveyItem, RecyclerView.ViewHolder>(SurveyCellDiffCallback()) {

    /**
     * getItemViewType, onCreateViewHolder and onBindViewHolder all switch on these ids, so each
     * must stay distinct. Only equality matters, so gaps in the numbering have no effect.
     */
    companion object {
        private const val ITEM_TYPE_SECTION_HEADER = 0
        private const val ITEM_TYPE_ASSET = 1
        private const val TYPE_MULTIPLE_CHOICE = 3
        private const val TYPE_OPENEND = 4
        private const val TYPE_RANK_ORDER = 5
        private const val TYPE_RANGE = 6
        private const val TYPE_LIKERT = 7
        private const val TYPE_SMILEY = 8
        private const val TYPE_GRID = 9
        private const val TYPE_IMAGE_UPLOAD = 10
        private const val TYPE_VIDEO = 13
        private const val TYPE_VOICE = 14
        private const val TYPE_CONSTANT_SUM = 15
        private const val TYPE_WHEEL = 16
        private const val TYPE_INFO = 17
    }


    /**
     * Same as the primary constructor, with isCompactMode fixed to false and a mediaPicker that
     * cannot be null.
     */
    constructor(
        activity: Activity,
        useViewPager: Boolean,
        otherListeners: OnCellListener?,
        mediaPicker: MediaPicker,
        callback: ((KmmSurveyQuestion, Int) -> Unit)?
    ) : this(
        activity,
        useViewPager,
        false,
        otherListeners,
        mediaPicker,
        callback
    )

    /**
     * Builds the list off the main thread. Each call to addDataAndSubmit launches a new coroutine
     * in this scope.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    fun addDataAndSubmit() {
        // If dataObjects is null, nothing is submitted and the current list stays on screen.
        adapterScope.launch {
            KmmSurveyDataManager.dataObjects
                ?.mapNotNull {
                    // Only questions and assets are kept, and any other object is dropped. The
                    // header comes from KmmSurveyDataManager.section, not from dataObjects.
                    return@mapNotNull when (it) {
                        is KmmSurveyQuestion -> {
                            SurveyItem.Question(it)
                        }
                        is KmmSectionAsset -> {
                            SurveyItem.Asset(it)
                        }
                        else -> {
                            null
                        }
                    }
                }
                ?.let {
                    // For example, dataObjects [q1, asset1, q2] with section info gives [Section,
                    // Question(q1), Asset(asset1), Question(q2)]. The !! relies on hasSectionInfo
                    // being true only when section is set; otherwise the coroutine throws before
                    // anything is submitted.
                    val list = if (KmmSurveyUtil.hasSectionInfo()) {
                        listOf(SurveyItem.Section(KmmSurveyDataManager.section!!)) + it
                    } else {
                        it
                    }
                    // submitList is called on the main thread; ListAdapter then works out the
                    // changes against the previous list.
                    withContext(Dispatchers.Main) {
                        submitList(list)
                    }
                }
        }
    }

    /**
     * The type comes from the questionType string for questions and from the class for other
     * items. An unknown string or item class throws IllegalArgumentException during layout. A new
     * question type therefore needs a constant, a branch here, and matching branches in
     * onCreateViewHolder and onBindViewHolder. For example, "fillBlank" maps to TYPE_CONSTANT_SUM.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position).data
        if (item is KmmSurveyQuestion) {
            return when (item.questionType) {
                "multipleChoice" -> {
                    // A null rule or a wheelType that is not true falls back to the standard
                    // multiple-choice cell.
                    if (item.question?.multipleChoiceRule?.wheelType == true) {
                        TYPE_WHEEL
                    } else {
                        TYPE_MULTIPLE_CHOICE
                    }
                }
                "range" -> {
                    TYPE_RANGE
                }
                "rankOrder" -> {
                    TYPE_RANK_ORDER
                }
                "openEnd" -> {
                    TYPE_OPENEND
                }
                "likert" -> {
                    TYPE_LIKERT
                }
                "smiley" -> {
                    TYPE_SMILEY
                }
                "grid" -> {
                    TYPE_GRID
                }
                "imageUpload" -> {
                    TYPE_IMAGE_UPLOAD
                }
                "video" -> {
                    TYPE_VIDEO
                }
                "voice" -> {
                    TYPE_VOICE
                }
                "fillBlank" -> {
                    TYPE_CONSTANT_SUM
                }
                "info" -> {
                    TYPE_INFO
                }
                else -> {
                    throw IllegalArgumentException("Wrong type of file")
                }
            }
        } else {
            return when (item) {
                is KmmSurveySection -> {
                    ITEM_TYPE_SECTION_HEADER
                }
                is KmmSectionAsset -> {
                    ITEM_TYPE_ASSET
                }
                else -> {
                    throw IllegalArgumentException("Wrong type of file")
                }
            }
        }
    }

    /**
     * In scroll mode the holder has its padding cleared and, unless it is the header, gets the
     * base background. In pager mode a scroll holder is stretched to fill the parent so that each
     * cell fills a page. Other holders pass through unchanged in pager mode.
     */
    private fun getProperLayout(holder: RecyclerView.ViewHolder): RecyclerView.ViewHolder {
        if (!useViewPager) {
            // The cast requires every holder created in scroll mode to extend
            // BaseScrollSurveyViewHolder; any other holder throws ClassCastException.
            val holder = holder as BaseScrollSurveyViewHolder
            holder.scrollView?.setPadding(0, 0, 0, 0)
            if (holder !is SectionHeaderViewHolder) {
                holder.mainContainer?.changeBGColorTo(
                    activity.resources.getColor(
                        io.lorralor.sdk.common.R.color.mtk_common_base3BackgroundColor
                    )
                )
            }
            return holder
        } else {
            return if (holder is BaseScrollSurveyViewHolder) {
                // The existing params object is changed and then assigned back, so the view picks
                // up the new size.
                val layoutParams = holder.view.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                holder.view.layoutParams = layoutParams

                holder
            } else {
                holder
            }
        }
    }

    /**
     * Every holder passes through getProperLayout before being returned, so its sizing is fixed
     * when it is created, not when it is bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            ITEM_TYPE_SECTION_HEADER -> getProperLayout(SectionHeaderViewHolder.from(parent))
            ITEM_TYPE_ASSET -> getProperLayout(AssetViewHolder.from(parent))
            TYPE_MULTIPLE_CHOICE -> getProperLayout(MultipleChoiceViewHolder.from(parent))
            TYPE_OPENEND -> getProperLayout(OpenEndViewHolder.from(parent))
            TYPE_RANK_ORDER -> getProperLayout(RankOrderViewHolder.from(parent))
            TYPE_RANGE -> getProperLayout(RangeViewHolder.from(parent))
            TYPE_LIKERT -> getProperLayout(LikertViewHolder.from(parent))
            TYPE_SMILEY -> getProperLayout(SmileyViewHolder.from(parent))
            TYPE_GRID -> getProperLayout(GridViewHolder.from(parent))
            TYPE_IMAGE_UPLOAD -> getProperLayout(ImageUploadViewHolder.from(parent))
            TYPE_WHEEL -> getProperLayout(WheelViewHolder.from(parent))
            TYPE_VIDEO -> getProperLayout(VideoViewHolder.from(parent))
            TYPE_VOICE -> getProperLayout(VoiceViewHolder.from(parent))
            TYPE_CONSTANT_SUM -> getProperLayout(ConstantSumViewHolder.from(parent))
            TYPE_INFO -> getProperLayout(InfoViewHolder.from(parent))
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
        // compactMode is set once, at creation; rebinding a recycled holder does not change it.
        if (holder is BaseScrollSurveyViewHolder) {
            holder.compactMode = isCompactMode
        }
        return holder
    }

    /**
     * The view type is recomputed from the item instead of checking the holder class. Each cast is
     * therefore valid only while this mapping matches the one in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_TYPE_SECTION_HEADER -> {
                (holder as SectionHeaderViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveySection,
                )
            }
            ITEM_TYPE_ASSET -> {
                (holder as AssetViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSectionAsset,
                )
            }
            TYPE_MULTIPLE_CHOICE -> {
                (holder as MultipleChoiceViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                ) {
                    // position is captured when the cell is bound, so callback reports the index
                    // the item had at that bind.
                    callback?.invoke(it, position)
                }
            }
            TYPE_OPENEND -> {
                (holder as OpenEndViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                ) {
                    callback?.invoke(it, position)
                }
            }
            TYPE_RANK_ORDER -> {
                (holder as RankOrderViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                ) {
                    callback?.invoke(it, position)
                }
            }
            TYPE_RANGE -> {
                (holder as RangeViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                ) {
                    callback?.invoke(it, position)
                }
            }
            TYPE_LIKERT -> {
                (holder as LikertViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                ) {
                    callback?.invoke(it, position)
                }
            }
            TYPE_SMILEY -> {
                (holder as SmileyViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                ) {
                    callback?.invoke(it, position)
                }
            }
            TYPE_IMAGE_UPLOAD -> {
                // When mediaPicker is null, onBind is not called for this holder.
                mediaPicker?.let {
                    (holder as ImageUploadViewHolder).onBind(
                        activity,
                        getItem(position).data as KmmSurveyQuestion,
                        it,
                    ) {
                        callback?.invoke(it, position)
                    }
                }
            }
            TYPE_WHEEL -> {
                (holder as WheelViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                ) {
                    callback?.invoke(it, position)
                }
            }
            // Video and voice cells also receive otherListeners along with the answer callback.
            TYPE_VIDEO -> {
                (holder as VideoViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                    otherListeners,
                ) {
                    callback?.invoke(it, position)
                }
            }
            TYPE_VOICE -> {
                (holder as VoiceViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                    otherListeners,
                ) {
                    callback?.invoke(it, position)
                }
            }
            TYPE_CONSTANT_SUM -> {
                (holder as ConstantSumViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                ) {
                    callback?.invoke(it, position)
                }
            }
            // Grid cells get otherListeners and the position rather than the answer callback, so
            // callback never fires for them from here.
            TYPE_GRID -> {
                (holder as GridViewHolder).onBind(
                    activity,
                    otherListeners,
                    getItem(position).data as KmmSurveyQuestion,
                    position,
                )
            }
            // Info cells are bound without any listener or callback.
            TYPE_INFO -> {
                (holder as InfoViewHolder).onBind(
                    activity,
                    getItem(position).data as KmmSurveyQuestion,
                )
            }
        }
    }

    /**
     * runCatching turns an out-of-range index into null instead of an exception. The result is the
     * SurveyItem wrapper, not its data.
     */
    fun getItemAtIndex(index: Int): Any? {
        return kotlin.runCatching { getItem(index) }.getOrNull()
    }

    /**
     * ListAdapter uses this to decide which rows were added, removed, moved or changed when a new
     * list is submitted.
     */
    class SurveyCellDiffCallback : DiffUtil.ItemCallback<SurveyItem>() {

        override fun areItemsTheSame(
            oldItem: SurveyItem,
            newItem: SurveyItem
        ): Boolean {
            // Identity is the objectId alone, so a Section, a Question and an Asset that share an
            // objectId count as the same item.
            return oldItem.id == newItem.id
        }


        override fun areContentsTheSame(
            oldItem: SurveyItem,
            newItem: SurveyItem
        ): Boolean {
            // Relies on the models' equals; if it reports a change, the cell is rebound with the
            // new data.
            return oldItem.data == newItem.data
        }
    }

    /**
     * Gives every row a uniform id and data, so the adapter and the diff callback can treat the
     * three models alike.
     */
    sealed class SurveyItem {
        abstract val id: String
        abstract val data: Any

        data class Question(val question: KmmSurveyQuestion) : SurveyItem() {
            /**
             * objectId is read when the wrapper is built, so a missing id throws
             * NullPointerException inside addDataAndSubmit's coroutine and no list is submitted.
             */
            override val id: String = question.objectId!!
            override val data: KmmSurveyQuestion = question
        }

        data class Section(val section: KmmSurveySection) : SurveyItem() {
            /**
             * The header item follows the same id rule, so a section without objectId stops the
             * whole list from being submitted.
             */
            override val id: String = section.objectId!!
            override val data: KmmSurveySection = section
        }

        data class Asset(val asset: KmmSectionAsset) : SurveyItem() {
            /**
             * Assets need an objectId as well; data is typed as the model so onBindViewHolder's
             * cast matches.
             */
            override val id: String = asset.objectId!!
            override val data: KmmSectionAsset = asset
        }
    }

}
