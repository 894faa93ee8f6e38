/*
 * Shows the push settings rows, each with a title, an optional description and a switch. itemList
 * is read at bind time, so changes to it show only after the adapter is notified.
 */
package com.callalin.platform.ui.push

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBinding

/**
 * The rows of the push settings (nui_simple_recycler_item): title, description and an on/off switch,
 * whose taps go to the listener.
 */
class NUIAdInformationListAdapter(
    var itemList: MutableList<NUIAdInformationItem>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<NUIAdInformationListAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onClickItem(v: CompoundButton?, adInformationItem: NUIAdInformationItem)
    }

    class ViewHolder(val binding: NuiSimpleRecyclerItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(NuiSimpleRecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        with(holder.binding) {
            title.text = item.title
            desc.text = item.desc
            // An empty description is hidden, so the title stands alone.
            desc.visibility = if (item.desc.isEmpty()) View.GONE else View.VISIBLE
            rightArrowIcon.visibility = View.GONE
            // Views are recycled, so the previous row's listener is dropped, and a new one
            // capturing this row's item is set after the state. A tap toggles the switch itself
            // but leaves item.isChecked as it was; the listener gets the switch to read or reset.
            onOffSwitch.setOnClickListener(null)
            onOffSwitch.isChecked = item.isChecked
            onOffSwitch.isEnabled = item.enabled
            onOffSwitch.setOnClickListener { listener.onClickItem(onOffSwitch, item) }
        }
    }

    override fun getItemCount() = itemList.size
}
