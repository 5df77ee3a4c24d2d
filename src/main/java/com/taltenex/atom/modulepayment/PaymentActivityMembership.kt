/*
 * Shows one membership's description, price, class counts and end date, then switches to a card
 * form and pays for it through Conekta tokenization. onCreate must run first, because it reads the
 * membership from the intent and creates the presenter and progress dialog that later steps use. A
 * valid form leads to conectaToken, which sends the token id with the membership id and concept to
 * the presenter. Presenter callbacks then drive the progress dialog and the error or success
 * dialogs. Accepting the success dialog closes the screen with RESULT_OK.
 */
package com.taltenex.atom.modulepayment

import android.app.AlertDialog
import android.os.Bundle
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.braintreepayments.cardform.view.CardForm
import com.taltenex.atom.BuildConfig
import com.taltenex.atom.R
import com.taltenex.atom.model.account.memberships.Memberships
import com.taltenex.atom.util.ConektaConfig
import com.taltenex.atom.util.showSnackMessage

import dmax.dialog.SpotsDialog

import io.conekta.conektasdk.Card
import io.conekta.conektasdk.Conekta
import io.conekta.conektasdk.Token

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_payment.*

import org.json.JSONObject

class PaymentActivityMembership : AppCompatActivity(),
    SuccesPaymentDialog.OnAcceptListener,
    PaymentContract.View {
    /**
     * Built in onCreate, then shown and dismissed only when the presenter calls showProgress and
     * hideProgress.
     */
    private var progress: AlertDialog? = null
    private val activity = this
    private var product: Memberships? = null
    private var presenter: PaymentPresenter? = null
    private val format = DecimalFormat("0.##")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        val bundle = intent.extras
        // The "data" extra must be present: with no extras the `!!` throws, and the lines below
        // also assert that membership is non-null.
        product = bundle!!.getParcelable("data")


        progress = SpotsDialog.Builder().setContext(this).build()
        presenter = PaymentPresenter(this)


        textViewName.text = product?.membership!!.description
        // The "0.##" pattern drops trailing zeros and keeps at most two decimals, so 200 shows as
        // "$200" and 150.5 as "$150.5".
        textViewTotal.text = "$${format.format(product!!.membership!!.inscription.toFloat())}"
        formTotal.text = "$${format.format(product!!.membership!!.inscription.toFloat())}"

        // The {class} and {available} placeholders in the string resource are filled with the
        // total and available class counts.
        val text = getString(R.string.product_item_details)
            .replace("{class}", product!!.totalClasses.toString())
            .replace("{available}", product!!.availablefitnessClasses.toString())
        textViewSubDetail.text = text

        textViewDate.text = product!!.endAt

        card_form.cardRequired(true)
            .expirationRequired(true)
            .cvvRequired(true)
            .maskCvv(true)
            .cardholderName(CardForm.FIELD_REQUIRED)
            .maskCardNumber(true)
            .setup(this)

        // The first button only swaps the detail panel for the card form panel; no payment starts
        // here.
        buttonPayment.setOnClickListener {
            ConstraintLayoutCardForm.visibility = View.VISIBLE
            ConstraintLayoutDetail.visibility = View.GONE

            textViewTitle.text = getString(R.string.title_payment_2)
        }

        buttonRequestPayment.setOnClickListener {
            // If the form is invalid, the tap does nothing and no token is requested.
            if(card_form.isValid){
                conectaToken()
            }
        }


        // These app flavors use white text on the payment buttons
        if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.rebellion"
            || BuildConfig.APPLICATION_ID == "com.taltenex.atom.rider"
            || BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle" ){
            buttonPayment.setTextColor(Color.WHITE)
            buttonRequestPayment.setTextColor(Color.WHITE)
        }
    }

    fun conectaToken(){
        // Disabled so repeated taps cannot start a second tokenization; it is enabled again in
        // showErrorPayment and in the catch below.
        buttonRequestPayment.isEnabled = false
        // The public key and device data are set up before the token is created.
        Conekta.setPublicKey(ConektaConfig().key)
        Conekta.collectDevice(activity)

        val card = Card(card_form.cardholderName, card_form.cardNumber, card_form.cvv, card_form.expirationMonth, card_form.expirationYear)
        val token = Token(activity)

        token.onCreateTokenListener(object : Token.CreateToken {
            override fun onCreateTokenReady(data: JSONObject) {
                try {
                    // The token JSON's "id" becomes token_id; optString yields an empty string
                    // when "id" is absent.
                    presenter?.generatePayment(product?.id.toString(),product?.conceptCd,data.optString("id"))
                } catch (e: Exception) {
                    buttonRequestPayment.isEnabled = true
                    showMessage(e.message)
                }
            }
        })
        // Called after the listener is registered, so the ready callback has a handler.
        token.create(card)
    }

    override fun showErrorPayment(message: String) {
        buttonRequestPayment.isEnabled = true
        ErrorPaymentDialog(this, message).show()
    }

    override fun showSuccesPayment() {
        // Only the last four digits are shown, for example "**** **** **** 4242".
        val card = "**** **** **** ${card_form.cardNumber.takeLast(4) }"
        SuccesPaymentDialog(this, this, card, product?.membership!!.inscription).show()
    }

    override fun onAccept() {
        // An empty Intent with RESULT_OK tells the caller the payment went through.
        setResult(RESULT_OK, Intent())
        finish()
    }

    override fun showProgress() {
        progress?.show()
    }

    override fun hideProgress() {
        progress?.dismiss()
    }

    override fun showMessage(message: String?) {
        // A null message shows "Error".
        showSnackMessage(payment_main, message ?: "Error")
    }

    override fun showInvalidSession() {

    }



}
