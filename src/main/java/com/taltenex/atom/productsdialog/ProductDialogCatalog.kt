/*
 * Shows a dialog that lists the account's memberships through ProductAdapterCatalog and reports
 * either the chosen membership or a close to the OnAcceptListener. It implements
 * ProductContract.View so that the ProductPresenter created in onCreate can return a fresh
 * Account. Of the View callbacks, only requestAccount has a body: it stores the account and
 * rebuilds the list. reloadData needs that presenter, so it works only after onCreate has run.
 */
package com.taltenex.atom.productsdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.taltenex.atom.R
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.model.account.StripeResponse
import com.taltenex.atom.model.account.WebPayResponse
import com.taltenex.atom.model.account.memberships.Memberships
import com.taltenex.atom.model.product.PendingPayment
import com.taltenex.atom.model.productsitem.ProductItem

/**
 * context must not be null, because it is forced with !! before being passed to Dialog.
 */
class ProductDialogCatalog(
    context: Context?,
    account: Account,
    private val listener: OnAcceptListener
) :
    Dialog(context!!, R.style.dialog), ProductContract.View {
    private var adapter: ProductAdapterCatalog? = null
    private var presenter: ProductPresenter? = null
    private var account: Account? = account
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_catalog)
        setEvents()
        setData()
    }

    private fun setEvents() {
        findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            listener.onCancel()
        }
    }

    private fun setData() {
        presenter = ProductPresenter(this)
        // account starts as the non-null constructor argument, so the first display builds the
        // list at once, without a request.
        if (account!=null){
            setItems()
        }else{
            presenter!!.requestAccount()
        }

    }

    fun reloadData() {
        // Detaching the adapter leaves the list empty until requestAccount delivers the new
        // account.
        findViewById<RecyclerView>(R.id.recyclerViewProduct).adapter = null
        presenter!!.requestAccount()
    }

    fun setItems() {

        // memberships is forced non-null, so a null list throws here. Each call replaces any
        // previous adapter with a new one.
        adapter = ProductAdapterCatalog(
            context,
            account?.memberships!!,
            object : ProductAdapterCatalog.OnItemClickListener {
                // The choice goes straight to the owner; nothing here dismisses the dialog.
                override fun onItem(memberships: Memberships) {
                    listener.onAccept(memberships)
                }
            })
        findViewById<RecyclerView>(R.id.recyclerViewProduct).adapter = adapter
    }

    interface OnAcceptListener {
        fun onAccept(memberships: Memberships)
        fun onCancel()
    }

    /**
     * These View callbacks are empty, so progress, messages and payment results from the presenter
     * leave the dialog unchanged.
     */
    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showMessage(message: String) {

    }

    override fun showInvalidSession() {

    }

    override fun loadProductItems(products: List<ProductItem>) {

    }

    /**
     * This is the presenter's answer to reloadData; it stores the account and rebuilds the list
     * from it.
     */
    override fun requestAccount(account: Account) {
        this.account = account
        setItems()
    }

    override fun errorMemberships(message: String) {

    }

    override fun successMemberships() {

    }

    override fun loadData(pendingData: List<PendingPayment>) {

    }

    override fun successPayment() {

    }

    override fun errorPayment(message: String) {

    }

    override fun loadMemberships(memberships: List<com.taltenex.atom.model.productmembership.Memberships>) {

    }

    override fun webPay(webPayResponse: WebPayResponse) {

    }

    override fun stripe(stripeResponse: StripeResponse) {

    }

    override fun errorStripe(message: String) {

    }
}
