/*
 * Shows chat messages in two row layouts. Each message is classified by comparing its sender id
 * with the user id given at construction. getItemViewType, onCreateViewHolder and onBindViewHolder
 * all branch on the same view-type codes.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.models.MessageChat
import com.welderix.teleperformance.utils.UtilsDate
import kotlinx.android.synthetic.main.item_message_reived.view.*
import kotlinx.android.synthetic.main.item_message_sent.view.*

class AdapterChat(val messages: ArrayList<MessageChat>, private val userId: String) : RecyclerView. Adapter<ViewHolder>() {

    // View-type codes: 0 for messages from others and 1 for the current user's messages.
    private var received = 0
    private val sent = 1

    override fun getItemViewType(position: Int): Int {
        val m = messages[position]
        // Strings are compared with equals, so only an exact id match counts as sent. Every other
        // message uses the received layout.
        return if (m.user_id == userId) sent else received
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == sent) {
            ViewHolder(parent.inflate(R.layout.item_message_sent))
        }else {
            ViewHolder(parent.inflate(R.layout.item_message_reived))
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val m = messages[position]

        // Sent rows show only the text and time. Received rows also show the sender's name.
        if (holder.itemViewType == sent) {
            holder.itemView.txtChatMessageSent.text = m.message
            holder.itemView.txtChatTimeSent.text = UtilsDate.tsToString(m.timestamp)
        }else {
            holder.itemView.txtChatUser.text = m.user_name
            holder.itemView.txtChatMessage.text = m.message
            holder.itemView.txtChatTime.text = UtilsDate.tsToString(m.timestamp)
        }

    }
}
