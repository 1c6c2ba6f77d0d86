/*
 * Binds Menu entries into item_menu rows, each showing the entry's image resource tinted with
 * Colors.withe and its title. A tap on a row's container goes to the OnItemClickListener as the
 * row's current adapter position, and the caller maps that index back into its own list.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.Colors
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.models.Menu

import java.util.ArrayList

class AdapterMenu(private val items: ArrayList<Menu>,
                  private val listener: OnItemClickListener) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.inflate(R.layout.item_menu, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val i = items[position]

        holder.itemView.findViewById<ImageView>(R.id.img_menu).setImageResource(i.image)
        holder.itemView.findViewById<ImageView>(R.id.img_menu).setColorFilter(Colors.withe)
        holder.itemView.findViewById<TextView>(R.id.txt_menu).apply {
            text = i.title
        }
        // Reads adapterPosition when the tap happens rather than capturing position, so the index
        // stays correct after items shift. The listener is replaced on every bind of a recycled
        // view.
        holder.itemView.findViewById<RelativeLayout>(R.id.containerItemMenu).setOnClickListener { listener.onClickItem(holder.adapterPosition) }
    }

}
