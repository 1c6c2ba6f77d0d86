/*
 * Binds ExtraEvent entries into item_menu_extra rows and passes row taps to an OnItemClickListener
 * as the current adapter position. An entry whose id is -1 is drawn with a bundled icon and a
 * literal label instead of its own icono and nombre. Both kinds of row get the same Colors.primary
 * text color.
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
import com.welderix.teleperformance.extensions.loadImage
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.models.ExtraEvent

import java.util.ArrayList

class AdapterMenuExtra(private val items: ArrayList<ExtraEvent>,
                       private val listener: OnItemClickListener) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.inflate(R.layout.item_menu_extra, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        val i = items[position]

        // Only an id of -1 selects the built-in city-information row. Any other id, including 0,
        // uses the entry's own icon and name.
        if (i.id != -1) {
            holder.itemView.findViewById<ImageView>(R.id.imgExtraMenu).apply {
                loadImage(i.icono, false)
            }
            holder.itemView.findViewById<TextView>(R.id.txtMenuExtra).apply {
                text = i.nombre
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imgExtraMenu).apply {
                setImageResource(R.mipmap.icn_informaion_ciudad)
            }
            holder.itemView.findViewById<TextView>(R.id.txtMenuExtra).apply {
                text = "City information"
            }
        }

        // This runs after the branch, so every row gets the same text color whichever case drew
        // it.
        holder.itemView.findViewById<TextView>(R.id.txtMenuExtra).apply {
            setTextColor(Colors.primary)
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.cardExtra).setOnClickListener { listener.onClickItem(holder.adapterPosition) }
    }
}
