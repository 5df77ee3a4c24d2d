/*
 * Fills a RecyclerView with membership cards. Each bound row shows the description, class access
 * for per-class plans, an expiry taken from the first membership option, and a price formatted for
 * the account's country. The colours depend on which build is running. Tapping a row passes that
 * membership to OnItemClickListenerStore. The expiry text is a day count that getDays derives from
 * a "count.unit" string.
 */
package com.taltenex.atom.productsdialog.paymentstore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.taltenex.atom.BuildConfig
import com.taltenex.atom.R
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.model.productmembership.Memberships
import com.taltenex.atom.util.FormatUtil
import java.text.NumberFormat
import java.util.Locale

class ProductAdapterCatalogStore(
    private val context: Context,
    private val data: List<Memberships>,
    private var account: Account,
    private val listener: OnItemClickListenerStore,
) : RecyclerView.Adapter<ProductAdapterCatalogStore.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textViewTitle: TextView =
            view.findViewById(R.id.textViewTitle)
        private val textViewExpires: TextView =
            view.findViewById(R.id.textViewExpires)
        private val textViewPrice: TextView =
            view.findViewById(R.id.textViewPrice)
        private val textViewAccess: TextView =
            view.findViewById(R.id.textViewAccess)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_catalog_store, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.textViewTitle).text =
            data[position].description

        // These builds get white price and plus text on a purple border. Because the check uses
        // the application id, every row in a build looks the same.
        if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle"
            || BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit"
            || BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio"
            || BuildConfig.APPLICATION_ID == "com.taltenex.atom.trilogia"
        ) {
            holder.itemView.findViewById<TextView>(R.id.textViewPrice).setTextColor(
                context.resources.getColor(
                    R.color.white, null
                )
            )
            holder.itemView.findViewById<TextView>(R.id.textViewPlus).setTextColor(
                context.resources.getColor(
                    R.color.white, null
                )
            )
            holder.itemView.findViewById<ConstraintLayout>(R.id.constraintLayout6)
                .setBackgroundResource(
                    R.drawable.border_purple
                )

            // This subset keeps the purple border but sets the text back to black, overriding the
            // white set just above.
            if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit"
                || BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger"
                || BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio"
            ) {
                holder.itemView.findViewById<TextView>(R.id.textViewPrice).setTextColor(
                    context.resources.getColor(
                        R.color.black, null
                    )
                )
                holder.itemView.findViewById<TextView>(R.id.textViewPlus).setTextColor(
                    context.resources.getColor(
                        R.color.black, null
                    )
                )
            }
        }

        val textView = holder.itemView.findViewById<TextView>(R.id.textViewExpires)

        // String.replace swaps every "$" in access_to, so with 10 classes every "$" becomes "10".
        // Other schedule types get empty text, which also clears text left over in a recycled row.
        if (data[position].scheduleTypeCd == "per_class") {
            textView.text = context.getString(R.string.access_to)
                .replace("$", data[position].totalFitnessClasses.toString())
        } else {
            textView.text = ""
        }

        // Only the first option's duration is used, even when several options exist.
        if (data[position].membershipOptions.size >= 1) {
            holder.itemView.findViewById<TextView>(R.id.textViewAccess).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.textViewAccess).text =
                context.getString(R.string.expires_in)
                    .replace(
                        "$",
                        getDays(data[position].membershipOptions[0].duration).toString()
                    )
        } else {
            holder.itemView.findViewById<TextView>(R.id.textViewAccess).visibility = View.GONE
        }

        // The locale pairs the device language with the account's country code. Any exception
        // during formatting falls back to a "$" prefix plus FormatUtil.twoDecimals.
        try {
            val money = NumberFormat.getCurrencyInstance(
                Locale(
                    Locale.getDefault().language,
                    account.company.config.countryCodeLocale
                )
            ).format(
                data[position].creditCardPrice
            )
            holder.itemView.findViewById<TextView>(R.id.textViewPrice).text = money
        } catch (e: Exception) {
            holder.itemView.findViewById<TextView>(R.id.textViewPrice).text =
                "$" + FormatUtil.twoDecimals(data[position].creditCardPrice)
        }

        // The lambda captures the position at bind time and looks up data[position] when tapped.
        holder.itemView.setOnClickListener {
            listener.onItem(data[position])
        }
    }

    interface OnItemClickListenerStore {
        fun onItem(memberships: Memberships)
    }

    /**
     * Splits on '.' into a count and a unit, so "2.weeks" gives 14, "3.months" gives 90, "1.year"
     * gives 360 and "null.days" gives 0. A string with no dot, such as "5", counts as 5 days, and
     * so does a three-part string such as "1.5.days", from its first part. toInt throws
     * NumberFormatException on any other non-numeric count, and the call in onBindViewHolder has
     * no catch around it.
     */
    private fun getDays(days: String): Int {
        var count = 0
        val value = days.split('.')

        var unitTime = "days"

        if (value.size == 2) {
            count = if (value[0] == "null") {
                0
            } else {
                value[0].toInt()
            }
            unitTime = value[1]

        } else {
            count = value[0].toInt()
        }

        // Unknown units fall back to the plain count
        var duration = count

        // Months count as 30 days and years as 360, so the result is an approximation. For
        // example, "4.hours" falls through every branch and stays 4.
        when (unitTime) {
            "days", "day" -> duration = count
            "weeks", "week" -> duration = (count * 7)
            "months", "month" -> duration = (count * 30)
            "years", "year" -> duration = (count * 360)
        }

        return duration
    }

    /**
     * This is the full list size, since every membership gets one row.
     */
    override fun getItemCount(): Int {
        return data.size
    }
}
