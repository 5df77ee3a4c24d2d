/*
 * Binds Config entries to rows that show each name and colour each row by its isSelect flag. Taps
 * are passed to OnItemClickListener with the entry and its permalink. The adapter never changes
 * isSelect, so the list's owner must set the flags before binding.
 */
package com.taltenex.atom.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taltenex.atom.R
import com.taltenex.atom.model.account.Config

class ChangeSchemaAdapter (private val data:List<Config>, private val listener: OnItemClickListener, private val contex: Context): RecyclerView.Adapter<ChangeSchemaAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_schema, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.name.text = data[position].name

        // Both branches set both colours because a recycled holder keeps whatever colours its
        // previous row used.
        if(data[position].isSelect){
            holder.itemView.setBackgroundColor(contex.getColor(R.color.yellow_main))
            holder.name.setTextColor(contex.getColor(R.color.white))
        }else{
            holder.itemView.setBackgroundColor(contex.getColor(R.color.black))
            holder.name.setTextColor(contex.getColor(R.color.yellow_main))
        }

        // The position is captured when the row is bound, and data is read only on tap. If the
        // list shrinks or reorders without a rebind, the tap reaches the wrong entry or goes out
        // of range.
        holder.itemView.setOnClickListener {
            listener.onItem(data[position],data[position].permalink)
        }
    }

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view){
        /**
         * Creating the holder throws if item_schema has no textViewSchema view.
         */
        var name: TextView = view.findViewById<TextView>(R.id.textViewSchema)!!
    }

    interface OnItemClickListener{
        fun onItem(config: Config?, name:String)
    }
}
