/*
 * Declares the three sides of the model-view-presenter wiring for the product and payment screens.
 * A View calls the Presenter's request and post methods. The Model declares the matching calls for
 * account, memberships, product items, pending payments, inscription, item payment, WebPay and
 * Stripe. The Presenter's delivery, success and error methods mirror the View's callbacks. The
 * Model takes JSONObject bodies where the Presenter takes typed payloads.
 */
package com.taltenex.atom.productsdialog

import com.taltenex.atom.model.account.Account
import com.taltenex.atom.model.account.StripeResponse
import com.taltenex.atom.model.account.WebPayResponse
import com.taltenex.atom.model.product.PendingPayment
import com.taltenex.atom.model.product.ProcessPaymentItem
import com.taltenex.atom.model.product.WebPay
import com.taltenex.atom.model.productmembership.Memberships
import com.taltenex.atom.model.productmembership.ProcessPayment
import com.taltenex.atom.model.productsitem.ProductItem
import com.taltenex.atom.util.BasePresenter
import com.taltenex.atom.util.BaseView
import org.json.JSONObject

interface ProductContract {
    /**
     * Results arrive here. loadData receives the pending payments, and loadMemberships uses the
     * productmembership Memberships type, not the account one.
     */
    interface View: BaseView {
        fun loadMemberships(memberships: List<com.taltenex.atom.model.productmembership.Memberships>)
        fun loadProductItems(products: List<ProductItem>)
        fun requestAccount(account: Account)
        fun errorMemberships(message: String)
        fun successMemberships()
        fun loadData(pendingData: List<PendingPayment>)
        fun successPayment()
        fun errorPayment(message: String)
        fun webPay(webPayResponse: WebPayResponse)
        fun stripe(stripeResponse: StripeResponse)
        fun errorStripe(message: String)
    }

    /**
     * No method returns a value, so each result has to reach the View through some callback, such
     * as the Presenter's delivery methods.
     */
    interface Model {
        fun requestData()
        fun requestProductItems()
        fun requestDataMemberships(company: String)
        fun postDataInscription(data: JSONObject)
        fun postPaymentItem(data: JSONObject)
        fun requestDataAccount()
        fun webPay(data: JSONObject)
        fun stripe(data: JSONObject)
    }

    /**
     * The Presenter covers both directions: request and post methods for callers, and delivery,
     * success and error methods shaped like the View's callbacks.
     */
    interface Presenter: BasePresenter {
        fun postInscription(data: ProcessPayment)
        fun requestMemberships(company: String)
        fun deliveryMemberships(memberships: List<Memberships>)
        fun errorMemberships(message: String)
        fun successMemberships()
        fun postPayment(data: ProcessPaymentItem)
        fun requestProduct()
        /**
         * Carries the same pending-payment list that View.loadData receives.
         */
        fun deliveryProduct(pendingData: List<PendingPayment>)
        fun successPayment()
        fun errorPayment(message: String)
        fun requestProductItems()
        fun deliveryProductItems(products: List<ProductItem>)
        fun deliveryAccount(account: Account)
        fun requestAccount()
        fun postWebPay(data: WebPay)
        fun webPay(webPayResponse: WebPayResponse)
        fun postStripe(data: WebPay)
        fun stripe(stripeResponse: StripeResponse)
        fun errorStripe(message: String)
    }
}
