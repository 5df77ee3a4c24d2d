/*
 * Shows each entry of a NotificationV2 as a list row with title, timestamp, message and an unread
 * marker, and reports row taps to the caller. onBindViewHolder hands the entry at the bound
 * position to the holder's setData. setData fills the row and installs a click listener that marks
 * the first member notification seen, hides the marker at once, then passes the entry to callback.
 */
package com.taltenex.atom.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taltenex.atom.R
import com.taltenex.atom.model.notificationv2.NotificationV2
import com.taltenex.atom.model.notificationv2.Notifications

import java.text.SimpleDateFormat

class NotificationAdapterV2(
    private val data: NotificationV2,
    val callback: (Notifications) -> Unit
) : RecyclerView.Adapter<NotificationAdapterV2.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification_v2, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.setData(data.notifications[position])
    }

    override fun getItemCount(): Int {
        return data.notifications.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(data: Notifications) {
            // The listener is replaced on every bind, so a recycled row reports the entry it now
            // shows rather than an earlier one.
            itemView.setOnClickListener {
                // Expects at least one member notification per entry; an empty list throws here
                // and again when the status is read below.
                data.memberNotification[0].status = "seen"
                itemView.findViewById<ImageView>(R.id.imageViewStatus).visibility =
                    View.INVISIBLE
                callback.invoke(data)
            }
            itemView.findViewById<TextView>(R.id.txtTitle).text = data.title
            // hh with a gives 12-hour time, so a 14:05 creation time shows as 02:05 PM.
            val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a")
            val dateFormatApp = SimpleDateFormat("dd-MM-yyyy")
            itemView.findViewById<TextView>(R.id.txtDate).text = dateFormat.format(data.createdAt)
            itemView.findViewById<TextView>(R.id.txtBody).text = data.message
            // Only the first member notification's status decides the marker; any value other than
            // "seen" shows it.
            if (data.memberNotification[0].status == "seen") {
                itemView.findViewById<ImageView>(R.id.imageViewStatus).visibility =
                    View.INVISIBLE
            } else {
                // Recycled holders may still carry the hidden state of a seen item
                itemView.findViewById<ImageView>(R.id.imageViewStatus).visibility =
                    View.VISIBLE
            }
        }
    }
}
