/*
 * Connects the products dialog view to ProductModel, so the view never calls the model itself.
 * Each request or post method first shows progress and then hands off to the model. The post
 * methods first flatten their argument into a JSONObject body. The model was built with this
 * presenter and reports back through the delivery, success and error methods, which hide progress
 * and forward the result to the view. The product-item pair never touches progress at all.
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
import org.json.JSONException
import org.json.JSONObject

class ProductPresenter(val view: ProductContract.View) : ProductContract.Presenter {

    /**
     * Passing this lets the model call the presenter's callback methods, so the model and
     * presenter always come as a pair.
     */
    val model: ProductModel = ProductModel(this)

    override fun requestProduct() {
        view.showProgress()
        model.requestData()
    }

    override fun requestMemberships(company: String) {
        view.showProgress()
        model.requestDataMemberships(company)
    }

    override fun requestProductItems() {
        // No progress is shown here, and deliveryProductItems never hides any, so this pair leaves
        // the progress indicator alone.
        model.requestProductItems()
    }

    override fun requestAccount() {
        view.showProgress()
        model.requestDataAccount()
    }

    override fun deliveryAccount(account: Account) {
        view.hideProgress()
        view.requestAccount(account)
    }

    override fun postPayment(processPayment: ProcessPaymentItem) {
        view.showProgress()

        // If put throws, the catch only logs it and the request still goes out with whatever
        // fields were added before the failure.
        val json = JSONObject()
        try {
            json.put("product_id", processPayment.productId)
            json.put("payment_source", processPayment.paymentSource)
            json.put("token", processPayment.token)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The body keys are the ones ProductModel sends, so renaming one here changes the request
        // payload.
        model.postPaymentItem(json)
    }

    override fun postWebPay(webPay: WebPay) {
        view.showProgress()

        val json = JSONObject()
        try {
            json.put("resource_id", webPay.resourceId)
            json.put("payment_source", webPay.paymentSource)
            json.put("payment_type", webPay.paymentType)
            // The match is exact and case-sensitive. Only the value "debt" adds payment_id, and
            // every other payment type sends just the three base fields.
            if (webPay.paymentType == "debt") {
                json.put("payment_id", webPay.paymentId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        model.webPay(json)
    }

    //Stripe
    override fun postStripe(webPay: WebPay) {
        // This builds the same body as postWebPay. The only difference is that it goes to
        // model.stripe, and the result comes back through stripe or errorStripe.
        view.showProgress()

        val json = JSONObject()
        try {
            json.put("resource_id", webPay.resourceId)
            json.put("payment_source", webPay.paymentSource)
            json.put("payment_type", webPay.paymentType)
            if (webPay.paymentType == "debt") {
                json.put("payment_id", webPay.paymentId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        model.stripe(json)
    }

    override fun webPay(webPayResponse: WebPayResponse) {
        view.hideProgress()
        view.webPay(webPayResponse)
    }

    override fun stripe(stripeResponse: StripeResponse) {
        view.hideProgress()
        view.stripe(stripeResponse)
    }

    override fun postInscription(processPayment: ProcessPayment) {
        view.showProgress()

        // The body carries both password fields and both email fields unchanged, so any matching
        // of the confirmations is left to whatever receives the body.
        val json = JSONObject()
        try {
            json.put("company", processPayment.company)
            json.put("name", processPayment.name)
            json.put("email", processPayment.email)
            json.put("email_confirmation", processPayment.emailConfirmation)
            json.put("password", processPayment.password)
            json.put("password_confirmation", processPayment.passwordConfirmation)
            json.put("phone", processPayment.phone)
            json.put("membership_id", processPayment.membershipId)
            json.put("payment_source", processPayment.paymentSource)
            json.put("token", processPayment.token)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        model.postDataInscription(json)
    }

    override fun deliveryProduct(pendingData: List<PendingPayment>) {
        view.hideProgress()
        view.loadData(pendingData)
    }

    override fun deliveryMemberships(memberships: List<Memberships>) {
        view.hideProgress()
        view.loadMemberships(memberships)
    }

    override fun successMemberships() {
        view.hideProgress()
        view.successMemberships()
    }

    override fun errorMemberships(message: String) {
        view.hideProgress()
        // The message parameter is non-null, so the let block runs on every call.
        message?.let { view.errorMemberships(it) }
    }

    override fun deliveryProductItems(products: List<ProductItem>) {
        view.loadProductItems(products)
    }

    override fun errorPayment(message: String) {
        view.hideProgress()
        message?.let { view.errorPayment(it) }
    }

    override fun errorStripe(message: String) {
        view.hideProgress()
        message?.let { view.errorStripe(it) }
    }

    override fun successPayment() {
        view.hideProgress()
        view.successPayment()
    }

    /**
     * This only clears progress and sends nothing to the view, so the user gets no message.
     */
    override fun onInvalidSession() {
        view.hideProgress()
    }

    /**
     * The message may be null here, and it is passed to the view unchanged.
     */
    override fun showMessage(message: String?) {
        view.hideProgress()
        view.showMessage(message)
    }

    /**
     * This only hides progress and shows nothing on the view.
     */
    override fun coachError() {
        view.hideProgress()
    }
}
