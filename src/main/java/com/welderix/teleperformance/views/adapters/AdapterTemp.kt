/*
 * Fills item_temp rows with one InfoPerHour each: the hour, the temperature in a unit fixed at
 * construction, and the day icon.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.loadImage
import com.welderix.teleperformance.models.InfoPerHour

class AdapterTemp(private val items: ArrayList<InfoPerHour>, private val isFaren: Boolean) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.inflate(R.layout.item_temp, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val i = items[position]
        holder.itemView.findViewById<TextView>(R.id.txtHour).text = i.hora
        // isFaren picks temp_f with °F, or else temp_c with °C; temp_c 24 reads "24 °C". isFaren
        // is a val, so showing the other unit takes a new adapter.
        holder.itemView.findViewById<TextView>(R.id.txtTempHour).text = if (isFaren) "${i.temp_f} °F" else "${i.temp_c} °C"
        holder.itemView.findViewById<ImageView>(R.id.imgTempHour).loadImage(i.dia_icono, false)
    }
}
