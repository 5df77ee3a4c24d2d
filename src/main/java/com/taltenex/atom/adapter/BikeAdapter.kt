/*
 * Builds a fixed row of eight bike cells. Each cell shows its bike number. When an Assistant in
 * lstBike holds that number as its ref, the number label is hidden and that assistant's avatar is
 * loaded into the circular image instead.
 */
package com.taltenex.atom.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.taltenex.atom.R
import com.taltenex.atom.model.scheduler.Assistant
import com.taltenex.atom.util.Settings

import de.hdodenhof.circleimageview.CircleImageView

class BikeAdapter(context: Context, var lstBike: List<Assistant>, var spaces: Long): BaseAdapter() {

    var context: Context? = context

    /**
     * The row always reports eight cells, whatever the size of lstBike.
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

    /**
     * A new item_bike view is inflated on every call, so each cell is built from a clean layout.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var viewBike = inflater.inflate(R.layout.item_bike, null)

        // Bikes in this row are numbered from 8 down to 1
        val num = (8 - position).toString()
        var txt = viewBike.findViewById<TextView>(R.id.txtNumBike)
        txt.text = num

        for(i in  lstBike){
            // Matching compares the strings exactly. Position 5 gives num "3", so only an
            // assistant whose ref is exactly "3" fills that cell. If several assistants match,
            // each one repeats the same steps.
            if(i.ref != null && i.ref.equals(num)){
                txt = viewBike.findViewById<TextView>(R.id.txtNumBike)
                txt.visibility = View.GONE
                var imgAvatar = viewBike.findViewById<CircleImageView>(R.id.imgAvatar)
                imgAvatar.visibility = View.VISIBLE
                Picasso.get().load(i.avatarUri).into(viewBike.findViewById<CircleImageView>(R.id.imgAvatar))
                // Tag 0 marks the cell as occupied, while cells with no match keep no tag.
                viewBike.setTag(0)
            Log.d("test ", i.id.toString() + " " + Settings.userId())
            }

        }



        return viewBike

    }
}
