/*
 * Shows one list that mixes section titles and notes. String items become header rows from
 * item_header_note, and NoteEvent items become note rows from item_section_note. The type from
 * getItemViewType picks both the layout in onCreateViewHolder and the cast in onBindViewHolder, so
 * the order of the list decides where headers fall. A tap on a note reports the note's id to the
 * click callback, not its position.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.models.NoteEvent

import java.util.ArrayList

class AdapterNotes(private val notes: ArrayList<Any>,
                   private val click: (Int) -> Unit) : RecyclerView.Adapter<ViewHolder>() {

    private val titleSection = 0
    private val noteSection = 1

    /**
     * Items that are neither String nor NoteEvent also map to the header type.
     */
    override fun getItemViewType(position: Int) = if (notes[position] is String) titleSection
    else if (notes[position] is NoteEvent) noteSection
    else titleSection

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
            = if (viewType == titleSection) ViewHolder(parent.inflate(R.layout.item_header_note, false))
    else ViewHolder(parent.inflate(R.layout.item_section_note, false))

    override fun getItemCount(): Int = notes.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.itemViewType == titleSection) {
            val title = notes[position] as String
            holder.itemView.findViewById<TextView>(R.id.txtTitleNote).apply {
                text = title
            }
        } else {
            val nt = notes[position] as NoteEvent
            holder.itemView.findViewById<TextView>(R.id.txtDateNote).apply {
                text = nt.date
            }
            holder.itemView.findViewById<TextView>(R.id.txtNote).apply {
                text = nt.note
            }
            holder.itemView.findViewById<TextView>(R.id.txtTitleSchedule).apply {
                text = nt.titleSchedule
            }
            holder.itemView.findViewById<RelativeLayout>(R.id.itemNote).setOnClickListener {
                // Looks the note up again by adapterPosition when tapped, so the id matches the
                // row's current item.
                val n = notes[holder.adapterPosition] as NoteEvent
                click(n.id)
            }
        }
    }
}
