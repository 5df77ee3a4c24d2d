/*
 * Lists the sessions of a schedule in a RecyclerView. Each row shows the session's start and end
 * hours, title, coach name and free places. A tap on the row passes the whole Scheduler item to
 * the listener's onItem.
 */
package com.taltenex.atom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltenex.atom.R
import com.taltenex.atom.model.scheduler.Scheduler
import com.taltenex.atom.util.timeFromDate

/**
 * Sessions of one day of a class's schedule: hours, title, coach and free places. A tap hands the
 * session to the listener.
 */
class SchedulerAdapter(private val data: ArrayList<Scheduler>, private val listener: OnItemClickListener) :
    RecyclerView.Adapter<SchedulerAdapter.MyViewHolder>() {

    interface OnItemClickListener {
        fun onItem(data: Scheduler?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_scheduler, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val scheduler = data[position]
        // Both ends go through timeFromDate and are joined with a hyphen, giving "start-end".
        holder.time.text = "${timeFromDate(scheduler.startAt)}-${timeFromDate(scheduler.endAt)}"
        holder.title.text = scheduler.title
        // With no coach the text is set to null, which a TextView shows as empty.
        holder.coach.text = scheduler.coach?.name
        // Every "$" in places_available is replaced by the free capacity.
        holder.quantity.text = holder.itemView.context.getString(R.string.places_available)
            .replace("$", scheduler.availableCapacity.toString())
        // The listener is set again on each bind, so a recycled row hands over its current
        // session.
        holder.itemView.setOnClickListener { listener.onItem(scheduler) }
    }

    override fun getItemCount(): Int = data.size

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.txtTime)
        val title: TextView = view.findViewById(R.id.txtTitle)
        val coach: TextView = view.findViewById(R.id.txtInstructor)
        val quantity: TextView = view.findViewById(R.id.txtQuantity)
    }
}
