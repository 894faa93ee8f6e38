/*
 * Renders a smiley-face rating question inside the scrolling survey list and records the tapped
 * face as the question's answer. onBind first applies the shared header, attachment, numbering and
 * compact-mode setup from the base holder, then rebuilds the row of faces from the question's
 * range rule. Each face is a RelativeLayout holding a selectable background view and an icon.
 * Tapping a face moves the selection through updateSmilies, writes the 0- or 1-based answer into
 * the question, saves it through KmmSurveyDataManager and hands the question to the caller's
 * callback.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.databinding.ItemSmileyViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class SmileyViewHolder(private val binding: ItemSmileyViewHolderBinding) :
    BaseScrollSurveyViewHolder(binding.root) {

    fun onBind(context: Context, question: KmmSurveyQuestion, callback : (KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
        setCompactModeUI()
        setupSmileyViews(context, question, callback)
    }

    private fun setupSmileyViews(context: Context, question: KmmSurveyQuestion, callback : (KmmSurveyQuestion) -> Unit) {
        if (question.question == null) return

        // Any scale other than 5, including a missing one that defaults to 3, gets the three-face
        // set below.
        val scale = question.question?.rangeRule?.scale ?: 3
        val zeroScale = question.question?.rangeRule?.isZeroScale == true
        // The stored answer is the first element parsed as an Int; a first element that is not a
        // String leaves it null, so no face starts selected.
        val answer = (question.answers?.get(0) as? String)?.toInt()

        val smileyIcons = if (scale == 5) listOf(
            R.drawable.ic_smiley_1_icon,
            R.drawable.ic_smiley_2_icon,
            R.drawable.ic_smiley_3_icon,
            R.drawable.ic_smiley_4_icon,
            R.drawable.ic_smiley_5_icon
        ) else listOf(
            R.drawable.ic_smiley_1_icon,
            R.drawable.ic_smiley_3_icon,
            R.drawable.ic_smiley_5_icon
        )

        Util.setDivider(binding.smileyContainer, false, 0)
        // Clearing is needed because a recycled holder would otherwise keep the faces added by an
        // earlier bind next to the new ones.
        binding.smileyContainer.removeAllViews()

        smileyIcons.forEachIndexed { index, icon ->
            val relativeLayout = RelativeLayout(context, null)
            val layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Equal weights split the row evenly, e.g. 1/3 of the width per face on a
                // three-point scale.
                weight = 1f / smileyIcons.size
                setMargins(0, 4, 0, 4)
            }

            relativeLayout.layoutParams = layoutParams
            relativeLayout.tag = index

            val background = View(context)
            background.background = ContextCompat.getDrawable(context, R.drawable.smiley_icon_bg)
            var params = RelativeLayout.LayoutParams(
                Util.convertDpToPixel(context, 54.0F).toInt(),
                Util.convertDpToPixel(context, 54.0F).toInt()
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            background.layoutParams = params
            // The background must stay the first child, because updateSmilies finds it with
            // getChildAt(0) and checks its "bg" tag.
            relativeLayout.addView(background)

            background.tag = "bg"
            // Example: on a three-point scale that is not zero-based, a stored answer of 2 selects
            // index 1, the middle face; with zeroScale the same answer selects index 2.
            if(answer == (if (zeroScale) index else index + 1)){
                background.isSelected = true
            }


            val imageView = ImageView(context)
            imageView.setImageResource(icon)

            params = RelativeLayout.LayoutParams(
                Util.convertDpToPixel(context, 44.0F).toInt(),
                Util.convertDpToPixel(context, 44.0F).toInt()
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            params.setMargins( 0, 0, 1, 0)
            imageView.layoutParams = params
            relativeLayout.addView(imageView)

            binding.smileyContainer.addView(relativeLayout)

            relativeLayout.setOnClickListener {
                Util.addHaptic(it)
                updateSmilies(index)
                // Answers are 1-based unless the scale starts at zero
                val adjustedIndex = if (zeroScale) index else index + 1
                // Replaces any earlier answer with a single string, e.g. the first face stores
                // "1", or "0" on a zero-based scale.
                question.answers = listOf(adjustedIndex.toString())
                // Saving before the callback means the data manager already holds the new answer
                // when the caller reacts.
                KmmSurveyDataManager.updateSurveyQuestionWith(question = question)
                callback(question)
            }
        }
    }

    private fun updateSmilies(selected: Int) {
        // Child positions match face indices because the faces were added in index order, so only
        // the tapped face's background becomes selected and every other one is cleared.
        for (i in 0 until binding.smileyContainer.childCount) {
            val container = binding.smileyContainer.getChildAt(i) as? RelativeLayout
            val bg = container?.getChildAt(0)
            val isBg = bg?.tag == "bg"
            if(isBg) bg?.isSelected = i == selected
        }
    }

    private fun setCompactModeUI() {
        if (!compactMode) return
        questionNumLabel.isVisible = false
        guidelabel.isVisible = false
        binding.scrollView.setPadding(0, 0, 0, 0)
        mainContainer?.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
            // In compact mode only a 12 dp top margin remains around the main container; the
            // bottom margin and padding are zeroed.
            params.topMargin = Util.convertDpToPixel(context, 12F).toInt()
            layoutParams = params
            setPadding(0, 0, 0, 0)
        }
    }

    companion object {
        fun from(parent: ViewGroup): SmileyViewHolder {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            val binding = ItemSmileyViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SmileyViewHolder(binding)
        }
    }
}
