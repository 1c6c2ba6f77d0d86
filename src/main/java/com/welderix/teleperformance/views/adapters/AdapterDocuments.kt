/*
 * Lists document paths as clickable rows labelled with a trimmed file name. A tap passes the full,
 * untrimmed path string to the click callback.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import kotlinx.android.synthetic.main.item_document.view.*

class AdapterDocuments(private var items: ArrayList<String>, private val click:(String) -> Unit) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_document))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val i = items[position]
        val split = i.split("/")

        // Takes the segment after the last "/", for example "docs/12-plan-final.pdf" gives
        // "12-plan-final.pdf".
        var name = split[split.size-1]
        // Drop the prefix before the first "-" of the file name
        if (name.isNotEmpty() && name.contains("-")) {
            // For "12-plan-final.pdf", splitting gives ["12","plan","final.pdf"]. Dropping index 0
            // and rejoining with "-" gives "plan-final.pdf".
            name = name.split("-").filterIndexed { index, _ -> index != 0 }.reduce { acc, s  -> "$acc-$s" }
        }

        holder.itemView.itemTitleDoc.text = name
        // Looks the path up again at tap time, using the holder's current position.
        holder.itemView.itemDocument.setOnClickListener { click(items[holder.adapterPosition]) }
    }
}
