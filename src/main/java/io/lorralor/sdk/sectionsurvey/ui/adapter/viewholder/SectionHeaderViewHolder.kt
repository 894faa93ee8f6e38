package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.sectionsurvey.databinding.ItemSectionViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSurveySection

/**
 * The first cell of a section that has a title, description or attachment: shows them above the
 * section's questions.
 */
class SectionHeaderViewHolder(binding: ItemSectionViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    fun onBind(context: Context, section: KmmSurveySection) {
        setHeaderArea(section)
        setAttachmentInteractions()
    }

    companion object {
        fun from(parent: ViewGroup): SectionHeaderViewHolder {
            val binding = ItemSectionViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SectionHeaderViewHolder(binding)
        }
    }
}
