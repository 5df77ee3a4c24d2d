/*
 * Fills the second row of eight bike cells, numbered 9 to 16, from the same kind of Assistant
 * list. A cell whose number equals an assistant's ref swaps its number label for that assistant's
 * avatar, which Picasso loads.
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

class BikeAdapter2(context: Context, var lstBike: List<Assistant>, var spaces: Long): BaseAdapter() {

    var context: Context? = context

    /**
     * Fixed at eight cells, and lstBike is only scanned, never counted.
     */
    override fun getCount(): Int {
        return 8
    }

    override fun getItem(position: Int): Any {
        return lstBike.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var viewBike = inflater.inflate(R.layout.item_bike, null)

        // Bikes in this row are numbered from 9 up to 16
        val num = (position + 9).toString()
        var txt = viewBike.findViewById<TextView>(R.id.txtNumBike)
        txt.text = num

        for(i in  lstBike){
            // ref is compared as text, so a ref of "012" would not match cell "12".
            if(i.ref != null && i.ref.equals(num)){
                txt = viewBike.findViewById<TextView>(R.id.txtNumBike)
                txt.visibility = View.GONE
                var imgAvatar = viewBike.findViewById<CircleImageView>(R.id.imgAvatar)
                imgAvatar.visibility = View.VISIBLE
                Picasso.get().load(i.avatarUri).into(viewBike.findViewById<CircleImageView>(R.id.imgAvatar))
                // Occupied cells are tagged 0, and unmatched cells are returned untagged.
                viewBike.setTag(0)
            }

        }



        return viewBike

    }
}
