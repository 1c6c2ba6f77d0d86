/*
 * Lists Notification items in items_notification rows that show each title and message. The tapped
 * row's current adapter position goes to an OnItemClickListener. The adapter keeps no view types
 * or extra state.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.models.Notification

import java.util.ArrayList

class AdapterNotifications(private val items: ArrayList<Notification>,
                           private val listener: OnItemClickListener) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.inflate(R.layout.items_notification, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val n = items[position]

        holder.itemView.findViewById<TextView>(R.id.txtTitleItemNotif).apply {
            text = n.title
        }

        holder.itemView.findViewById<TextView>(R.id.txtDesctemNotif).apply {
            text = n.message
        }
        // The index comes from adapterPosition at tap time, so the caller must look it up in the
        // same list this adapter holds.
        holder.itemView.findViewById<RelativeLayout>(R.id.itemNotification).setOnClickListener { listener.onClickItem(holder.adapterPosition) }
    }

}
