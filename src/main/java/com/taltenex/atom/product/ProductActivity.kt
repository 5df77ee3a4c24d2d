/*
 * Shows the details of one PendingPayment passed in the launching intent's extras under "data",
 * filling TextViews once in onCreate. The record's duration picks the layout: without one it reads
 * as an item with a quantity and a unit price, and with one as a plan with a class count and an
 * expiry in days.
 */
package com.taltenex.atom.product

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.taltenex.atom.R
import com.taltenex.atom.model.product.PendingPayment
import com.taltenex.atom.util.FormatUtil

class ProductActivity : AppCompatActivity() {
    private var product: PendingPayment? = null
    private var isPay: Boolean? = false
    private var showPay: Boolean? = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_buy)
        // The extras bundle must be present or the !! throws; "isPay" and "showPay" fall back to
        // false when those keys are missing.
        product = intent.extras!!.getParcelable("data")
        isPay = intent.extras!!.getBoolean("isPay")
        showPay = intent.extras!!.getBoolean("showPay")

        //set data
        findViewById<TextView>(R.id.textViewDate).text =
            FormatUtil.dateApi(product?.createdAt!!)
        findViewById<TextView>(R.id.textViewTotal).text =
            "$" + product?.total
        // With no duration, quantity 2 and price 10 give two lines: the quantity label then 2, and
        // the price label then $10.
        if (product?.duration==null){
            findViewById<TextView>(R.id.textViewName).text = product?.description
            findViewById<TextView>(R.id.txtDetail).text = product?.name
            findViewById<TextView>(R.id.textViewSubDetail).text=
                "${getString(R.string.text_quantity)} ${product?.quantity}\n${getString(R.string.text_price)} $${product?.price}"
        }else{
            findViewById<TextView>(R.id.textViewName).text = product?.name
            // Every "$" in the access_to string becomes totalClasses; a null count shows as the
            // text "null".
            findViewById<TextView>(R.id.txtDetail).text =
                getString(R.string.access_to).replace("$", product?.totalClasses.toString())
            findViewById<TextView>(R.id.txtExpire).text =
            getString(R.string.expires_in).replace("$",
                FormatUtil.getDays(product?.duration!!).toString()
                )
            // The sub-detail view is hidden here, because only the branch above fills it.
            findViewById<TextView>(R.id.textViewSubDetail).visibility = View.GONE
        }

    }
}
