/*
 * Binds Agenda items to item_agenda rows showing a thumbnail, title, description and a start–end
 * time range. Each row's title is tinted with the next colour from Utils.colorListSchedule, and a
 * tap on the row reports its position to the OnItemClickListener.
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
import com.welderix.teleperformance.models.Agenda
import com.welderix.teleperformance.utils.Utils
import kotlinx.android.synthetic.main.item_agenda.view.*

class AdapterAgenda(private val items: ArrayList<Agenda>, private val listener: OnItemClickListener, private val context: Context): RecyclerView.Adapter<ViewHolder>() {

    // This counter is shared by every bind call, so colours follow the order in which rows are
    // bound, not item positions. A recycled row that is bound again can get a different colour.
    var colorPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_agenda))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val i = items[position]

        holder.itemView.imgItemAgenda.loadImage(i.thumbnail, false)
        holder.itemView.txtTitleItemAgenda.text = i.titulo
        holder.itemView.txtDesctemAgenda.text = i.descripcion

        val date = "${i.hora_inicio.getEventDate()} - ${i.hora_fin.getEventDate()}"
        holder.itemView.txtDate.text = date

        // Wraps the counter before indexing. With three colours, after index 2 is used the counter
        // becomes 3 and is reset to 0 on the next bind.
        if (colorPosition > Utils.colorListSchedule.size-1) colorPosition = 0

        holder.itemView.txtTitleItemAgenda.setTextColor(ContextCompat.getColor(context, Utils.colorListSchedule[colorPosition]))
        colorPosition++

        holder.itemView.itemAgenda.setOnClickListener {
            // The position is read when the tap happens, so the index still matches the item even
            // if rows moved after binding.
            listener.onClickItem(holder.adapterPosition)
        }
    }
}
