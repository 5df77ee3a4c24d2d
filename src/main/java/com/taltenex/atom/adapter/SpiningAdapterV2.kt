/*
 * A BaseAdapter that draws one numbered bike cell for each of `spaces` positions, labelled from 1.
 * The cell count comes from `spaces`, not from the size of lstBike. Every cell is inflated fresh,
 * and its number colour can be overridden by the build's application ID.
 */
package com.taltenex.atom.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.taltenex.atom.BuildConfig
import com.taltenex.atom.R
import com.taltenex.atom.model.classe.Assistant

class SpiningAdapterV2(context: Context, var lstBike: List<Assistant>, var spaces: Int) : BaseAdapter() {

    var context: Context? = context

    /**
     * The number of cells equals `spaces` and does not depend on how many Assistant entries
     * lstBike holds.
     */
    override fun getCount(): Int = spaces

    override fun getItem(p0: Int): Any = lstBike[p0]


    override fun getItemId(p0: Int): Long {
        return p0.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(positio: Int, p1: View?, p2: ViewGroup?): View {
        // A new view is inflated on each call. The recycled view p1 is not reused, and no parent
        // is passed.
        val view = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_spining_v2, null)
        // Positions start at 0, so position 0 is labelled "1".
        val numBike = positio + 1
        if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.rider" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.trilogia") {
            view.findViewById<TextView>(R.id.txtNumBike).setTextColor(context!!.getColor(R.color.white))
        }
        // The levelup ID appears in both checks, so this later one wins and its number ends up
        // black.
        if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio") {
            view.findViewById<TextView>(R.id.txtNumBike).setTextColor(context!!.getColor(R.color.black))
        }
        view.findViewById<TextView>(R.id.txtNumBike).setText("$numBike")
        return view
    }
}
