/*
 * Shows a list of news items in a RecyclerView, each row with a title, a body and an optional
 * image, and passes a tapped row's item to the callback given at construction. Each row is
 * inflated from item_new. On each bind the holder fills that row from the item at its position.
 * The image address is a fixed base plus the item's imageUrl. It goes to a vector loader when the
 * name contains "svg" and to Glide otherwise.
 */
package com.taltenex.atom.news

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.taltenex.atom.R
import com.taltenex.atom.model.news.New
import java.util.Locale

/**
 * The SVG path casts context to Activity, so context must be an Activity whenever an imageUrl
 * contains "svg".
 */
class NewsAdapter(private val data: List<New>,
                  private val context: Context,
                  val callback: (New) -> Unit
) :
    RecyclerView.Adapter<NewsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, i: Int) {
        holder.setData(data[i])
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun setData(item: New) {
            // The listener is set again on every bind, so a recycled row reports the item it shows
            // now rather than the first item it was bound to.
            itemView.setOnClickListener {
                callback(item)
            }

            itemView.findViewById<TextView>(R.id.textViewTitle).text = item.title
            itemView.findViewById<TextView>(R.id.textViewBody).text = item.body

            // When imageUrl is null, no image load is started and a recycled row's image is cleared.
            if (item.imageUrl != null) {
                val uri =
                    Uri.parse("https://media-bucket.example/images/" + item.imageUrl)
                // Lowercasing makes the check ignore case: "Logo.SVG" becomes "logo.svg", which
                // contains "svg" and takes the vector path.
                val urlSr: String = item.imageUrl!!.lowercase(Locale.getDefault())
                // SVG images need the vector loader; everything else goes through Glide
                if (urlSr.contains("svg")) {
                    GlideToVectorYou.justLoadImage(
                        context as Activity?, uri,
                        itemView.findViewById<ImageView>(R.id.imageViewNew)
                    )
                } else {
                    // fitCenter scales the image to fit inside the ImageView while keeping its
                    // aspect ratio.
                    Glide.with(context).load(uri)
                        .fitCenter().into(itemView.findViewById<ImageView>(R.id.imageViewNew))
                }
            } else Glide.with(context).clear(itemView.findViewById<ImageView>(R.id.imageViewNew))
        }
    }
}
