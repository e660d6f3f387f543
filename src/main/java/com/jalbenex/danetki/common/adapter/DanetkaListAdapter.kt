/*
 * Shows danetki as a list of rows, each with its title and an info line that describe builds from
 * the difficulty and the favorite and new marks. Assigning data swaps in the whole list and
 * redraws every row. A tapped row hands its item, its current adapter position and its own view to
 * the onClick callback. describe picks the difficulty text by enum ordinal, so the difficulties
 * array must list its names in the order of Difficulty's constants.
 */
package com.jalbenex.danetki.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalbenex.danetki.R
import com.jalbenex.danetki.model.DanetkaWithInfo
import kotlinx.android.synthetic.main.item_danetka.view.*

class DanetkaListAdapter(private val onClick: (DanetkaWithInfo, Int, View) -> Unit) :
        RecyclerView.Adapter<DanetkaListAdapter.Holder>() {

    var data: List<DanetkaWithInfo> = emptyList()
        set(value) {
            field = value
            // Rebinds every row with no item animations, even when only one danetka changed.
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_danetka, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.itemView.apply {
            title.text = item.danetka.title
            info.text = item.describe(context)
            // adapterPosition is read at tap time rather than captured at bind time, so it stays
            // right after rows move; it is RecyclerView.NO_POSITION (-1) while the row is being
            // removed.
            setOnClickListener { onClick(item, holder.adapterPosition, this) }
        }
    }
}

/**
 * The info line of a danetka: its difficulty, then the favorite and new marks.
 */
fun DanetkaWithInfo.describe(context: Context): String = listOfNotNull(
        context.resources.getStringArray(R.array.difficulties)[danetka.difficulty.ordinal],
        context.getString(R.string.info_favorite).takeIf { info.favorite },
        context.getString(R.string.info_new).takeIf { info.isNew }
).joinToString(" · ")
