/*
 * Binds an account's Memberships to catalog rows of a RecyclerView. Each row shows the plan
 * description, a validity line with its end date and, for per-class plans, a details block. A
 * click passes that row's Memberships to the OnItemClickListener the owner supplied. The list is
 * read by index on every bind and its size is the item count, so the adapter must be told whenever
 * the list changes.
 */
package com.taltenex.atom.productsdialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltenex.atom.R
import com.taltenex.atom.model.account.memberships.Memberships

class ProductAdapterCatalog(
    private val context: Context,
    private val data: List<Memberships>,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<ProductAdapterCatalog.MyViewHolder>() {
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textViewTitle =
            itemView.findViewById(com.taltenex.atom.rebellion.R.id.textViewTitle) as TextView
        private val textViewDetails =
            itemView.findViewById(com.taltenex.atom.rebellion.R.id.textViewDetails) as TextView
        private val textViewDate =
            itemView.findViewById(com.taltenex.atom.rebellion.R.id.textViewDate) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_catalog, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.textViewTitle).text = data[position].membership.description
        if (data[position].membership.scheduleType== "per_class"){
            // The text starts with the overall number of available classes, and lines for
            // individual classes are appended below it.
            var textDetail =  data[position].availablefitnessClasses.toString()
            val listNameElement = arrayListOf<String>()
            // For plans tied to specific classes with limited access, each class gets a line with
            // its own remaining count. For example, 5 overall with Yoga 3 and Spin 2 gives "5\n3
            // <from> Yoga \n2 <from> Spin ". Names added here are recorded so the next loop skips
            // them.
            if (data[position].membershipClassInfo.size > 0 && data[position].membership.specificClass && data[position].membership.classAccessLimited ) {
                for (classInfo in data[position].membershipClassInfo) {
                    textDetail += "\n${classInfo.availableFitnessClasses} ${context.getString(R.string.from)} ${classInfo.name} "
                    listNameElement.add(classInfo.name)
                }
            }
            // For specific-class plans without limited access, this loop lists only the class
            // names, repeating any name that occurs twice. With limited access every name was
            // recorded above, so it adds nothing.
            if (data[position].membershipClassInfo.size > 0 && data[position].membership.specificClass){
                for (classInfo in data[position].membershipClassInfo) {
                    if (!listNameElement.contains(classInfo.name)){
                        textDetail += "\n${classInfo.name}"
                    }

                }
            }
            // In the template, {class} takes totalClasses and {available} takes the multi-line
            // text built above.
            var text = context.getString(R.string.product_item_details)
            text = text.replace(oldValue = "{class}", newValue= data[position].totalClasses.toString())
                .replace(oldValue ="{available}", newValue = textDetail )
            holder.itemView.findViewById<TextView>(R.id.textViewDetails).text = text
            holder.itemView.findViewById<TextView>(R.id.textViewSubDetails).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.textViewDetails).visibility = View.VISIBLE
        }else{
            // Other schedule types hide the details and show the sub-details view, whose text is
            // not set in this method.
            holder.itemView.findViewById<TextView>(R.id.textViewSubDetails).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.textViewDetails).visibility = View.GONE
        }

        // endAt is appended after the validity label exactly as stored, with no date formatting.
        val textDate = "${context.getString(R.string.sevice_validy_lbl)} ${data[position].endAt}"
        holder.itemView.findViewById<TextView>(R.id.textViewDate).text = textDate


        // The lambda captures the position at bind time and reports the item found at that index
        // when the row is clicked.
        holder.itemView.setOnClickListener {
            listener.onItem(data[position])
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The owner receives the tapped account Memberships and decides what to do with it.
     */
    interface OnItemClickListener {
        fun onItem(memberships: Memberships)
    }
}
