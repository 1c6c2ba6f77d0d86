/*
 * Binds Event items to item_evento cards showing an image, title and start–end dates. Each card's
 * background gets the next colour from Utils.colorListEvents, and a tap reports the card's
 * position to the OnItemClickListener.
 */
package com.welderix.teleperformance.views.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.getEventDate
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.loadImage
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.models.Event
import com.welderix.teleperformance.utils.Utils
import kotlinx.android.synthetic.main.item_evento.view.*

class AdapterEvents(private val items: ArrayList<Event>, private val listener: OnItemClickListener, private val context: Context): RecyclerView.Adapter<ViewHolder>() {

    // Shared across all binds, so colours cycle in bind order rather than by item position.
    var colorPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_evento))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val e = items[position]

        holder.itemView.imgEvent.loadImage(e.image, false)
        holder.itemView.txtTitleEvent.text = e.title

        // Start and end dates are placed on separate lines with a "-" line between them.
        val date = "${e.date.getEventDate()} \n-\n ${e.dateEnd.getEventDate()}"
        holder.itemView.txtHorario.text = date

        // Resets to 0 once the counter passes the last index of colorListEvents, so the colours
        // repeat cyclically.
        if (colorPosition > Utils.colorListEvents.size-1) colorPosition = 0

        holder.itemView.backgroundEvent.setBackgroundColor(ContextCompat.getColor(context, Utils.colorListEvents[colorPosition]))
        colorPosition++

        holder.itemView.cardContainer.setOnClickListener {
            // The adapter position is read at tap time so it matches the item currently shown.
            listener.onClickItem(holder.adapterPosition)
        }
    }
}
