/*
 * Shows a fixed list of booked classes in a RecyclerView. onBindViewHolder fills each row from one
 * Class, turning its start and end strings into a day and two hours through the private format
 * helper. A tap on the row passes the whole class to onItemClick, and the cancel button passes the
 * class id as text to onItemCancel.
 */
package com.taltenex.atom.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltenex.atom.R
import com.taltenex.atom.model.mylessons.Class
import java.text.SimpleDateFormat

/**
 * The member's booked classes: day, hours, title, coach, branch, place, and a cancel button on
 * every class not yet attended.
 */
class MyLessonAdapter(private val data: List<Class>, private val listener: OnItemClickListener, private val activity: Activity) :
    RecyclerView.Adapter<MyLessonAdapter.MyViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(data: Class)
        fun onItemCancel(id: String?)
        /** Implemented by MyClassFragment (empty there); no row action calls it. */
        fun onItem(id: String?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_lesson, parent, false))

    /**
     * The listeners are set again on every bind, so a recycled row always acts on the class it
     * currently shows.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val lesson = data[position]
        holder.date.text = format(lesson.startAt, "EEE, d MMM yyyy")
        // The hour pattern uses a 12-hour clock with a marker, so a startAt of 18:30 shows as
        // "06:30 PM" in an English locale.
        holder.start.text = format(lesson.startAt, "hh:mm aa")
        holder.end.text = format(lesson.endAt, "hh:mm aa")
        holder.name.text = lesson.title
        holder.coach.text = lesson.coachName
        holder.direction.text = lesson.mBranch
        // The place line is hidden when there is no reservation reference, but its text is still
        // set below.
        holder.place.visibility = if (lesson.reservationRef != null) View.VISIBLE else View.GONE
        // Every "$" in the place_class string is replaced by the reference.
        holder.place.text = activity.getString(R.string.place_class).replace("$", "${lesson.reservationRef}")
        // The test is an exact match, so a null status or any other value leaves the cancel button
        // visible.
        holder.cancel.visibility = if (lesson.status == "confirmed") View.GONE else View.VISIBLE
        holder.cancel.setOnClickListener { listener.onItemCancel(lesson.id.toString()) }
        holder.itemView.setOnClickListener { listener.onItemClick(lesson) }
    }

    /** startAt/endAt come as "yyyy-MM-dd HH:mm"; anything unreadable shows empty. */
    private fun format(date: String?, pattern: String): String = try {
        // A new formatter is built on each call, and both parse and format use the device's
        // default locale and time zone, so the hour is not shifted between them.
        SimpleDateFormat(pattern).format(SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date!!)!!)
    } catch (e: Exception) {
        ""
    }

    override fun getItemCount(): Int = data.size

    /**
     * The row's views are looked up once when the row is inflated, not on each bind.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.textViewDate)
        val start: TextView = view.findViewById(R.id.textViewStart)
        val end: TextView = view.findViewById(R.id.textViewEnd)
        val name: TextView = view.findViewById(R.id.textViewName)
        val coach: TextView = view.findViewById(R.id.textViewCoach)
        val direction: TextView = view.findViewById(R.id.textViewDirection)
        val place: TextView = view.findViewById(R.id.textViewSiteNum)
        val cancel: View = view.findViewById(R.id.buttonCancel)
    }
}
