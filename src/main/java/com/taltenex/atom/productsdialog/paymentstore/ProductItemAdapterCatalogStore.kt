/*
 * Binds a list of ProductItem objects to rows that show each item's name, price and image, and
 * reports taps through OnItemClickListenerItemStore. The list, account and listener come in
 * through the constructor and are not changed afterwards. getItemCount follows the list's size.
 * For each row, onBindViewHolder sets text colors and the background from the build's application
 * ID. It then formats the price as a currency for the company's country, falling back to a plain
 * dollar form. Finally it loads the image from remote storage, or a placeholder when the item has
 * no image name.
 */
package com.taltenex.atom.productsdialog.paymentstore

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.taltenex.atom.BuildConfig
import com.taltenex.atom.R
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.model.productsitem.ProductItem
import com.taltenex.atom.util.FormatUtil
import kotlinx.android.synthetic.main.item_product_catalog_item_store.view.*
import java.text.NumberFormat
import java.util.Locale

class ProductItemAdapterCatalogStore : RecyclerView.Adapter<ProductItemAdapterCatalogStore.MyViewHolder> {

  /**
   * Variables
   */
  private val context: Context
  private val data : List<ProductItem>
  private val listener : OnItemClickListenerItemStore
  /**
   * Comes from a non-null constructor argument and is read only when the price is formatted.
   */
  private var account : Account?

  /**
   * Constructor
   */
  constructor(context: Context, data: List<ProductItem>, account: Account, listener: OnItemClickListenerItemStore) {
    this.context = context
    this.data = data
    this.account = account
    this.listener = listener
  }

  /**
   * ViewHolder class
   */
  inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Views
     */
    private val textViewTitle : TextView = view.findViewById(R.id.textViewTitle)
    private val imageViewItem : ImageView = view.findViewById(R.id.imageViewItem)
    private val textViewPrice : TextView = view.findViewById(R.id.textViewPrice)
  }

  /**
   * On click listener for product items
   */
  interface OnItemClickListenerItemStore {
    /**
     * Receives the item at the tapped row's position.
     */
    fun onItem(productItem: ProductItem)
  }

  /**
   * Method executed when the view is created
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
    // Passing false leaves attaching the row to the RecyclerView.
    return MyViewHolder(LayoutInflater.from(parent.context)
      .inflate(R.layout.item_product_catalog_item_store, parent, false))
  }

  /**
   * Method executed when the view is binded
   */
  override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    // Set the title
    holder.itemView.textViewTitle.text = data[position].name

    // Set the price
    if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit" ||
      BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle" ||
      BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" ||
      BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit" ||
      BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger" ||
      BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio" ||
      BuildConfig.APPLICATION_ID == "com.taltenex.atom.trilogia") {
      // For the listed application IDs, the price and plus texts turn white and the row gets the
      // purple border.
      holder.itemView.textViewPrice.setTextColor(context.resources.getColor(R.color.white, null))
      holder.itemView.textViewPlus.setTextColor(context.resources.getColor(R.color.white, null))
      holder.itemView.constraintLayout6.setBackgroundResource(R.drawable.border_purple)

      // Runs after the white colors so that this subset ends up with black text while keeping the
      // border.
      if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" ||
        BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit" ||
        BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger" ||
        BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio") {
        holder.itemView.textViewPrice.setTextColor(context.resources.getColor(R.color.black, null))
        holder.itemView.textViewPlus.setTextColor(context.resources.getColor(R.color.black, null))
      }

    }
    // As an example, with a default language of "es" and a country code of "MX", a price of 150 is
    // formatted as a peso currency string such as "$150.00".
    try {
      // The locale is built from the default language code and the company's country code. Any
      // failure here, including a null account or a price that toFloat rejects, falls through to
      // the catch.
      val price = NumberFormat.getCurrencyInstance(Locale(Locale.getDefault().language, account!!.company.config.countryCodeLocale)).format(data[position].price.toFloat())
      holder.itemView.textViewPrice.text = price
    } catch (e: Exception){
      // The fallback always uses a dollar sign and the two-decimal text from FormatUtil, whatever
      // the company's country.
      holder.itemView.textViewPrice.text = "$" + FormatUtil.twoDecimals(data[position].price)
    }

    // Set the image
    if (!data[position].image.isNullOrEmpty()) Picasso.get()
      .load(Uri.parse("https://s3.amazonaws.com/sample-bucket/" + data[position].image))
      .into(holder.itemView.imageViewItem)
    else holder.itemView.imageViewItem.setImageResource(R.drawable.empty_item)

    // Set the click listener
    holder.itemView.setOnClickListener {
      // Uses the position captured at bind time; this matches the row because the list is never
      // replaced or changed inside this adapter.
      listener.onItem(data[position])
    }
  }

  /**
   * Method to return the size of the list
   */
  override fun getItemCount(): Int {
    // An empty list gives zero rows, so onBindViewHolder is never called.
    return data.size
  }
}
