/*
 * Declares the card payment roles. generatePayment takes three nullable ids and the Model receives
 * a ready JSONObject. Results split into successPayment, errorPayment with a non-null message, or
 * showMessage with a nullable one.
 */
package com.taltenex.atom.modulepayment

import org.json.JSONObject

/**
 * Contract between the card payment screens, PaymentPresenter and PaymentModel.
 */
interface PaymentContract {
    interface View {
        fun showProgress()
        fun hideProgress()
        fun showSuccesPayment()
        fun showErrorPayment(message: String)
        fun showMessage(message: String?)
        fun showInvalidSession()
    }

    interface Presenter {
        fun generatePayment(payment_id: String?, payment_type: String?, token_id: String?)
        fun successPayment()
        fun errorPayment(message: String)
        fun coachError()
        fun showMessage(message: String?)
        fun onInvalidSession()
    }

    interface Model {
        fun requestPayment(jsonObject: JSONObject)
    }
}
