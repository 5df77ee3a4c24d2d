/*
 * Shows a pending payment's details and a card form, turns the card into a Conekta token, and
 * hands that token to PaymentPresenter. The intent extras set the starting state: isPay opens the
 * card form directly, and showPay hides both payment buttons. buttonPayment switches from the
 * detail panel to the form. buttonRequestPayment validates the form and starts tokenizing, and the
 * token callback calls generatePayment. The presenter answers through showErrorPayment, which
 * re-enables the button, or through showSuccesPayment, whose dialog accept finishes the activity
 * with RESULT_OK.
 */
package com.taltenex.atom.modulepayment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.braintreepayments.cardform.view.CardForm
import com.taltenex.atom.BuildConfig
import com.taltenex.atom.R
import com.taltenex.atom.model.product.PendingPayment
import com.taltenex.atom.util.ConektaConfig
import com.taltenex.atom.util.FormatUtil
import com.taltenex.atom.util.showSnackMessage

import dmax.dialog.SpotsDialog

import io.conekta.conektasdk.Card
import io.conekta.conektasdk.Conekta
import io.conekta.conektasdk.Token

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_payment.*

import org.json.JSONObject

class PaymentActivity :AppCompatActivity(), SuccesPaymentDialog.OnAcceptListener, PaymentContract.View {

    private var presenter: PaymentPresenter? = null
    private var product: PendingPayment? = null
    private var progress: AlertDialog?=null
    private val activity: PaymentActivity = this
    private var isPay: Boolean? = false
    private var showPay: Boolean? = false

    /**
     * frmApi treats the trailing Z as a literal character, not as a time zone. frmUI writes the
     * month without zero padding.
     */
    private val frmApi = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
    private val frmUI  = SimpleDateFormat("dd/M/yyyy", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        // The extras must be present, because the !! throws without them. getBoolean returns false
        // for a missing key.
        product = intent.extras!!.getParcelable("data")
        isPay = intent.extras!!.getBoolean("isPay")
        showPay = intent.extras!!.getBoolean("showPay")
        if(showPay!!){
            buttonPayment.visibility = Button.GONE
            buttonRequestPayment.visibility = Button.GONE
        }
        if(isPay!!){
            ConstraintLayoutCardForm.visibility = View.VISIBLE
            ConstraintLayoutDetail.visibility = View.GONE
            textViewTitle.text = getString(R.string.title_payment_2)
        }


        progress = SpotsDialog.Builder().setContext(this).build()

        presenter = PaymentPresenter(this)

        // parse throws if createdAt is null or does not match the frmApi pattern.
        textViewDate.text = "${frmUI.format( frmApi.parse(product?.createdAt))}"
        textViewTotal.text = "\$${product?.total}"
        // A null total stops onCreate with an explicit NullPointerException.
        formTotal.text = "\$${ FormatUtil.twoDecimals(product?.total ?: throw NullPointerException()) }"


        // A product without a duration is shown as an item with its quantity and price. One with a
        // duration is shown as a class package, and the $ placeholder in each string is replaced
        // by totalClasses or by the day count from FormatUtil.getDays.
        if (product?.duration == null) {
            textViewName.text = product?.description
            txtDetail.text = product?.name
            textViewSubDetail.text = "${getString(R.string.text_quantity)} ${product?.quantity}\n" +
                    "${getString(R.string.text_price)} \$${product?.price}"

        } else {

            textViewName.text = product?.name
            txtDetail.text = getString(R.string.access_to).replace("$",product?.totalClasses.toString())
            txtExpire.text = getString(R.string.expires_in).replace("$",FormatUtil.getDays(
                product?.duration ?: throw NullPointerException()
            ).toString())
            textViewSubDetail.visibility = View.GONE

        }

        // Number, expiry, CVV and cardholder name are all required, so isValid is false until each
        // one is filled.
        card_form.cardRequired(true)
            .expirationRequired(true)
            .cvvRequired(true)
            .maskCvv(true)
            .cardholderName(CardForm.FIELD_REQUIRED)
            .maskCardNumber(true)
            .setup(this)

        buttonPayment.setOnClickListener(View.OnClickListener {

            ConstraintLayoutCardForm.visibility = View.VISIBLE
            ConstraintLayoutDetail.visibility = View.GONE
            textViewTitle.text = getString(R.string.title_payment_2)

        })

        buttonRequestPayment.setOnClickListener(View.OnClickListener {

            if(card_form.isValid){

                conectaToken()

            }


        })

        //changes in the interface for specific executions
        if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit"){
            buttonPayment.visibility = Button.INVISIBLE
        }
        if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.rebellion" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.rider" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle"){
            buttonPayment.setTextColor(Color.WHITE)
            buttonRequestPayment.setTextColor(Color.WHITE)
        }

    }



    fun conectaToken(){

        // The button stays disabled while the token and the payment are in flight, so repeated
        // taps do not start a second request. It is re-enabled only by an exception in the token
        // callback or by showErrorPayment.
        buttonRequestPayment.isEnabled = false

        // The public key and the device collection are set up before the Token is created and
        // used.
        Conekta.setPublicKey(ConektaConfig().key)
        Conekta.collectDevice(activity)

        val name = card_form.cardholderName
        val number = card_form.cardNumber
        val cvc = card_form.cvv
        val expryMonth =card_form.expirationMonth
        val expryYear = card_form.expirationYear

        val tarjeta = Card(name, number, cvc, expryMonth, expryYear)

        val token= Token(activity)

        token.onCreateTokenListener(object : Token.CreateToken {
            override fun onCreateTokenReady(tokenJson: JSONObject) {

                try {


                    // optString does not throw when id is absent. Any exception from
                    // generatePayment re-enables the button and is shown as a snack message.
                    presenter?.generatePayment(
                        payment_id = product?.id.toString(),
                        payment_type = product?.paymentType,
                        token_id = tokenJson.optString("id")
                    )

                } catch (err: Exception) {
                    buttonRequestPayment.isEnabled = true
                    showMessage(err.message?:"")
                }
            }
        })

        token.create(tarjeta)


    }

    override fun showErrorPayment(message: String) {
        buttonRequestPayment.isEnabled = true
        ErrorPaymentDialog(this, message).show()
    }

    override fun showSuccesPayment() {
        // Only the last four digits of the card number reach the success dialog.
        val cardInfo = "**** **** **** ${card_form.cardNumber.takeLast(4)}"
        SuccesPaymentDialog(this, this, cardInfo, product?.total).show()
    }

    override fun showProgress() {
        progress?.show()
    }

    override fun hideProgress() {
        progress?.dismiss()
    }

    override fun showMessage(message: String?) {
        // A null message throws here because of the !!.
        payment_main.showSnackMessage(message!!)
    }


    /**
     * The caller gets RESULT_OK with an empty Intent as the sign that payment finished.
     */
    override fun onAccept() = run {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun showInvalidSession() {

    }
}
