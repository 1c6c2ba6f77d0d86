/*
 * Lists ScheduleEvent items in item_schedule cards with a name, details, a start-to-end time
 * label, a thumbnail and a title color. setColors fills colors with indices into
 * Utils.colorListSchedule, and onBindViewHolder reads colors[position]. Because every
 * onCreateViewHolder call runs setColors, the indices exist before the first row is bound. Taps go
 * to an OnItemClickListener as the current adapter position.
 */
package com.welderix.teleperformance.views.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.getEventDate
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.loadImage
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.models.ScheduleEvent
import com.welderix.teleperformance.utils.Utils

import java.util.ArrayList

class AdapterSchedules(private val schedules: ArrayList<ScheduleEvent>,
                       private val listener: OnItemClickListener,
                       private val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Holds one index into Utils.colorListSchedule per schedule position. setColors appends to
     * this list and never clears it.
     */
    var colors = ArrayList<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_schedule, false)).apply {
            setColors()
        }

    }

    override fun getItemCount(): Int = schedules.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val s = schedules[position]

        holder.itemView.findViewById<TextView>(R.id.txtTitleSchedule).apply {
            text = s.nombre
        }

        holder.itemView.findViewById<TextView>(R.id.txtDescrip).apply {
            text = s.detalles
        }

        val dateInit = s.fecha + " " + s.hora
        val datEnd = s.hora_termino
        // The start is fecha and hora joined by a space, and the end is hora_termino alone. Each
        // is passed through getEventDate, and the two results are joined with " - ".
        val date = dateInit.getEventDate() + " - " + datEnd.getEventDate()

        holder.itemView.findViewById<TextView>(R.id.txtHorarioEvento).apply {
            text = date
        }

        holder.itemView.findViewById<TextView>(R.id.txtTitleSchedule).apply {
            setTextColor(ContextCompat.getColor(context, Utils.colorListSchedule[colors[position]]))
        }

        holder.itemView.findViewById<ImageView>(R.id.imgSchedule).apply {
            loadImage(s.thumbnail, false)

        }

        holder.itemView.findViewById<CardView>(R.id.cardSchedule).apply {
            setOnClickListener { listener.onClickItem(holder.adapterPosition) }
        }
    }

    // The first item always gets color 0; the rest cycle through indices 1..last of colorListSchedule
    fun setColors() {
        // With 5 schedules and a 4-color list, 0 is added first, then pos runs 1, 2, 3 and wraps
        // from 4 back to 1, giving [0, 1, 2, 3, 1]. With no schedules the loop is skipped but 0 is
        // still added.
        var pos = 1
        var cont = 1
        colors.add(0)

        while (cont < schedules.size) {
            if (pos > Utils.colorListSchedule.size - 1) pos = 1
            colors.add(pos)
            cont++
            pos++
        }
    }
}
