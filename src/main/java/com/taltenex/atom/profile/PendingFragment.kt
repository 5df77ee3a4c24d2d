/*
 * Shows a list of pending payments or other products and opens a payment or detail screen when a
 * row is tapped. onCreateView gives the RecyclerView its layout manager and then calls reloadData,
 * which builds a ProductAdapter whose click handler chooses the next screen. Both launches use
 * PAY_REQUEST, so onActivityResult can ask for a reload after a successful return. The reload goes
 * to the listener passed in, or to the host activity if it implements OnLoadData.
 */
package com.taltenex.atom.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taltenex.atom.R
import com.taltenex.atom.model.product.PendingPayment
import com.taltenex.atom.model.productmembership.Memberships
import com.taltenex.atom.modulepayment.NoConektaConfig
import com.taltenex.atom.modulepayment.PaymentActivity
import com.taltenex.atom.product.ProductActivity
import com.taltenex.atom.productsdialog.paymentstore.PaymentActivityStore
import com.taltenex.atom.util.ConektaConfig
import com.taltenex.atom.util.Settings

/**
 * Pending payments and other products share this screen; isPending picks the click behaviour and
 * the screen a tapped row opens. It must be non-null, because reloadData and shoDetails
 * force-unwrap it. The defaults are for the system, which recreates the fragment without arguments
 * (an empty list; the host activity then takes the reload).
 */
class PendingFragment(val data: List<PendingPayment?>? = emptyList(), private val isPending: Boolean? = false, private val listener: OnLoadData? = null) : Fragment() {
    private var rvProduct : RecyclerView? = null
    private var adapter : ProductAdapter? = null

    /**
     * Request code shared by every launch from this fragment; onActivityResult acts only on this
     * value.
     */
    private val PAY_REQUEST = 333
    /**
     * Builds a new adapter on each call from the current session account, so it must run after
     * onCreateView has set rvProduct.
     */
    fun reloadData(){
        val account = Settings.getUserSession()
        adapter = ProductAdapter(context, isPending!!, data, account, object : ProductAdapter.OnItemClickListener{
            override fun onItem(position: Int, isPay: Boolean) {
                val conektaConfig = ConektaConfig()
                if(isPending){
                    if("com.taltenex.atom.rebellion" == "com.taltenex.atom.rebellion" || "com.taltenex.atom.rebellion" == "com.taltenex.atom.extremefit"){
                        val payload = account.company.config.paymentProvider
                        // Stripe accounts, matched case-insensitively, skip the Conekta check: the
                        // pending row is copied into a Memberships item with category "debt" and
                        // sent to PaymentActivityStore, and the return prevents the Conekta branch
                        // from also running.
                        if(payload.toLowerCase() == "stripe"){
                            val item = Memberships().apply {
                                category = "debt"
                                creditCardPrice = data!![position]!!.total.toFloat()
                                id = data[position]!!.id
                                description = data[position]!!.name
                                scheduleTypeCd = data[position]!!.paymentType
                            }
                            startActivityForResult(Intent(activity, PaymentActivityStore::class.java).putExtra("data", item).putExtra("account", account), PAY_REQUEST)
                            return
                        }
                    }
                    // Otherwise a pending row opens its details only when the Conekta key is not
                    // empty; if it is empty, a NoConektaConfig dialog shows the missing-key
                    // message.
                    if(isPending == true && conektaConfig.key != "")
                        shoDetails(isPay, position)
                    else
                        NoConektaConfig(context, getString(R.string.no_conekta_key)).show()
                } else   shoDetails(isPay, position)

            }

        })

        rvProduct!!.adapter = adapter
        // Turning off nested scrolling leaves scrolling to any scrolling parent the layout places
        // around the list.
        rvProduct!!.isNestedScrollingEnabled = false

  }
    fun shoDetails(isPay: Boolean, position: Int){
        // Pending rows open PaymentActivity and other rows open ProductActivity; showPay is the
        // opposite of isPending, and the tapped row is passed as "data".
        startActivityForResult(Intent(activity, if(isPending!!) PaymentActivity::class.java else ProductActivity::class.java)
            .putExtra("isPay", isPay).putExtra("showPay", !isPending).putExtra("data", data!![position]), PAY_REQUEST)


    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            // Only RESULT_OK triggers a "reload", and other result codes are ignored; with no
            // listener and a host that does not implement OnLoadData, nothing is notified.
            PAY_REQUEST -> if(resultCode == Activity.RESULT_OK)
                (listener ?: activity as? OnLoadData)?.onLoadData("reload")
        }
    }
   override  fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pending, container, false)
        rvProduct = view.findViewById(R.id.rvProduct)
        // The layout manager is set before reloadData attaches the adapter.
        rvProduct!!.layoutManager = LinearLayoutManager(activity)
       reloadData()
        return view
    }
    interface OnLoadData{
       fun onLoadData(type: String)
    }
}
