/*
 * Adapter for a grid of numbered spaces. getCount uses spaces, not the list size. getView inflates
 * a fresh cell for each position and labels it with its 1-based number. When an assistant's ref
 * matches that number, the label is replaced by the assistant's avatar and the cell is tagged 0.
 */
package com.taltenex.atom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.taltenex.atom.R
import com.taltenex.atom.model.scheduler.Assistant

import de.hdodenhof.circleimageview.CircleImageView

class SppiningAdapter(context: Context, var lstBike: List<Assistant>, var spaces:Long): BaseAdapter() {
    var context: Context? = context

    override fun getCount(): Int {
        return spaces.toInt()
    }

    override fun getItem(position: Int): Any {
        return lstBike.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var view: View? = null
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.item_sppining, null)
        // Cells are numbered from 1, so position 0 shows "1". Each assistant's ref is compared
        // with this text, not with the position.
        val sel = (position + 1).toString()
        val txtNumBike = view.findViewById<TextView>(R.id.txtNumBike)
        txtNumBike.text = sel

        // Spaces already taken by an assistant show the avatar and are tagged as occupied
        lstBike.iterator().forEach {
            if (it.ref != null && it.ref.equals(sel)){
                view.findViewById<TextView>(R.id.txtNumBike).visibility = View.GONE
                view.findViewById<CircleImageView>(R.id.imgAvatar).visibility = View.VISIBLE
                Picasso.get().load(it.avatarUri).into(view.findViewById<CircleImageView>(R.id.imgAvatar))
                // Tag 0 marks an occupied space; cells with no matching assistant keep a null tag.
                view.tag = 0
            }

        }

        return view
    }
}
