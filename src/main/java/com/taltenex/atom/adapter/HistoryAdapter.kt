/*
 * Binds a list of Class records to item_history rows in a RecyclerView, one row per record. For
 * each row it shows the date, the start and end times, the title, a class-type label, the branch,
 * the coach, an optional reservation place and a status icon with its text and colour. All time
 * strings are read in the "yyyy-MM-dd HH:mm" pattern. A tap on the row or on its feedback area
 * passes the same Class to the callback. Before each call the record's type field is overwritten,
 * so the receiver can tell the two taps apart.
 */
package com.taltenex.atom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltenex.atom.BuildConfig
import com.taltenex.atom.R
import com.taltenex.atom.model.mylessons.Class
import java.text.SimpleDateFormat

class HistoryAdapter(private val data:List<Class>, private val context: Context, val callback:((Class)->Unit)): RecyclerView.Adapter<HistoryAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false)
        return MyViewHolder(item)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.setData(data[position])
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun setData(data:Class) {
            // Holders are recycled, so the feedback area is hidden again on every bind. Only the
            // "confirmed" branch below makes it visible.
            itemView.findViewById<LinearLayout>(R.id.linearFeedback).visibility = View.INVISIBLE
            // A tap on the whole row clears type to "" and a tap on the feedback area sets it to
            // "class". The Class object from the list is changed in place before the callback
            // runs.
            itemView.setOnClickListener {
                data.type = ""
                callback(data)
            }
            itemView.findViewById<LinearLayout>(R.id.linearFeedback).setOnClickListener {
                data.type = "class"
                callback(data)
            }
            // Two application IDs get the black feedback icon and every other build gets the white
            // one.
            if (BuildConfig.APPLICATION_ID == "com.taltenex.atom" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.sprint") {
                itemView.findViewById<ImageView>(R.id.imageViewFeedback).setBackgroundResource(R.drawable.ic_feedback_black)
            } else {
                itemView.findViewById<ImageView>(R.id.imageViewFeedback).setBackgroundResource(R.drawable.ic_feedback_white)
            }
            // The start time is re-parsed to print a long date label, for example "Mon, 3 Jun
            // 2024" in an English default locale.
            val sdf = SimpleDateFormat("EEE, d MMM yyyy")
            val sdfTime = SimpleDateFormat("yyyy-MM-dd HH:mm")
            // A null startAt or an unparseable string is caught here and leaves the date text
            // unchanged.
            try {
                val mDate = sdfTime.parse(data.startAt!!)
                itemView.findViewById<TextView>(R.id.textViewDate).text = sdf.format(mDate!!)
            } catch (e: Exception) { }
            // The place label and number are shown only when reservationRef is set and are removed
            // from layout otherwise. Every "$" is stripped from the label string.
            if(data.reservationRef!=null){
                itemView.findViewById<TextView>(R.id.textViewSite).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textViewSiteNum).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textViewSite).setText(context.getString(R.string.place_class).replace("$",""))
                itemView.findViewById<TextView>(R.id.textViewSiteNum).setText(" " + data.reservationRef)
            }else{
                itemView.findViewById<TextView>(R.id.textViewSite).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.textViewSiteNum).visibility = View.GONE
            }
            // startAt, endAt, fitnessClass and classType must be non-null here, because these !!
            // calls are outside any try.
            itemView.findViewById<TextView>(R.id.textViewStart).text = getFormatDate(data.startAt!!)
            itemView.findViewById<TextView>(R.id.textViewEnd).text = getFormatDate(data.endAt!!)
            itemView.findViewById<TextView>(R.id.textViewName).text = data.title
            itemView.findViewById<TextView>(R.id.textViewType).text = typeClass(data.fitnessClass!!.classType!!)
            itemView.findViewById<TextView>(R.id.textViewDirection).text = data.mBranch
            itemView.findViewById<TextView>(R.id.textViewCoach).text = data.coachName

            // "reserved" shows the fault label and icon. Any status other than "confirmed",
            // "canceled" or "reserved" gets the attended look, but without the feedback area.
            when (data.status){
                "confirmed" -> {
                    itemView.findViewById<LinearLayout>(R.id.linearFeedback).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.imageViewStatus).setImageResource(R.drawable.ic_assist)
                    itemView.findViewById<TextView>(R.id.textViewStatus).text = context.getString(R.string.history_lbl_assist)
                    itemView.findViewById<TextView>(R.id.textViewStatus).setTextColor(context.getColor(R.color.assistBackground))
                }
                "canceled" -> {
                    itemView.findViewById<ImageView>(R.id.imageViewStatus).setImageResource(R.drawable.ic_canceled)
                    itemView.findViewById<TextView>(R.id.textViewStatus).text = context.getString(R.string.history_lbl_canceled)
                    itemView.findViewById<TextView>(R.id.textViewStatus).setTextColor(context.getColor(R.color.canceledBackground))
                }
                "reserved" -> {
                    itemView.findViewById<ImageView>(R.id.imageViewStatus).setImageResource(R.drawable.ic_fault)
                    itemView.findViewById<TextView>(R.id.textViewStatus).text = context.getString(R.string.history_lbl_fault)
                    itemView.findViewById<TextView>(R.id.textViewStatus).setTextColor(context.getColor(R.color.faultBackground))
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.imageViewStatus).setImageResource(R.drawable.ic_assist)
                    itemView.findViewById<TextView>(R.id.textViewStatus).text = context.getString(R.string.history_lbl_assist)
                    itemView.findViewById<TextView>(R.id.textViewStatus).setTextColor(context.getColor(R.color.assistBackground))
                }
            }
        }
    }

    /**
     * Maps "online" and "ondemand" to their labels. Any other value, including an empty one, is
     * shown as in person.
     */
    private fun typeClass(type: String): String {
        return when (type) {
            "online" -> {
                return context.getString(R.string.on_line)
            }
            "ondemand" -> {
                return context.getString(R.string.on_demand)
            }
            else -> {
                return context.getString(R.string.in_person)
            }
        }
    }

    /**
     * Turns "yyyy-MM-dd HH:mm" into a 12-hour time, for example "… 14:30" becomes "02:30 PM" in an
     * English default locale. Returns "" when parsing fails.
     */
    private fun getFormatDate(date: String): String {
        val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val sdf = SimpleDateFormat("hh:mm aa")
        var formatDate = ""
        try { formatDate = sdf.format(sdf1.parse(date)!!)
        } catch (e: Exception) { }
        return formatDate
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
