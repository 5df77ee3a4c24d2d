/*
 * Shows a dialog with two lists, memberships and product items, and hands the user's pick to an
 * OnAcceptListener. onCreate inflates the layout, wires the close button and the radio buttons,
 * and calls setData. setData builds the progress dialog and a ProductPresenter, then asks the
 * presenter for the account. The presenter answers through requestAccount, which stores the
 * account and requests both lists. The answers arrive in loadMemberships and loadProductItems,
 * which build adapters around that stored account. The dialog does nothing with the other view
 * callbacks.
 */
package com.taltenex.atom.productsdialog.paymentstore

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.taltenex.atom.R
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.model.account.StripeResponse
import com.taltenex.atom.model.account.WebPayResponse
import com.taltenex.atom.model.product.PendingPayment
import com.taltenex.atom.model.productmembership.Memberships
import com.taltenex.atom.model.productsitem.ProductItem
import com.taltenex.atom.productsdialog.ProductContract
import com.taltenex.atom.productsdialog.ProductPresenter
import com.taltenex.atom.util.ConektaConfig
import dmax.dialog.SpotsDialog
import kotlinx.android.synthetic.main.product_catalog_store.*

/**
 * Dialog to show the membership options
 */
class ProductDialogCatalogStore(context: Context?, private val listener: OnAcceptListener) : Dialog(context!!, R.style.dialog), ProductContract.View {

  /**
   * Variables
   */
  private var progress: AlertDialog? = null
  // Created in setData; every request goes through it with !!, so any request made before onCreate
  // throws.
  private var presenter: ProductPresenter? = null
  // Set only by requestAccount, and read with !! by the load callbacks, reloadData and row clicks,
  // so all of them depend on the account having arrived first.
  private var account: Account? = null
  private var adapterStore: ProductAdapterCatalogStore? = null
  private var adapterItem: ProductItemAdapterCatalogStore? = null

  /**
   * Method called when the dialog is created
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.product_catalog_store)

    setEvents()

    setData()
    // Both radio buttons call the same showItems, which reads the checked state after the click,
    // so the visible list always follows the current selection.
    radioButtonMemberships.setOnClickListener {
      showItems()
    }

    radioButtonProducts.setOnClickListener {
      showItems()
    }

    // Brings visibility in line with the radio buttons' starting state before any click.
    showItems()

    ConektaConfig().getKey()
  }

  /**
   * Set the events to the views
   */
  private fun setEvents() {

    imageViewClose.setOnClickListener {
      listener.onCancel()
    }
  }

  private fun showItems() {
    // Only one list is shown at a time; if memberships is not checked, including when neither
    // button is, the product item list is shown.
    if (radioButtonMemberships.isChecked){
      recyclerViewProduct.visibility = View.VISIBLE
      recyclerViewProductItem.visibility = View.GONE
    } else {
      recyclerViewProduct.visibility = View.GONE
      recyclerViewProductItem.visibility = View.VISIBLE
    }
  }

  /**
   * Set the data to the views
   */
  private fun setData() {

    // Progress dialog
    progress = SpotsDialog.Builder()
      .setContext(context)
      .build()

    // Verify access
    presenter = ProductPresenter(this)
    presenter!!.requestAccount()
  }

  // Clearing the membership adapter hides the old memberships until loadMemberships sets a new
  // one, while the item list keeps its old adapter until replaced; it needs the account already
  // loaded.
  fun reloadData(){
    recyclerViewProduct.adapter = null
    presenter!!.requestMemberships(account!!.company.permalink)
    presenter!!.requestProductItems()
  }

  /**
   * Receive the requested account
   * @param account
   */
  override fun requestAccount(account: Account) {
    // Stored before the requests because the load callbacks and the click handlers read it.
    this.account = account

    // Request the memberships
    presenter!!.requestMemberships(account.company.permalink)
    // Request membership items
    presenter!!.requestProductItems()
  }

  /**
   * Load the memberships
   * @param membershipsList
   */
  override fun loadMemberships(membershipsList: List<Memberships>) {
    /** Set the adapter */
    adapterStore = ProductAdapterCatalogStore(context, membershipsList, account!!, object : ProductAdapterCatalogStore.OnItemClickListenerStore {
      // The account is read when the row is tapped, not when the adapter is built.
      override fun onItem(memberships: Memberships) {
        listener.onAccept(memberships, account!!)
      }
    })

    /** Show list data */
    recyclerViewProduct.adapter = adapterStore
  }

  /**
 * Load the product items
 * @param products
 */
  override fun loadProductItems(products: List<ProductItem>) {
    /** Set the adapter */
    adapterItem = ProductItemAdapterCatalogStore(context, products, account!!, object : ProductItemAdapterCatalogStore.OnItemClickListenerItemStore {
      override fun onItem(productItem: ProductItem) {
        listener.onAcceptItem(productItem, account!!)
      }
    })

    /** Show list data */
    recyclerViewProductItem.adapter = adapterItem
  }

  /**
   * Hide progress dialog
   */
  override fun hideProgress() {
    // The progress dialog exists only after setData, so calls arriving before that throw.
    progress!!.hide()
  }

  /**
   * Show progress dialog
   */
  override fun showProgress() {
    progress!!.show()
  }

  /**
   * Show error message
   * @param message
   */
  override fun showMessage(message: String? ) {}

  /**
   * Show invalid session
   */
  override fun showInvalidSession() {}

  // The pending payment, membership result, payment, Stripe and WebPay callbacks are left empty
  // here.
  override fun loadData(pendingData: List<PendingPayment>){}
  override fun errorMemberships(message: String) {}
  override fun successMemberships() {}
  override fun errorPayment(message: String) {}

  override fun successPayment() {}
  override fun stripe(stripeResponse: StripeResponse) {}
  override fun errorStripe(message: String) {}
  override fun webPay(webPayResponse: WebPayResponse) {}

  /**
   * Callbacks for the dialog actions
   */
  interface OnAcceptListener {
    /**
     * Called with the tapped membership and the account that was loaded for this dialog.
     */
    fun onAccept(memberships: Memberships, account: Account)
    fun onAcceptItem(productItem: ProductItem, account: Account)
    fun onCancel()
  }
}
