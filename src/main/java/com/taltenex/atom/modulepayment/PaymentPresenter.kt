/*
 * Builds the payment request JSON, shows progress and hands the JSON to the model. Each model
 * outcome hides progress and then forwards the success, error or message to the view.
 */
package com.taltenex.atom.modulepayment

import org.json.JSONException
import org.json.JSONObject

class PaymentPresenter(val view: PaymentContract.View) : PaymentContract.Presenter {

    val model = PaymentModel(this)

    override fun generatePayment(payment_id: String?, payment_type: String?, token_id: String?) {
        view.showProgress()

        val jsonData = JSONObject()
        try {
            // With org.json, putting a null value removes the key, so a null id is left out of the
            // request.
            jsonData.put("payment_id", payment_id)
            jsonData.put("payment_type", payment_type)
            jsonData.put("token_id", token_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        model.requestPayment(jsonData)
    }

    override fun successPayment() {
        view.hideProgress()
        view.showSuccesPayment()
    }

    override fun errorPayment(message: String) {
        view.hideProgress()
        view.showErrorPayment(message)
    }


    override fun coachError() {

    }

    override fun showMessage(message: String?) {
        view.hideProgress()
        view.showMessage(message)
    }

    override fun onInvalidSession() {
    }

}
