/*
 * Shows recipes as RecyclerView rows, each with an icon and a title, and passes the tapped recipe
 * to the onClick callback. Each PlateViewHolder gets its own binding and the callback when it is
 * created, and takes a recipe through bind for each position. When a new list is submitted,
 * DiffCallback lets ListAdapter match rows by id and rebind a row only when its recipe is no
 * longer equal.
 */
package com.callalin.platform.ui.plate.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBinding
import com.callalin.platform.ui.plate.model.NUIRecipe

class NUIPlateAdapter(
    private val onClick: (NUIRecipe) -> Unit
) : ListAdapter<NUIRecipe, NUIPlateAdapter.PlateViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlateViewHolder {
        val binding = NuiBasePlateRecipeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PlateViewHolder(binding, onClick)
    }

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        holder.bind(getItem(position))
    }


    class PlateViewHolder(
        private val binding: NuiBasePlateRecipeItemBinding,
        private val onClick: (NUIRecipe) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set by bind and read only when the row is tapped, so a tap reports the recipe bound most
         * recently.
         */
        private lateinit var recipe: NUIRecipe

        init {
            // The listener is attached once per holder, not on each bind, because it reads recipe
            // at tap time.
            binding.root.setOnSwallowClickListener { onClick(recipe) }
        }
        fun bind(recipe: NUIRecipe) {
            this.recipe = recipe

            binding.apply {
                icon.setImageResource(recipe.icon)
                title.setText(recipe.title)
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<NUIRecipe>() {
        override fun areItemsTheSame(
            oldItem: NUIRecipe,
            newItem: NUIRecipe
        ): Boolean {
            // Rows that keep the same id count as the same row, so a moved recipe is moved rather
            // than removed and re-inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: NUIRecipe,
            newItem: NUIRecipe
        ): Boolean {
            // Compares with equals, so any difference equals reports makes the row rebind.
            return oldItem == newItem
        }
    }
}
