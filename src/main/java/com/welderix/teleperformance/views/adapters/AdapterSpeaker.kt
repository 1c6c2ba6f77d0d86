/*
 * Shows a list of Speaker items in item_speaker rows with photo, name and profession. A tap on a
 * row's card is passed to the listener along with the row's position.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.loadImage
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.models.Speaker

class AdapterSpeaker(private val items: ArrayList<Speaker>, private val listener: OnItemClickListener) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.inflate(R.layout.item_speaker, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val s = items[position]
        holder.itemView.findViewById<ImageView>(R.id.imgSpeaker).loadImage(s.foto, true)
        holder.itemView.findViewById<TextView>(R.id.txtNameSpeaker).text = s.nombre
        holder.itemView.findViewById<TextView>(R.id.txtProfesionSpeaker).text = s.prefesion
        // The position is read when the tap happens, not at bind time, so it stays right after
        // items shift. It is NO_POSITION (-1) once the row has left the adapter.
        holder.itemView.findViewById<View>(R.id.cardSpeaker).setOnClickListener { listener.onClickItem(holder.adapterPosition) }
    }
}
