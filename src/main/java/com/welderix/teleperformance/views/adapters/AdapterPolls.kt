/*
 * Lists Poll names in item_polls rows with an arrow image tinted Colors.purple. Taps are reported
 * through a plain (Int) -> Unit callback instead of a listener interface.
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
import com.welderix.teleperformance.models.Poll

import java.util.ArrayList

class AdapterPolls(private val items: ArrayList<Poll>,
                   private val click: (Int) -> Unit) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_polls, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val p = items[position]

        holder.itemView.findViewById<TextView>(R.id.txtPolls).apply { text = p.nombre }
        holder.itemView.findViewById<ImageView>(R.id.imgArrow).setColorFilter(Colors.purple)
        // Passes the row's current adapter position, not a poll id, so the callback indexes into
        // the same list.
        holder.itemView.findViewById<RelativeLayout>(R.id.itemPolls).setOnClickListener { click.invoke(holder.adapterPosition) }

    }


}
