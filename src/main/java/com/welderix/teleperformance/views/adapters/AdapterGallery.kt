/*
 * Shows a grid or list of image URLs and reports taps by position.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.loadImage
import kotlinx.android.synthetic.main.item_gallery.view.*

class AdapterGallery(private val items: ArrayList<String>, private val click: (Int)-> Unit): RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_gallery))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.imgGalleryItem.loadImage(items[position], false)
        // The callback receives the row's current position, not the URL, so the caller resolves
        // the image from its own list.
        holder.itemView.imgGalleryItem.setOnClickListener { click(holder.adapterPosition) }
    }
}
