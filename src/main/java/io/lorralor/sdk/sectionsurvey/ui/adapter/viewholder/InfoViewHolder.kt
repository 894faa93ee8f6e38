/*
 * Binds an item that only displays content: each bind runs the base holder's header, attachment
 * and numbering steps, and nothing here takes a listener or records an answer. from() inflates the
 * layout without attaching it to the parent, leaving it to the RecyclerView to add.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.sectionsurvey.databinding.ItemInfoViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

/**
 * An information item: its text and attachments under an "Information" label, with nothing to
 * answer.
 */
class InfoViewHolder(binding: ItemInfoViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    fun onBind(context: Context, question: KmmSurveyQuestion) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
    }

    companion object {
        fun from(parent: ViewGroup): InfoViewHolder {
            val binding = ItemInfoViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return InfoViewHolder(binding)
        }
    }
}
