/*
 * Binds a section asset row in the scroll survey list: the base holder fills the header from the
 * asset, then shows or hides the attached image and video.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.sectionsurvey.databinding.ItemAssetViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSectionAsset

internal class AssetViewHolder(binding: ItemAssetViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    fun onBind(context: Context, asset: KmmSectionAsset?) {
        // Must run before setAttachmentInteractions, which reads the URLs this call stores.
        setHeaderArea(asset)
        setAttachmentInteractions()
    }

    companion object {
        fun from(parent: ViewGroup): AssetViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemAssetViewHolderBinding.inflate(layoutInflater, parent, false)
            return AssetViewHolder(binding)
        }
    }
}
