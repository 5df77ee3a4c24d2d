/*
 * Shows one membership or debt for payment and charges it by card through one of three routes:
 * Stripe, Conekta or a web payment page. onCreate fills the summary from the intent's Memberships
 * and Account extras, and it asks the presenter for a Stripe payment intent when the company's
 * provider is Stripe. The first button either starts the web payment (one build) or swaps the
 * summary for a card-entry panel. The second button confirms the Stripe intent with the client
 * secret stored by stripe(), or tokenizes the CardForm card with Conekta and posts an inscription.
 * Results come back through the ProductContract.View callbacks and onActivityResult, which show
 * the success or error dialogs.
 */
package com.taltenex.atom.productsdialog.paymentstore

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.braintreepayments.cardform.view.CardForm
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent
import com.stripe.android.view.CardInputWidget
import com.taltenex.atom.BuildConfig
import com.taltenex.atom.R
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.model.account.StripeResponse
import com.taltenex.atom.model.account.WebPayResponse
import com.taltenex.atom.model.product.PendingPayment
import com.taltenex.atom.model.product.WebPay
import com.taltenex.atom.model.productmembership.Memberships
import com.taltenex.atom.model.productmembership.ProcessPayment
import com.taltenex.atom.model.productsitem.ProductItem
import com.taltenex.atom.modulepayment.ErrorPaymentDialog
import com.taltenex.atom.modulepayment.SuccesPaymentDialog
import com.taltenex.atom.productsdialog.ProductContract
import com.taltenex.atom.productsdialog.ProductPresenter
import com.taltenex.atom.productsdialog.WebPayDialog
import com.taltenex.atom.util.ConektaConfig
import com.taltenex.atom.util.FormatUtil
import com.taltenex.atom.util.Settings
import com.taltenex.atom.util.showSnackMessage

import dmax.dialog.SpotsDialog

import io.conekta.conektasdk.Card
import io.conekta.conektasdk.Conekta
import io.conekta.conektasdk.Token

import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Serves as the presenter's View and as the success dialog's accept listener, so both the
 * presenter and the dialog call back into this activity.
 */
class PaymentActivityStore : AppCompatActivity(), SuccesPaymentDialog.OnAcceptListener, ProductContract.View {

    /**
     * Kept so the anonymous listeners and callbacks below can pass the Activity; inside those
     * objects, this refers to the listener instead.
     */
    private val activity = this
    /**
     * Built in onCreate and then shown or dismissed only when the presenter calls showProgress and
     * hideProgress.
     */
    private var progress: AlertDialog? = null
    /**
     * Stays null until the Stripe confirm step creates it, and onActivityResult relies on that
     * null check.
     */
    private var stripe: Stripe? = null
    /**
     * Set only by stripe(). Reading it before that throws, and the request-button handler catches
     * the throw and falls back to the CardForm path.
     */
    private lateinit var paymentIntentClientSecret: String
    private var presenter: ProductPresenter? = null
    private var product: Memberships? = null
    private var account: Account? = null
    /**
     * Drops trailing zeros and rounds to two decimals, for example 150.0 gives "150", 150.5 gives
     * "150.5" and 99.999 gives "100"; successMemberships uses it.
     */
    private val format = DecimalFormat("0.##")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_store)

        // The activity must be started with a "data" Memberships and an "account" Account extra;
        // with no extras bundle this throws, and a missing entry fails at a later !!.
        this.product = intent.extras!!.getParcelable<Memberships>("data")
        this.account = intent.extras!!.getParcelable<Account>("account")
        this.progress = SpotsDialog.Builder().setContext(this).build()
        // The presenter gets this activity as its View, so every one of its responses arrives
        // through the overrides further down.
        presenter = ProductPresenter(this)

        val textViewName = findViewById<TextView>(R.id.textViewName)
        textViewName.text = product?.description

        // set access_to if "scheduleTypeCd" is per_class
        if (product!!.scheduleTypeCd == "per_class") {
            val textViewAccess = findViewById<TextView>(R.id.textViewAccess)
            val textAccess = getString(R.string.access_to)
            // Every "$" in the string resource is replaced by the class count, for example 10
            // classes puts "10" at each "$".
            textViewAccess.text = textAccess.replace("$", product!!.totalFitnessClasses.toString())
        }

        try {
            val locale = Locale.getDefault()
            val language = locale.language
            val countryCode = account!!.company.config.countryCodeLocale

            // The locale combines the device language code with the company's country code. Any
            // failure, including a missing account config, drops to a plain "$" plus two decimals.
            val format = NumberFormat.getCurrencyInstance(Locale(language, countryCode))
            // format here is the local currency formatter, which shadows the DecimalFormat field.
            val total = format.format(product!!.creditCardPrice)
            findViewById<TextView>(R.id.textViewTotal).text = total
            findViewById<TextView>(R.id.formTotal).text = total
        } catch (e: Exception) {
            findViewById<TextView>(R.id.textViewTotal).text =
                "$" + FormatUtil.twoDecimals(product!!.creditCardPrice!!)
            findViewById<TextView>(R.id.formTotal).text =
                "$" + FormatUtil.twoDecimals(product!!.creditCardPrice!!)
        }


        try {
            val textViewExpires = findViewById<TextView>(R.id.textViewExpires)
            val text = getString(R.string.expires_in)
            // The first option's duration goes through getDays. If the option list is empty or the
            // duration is null or not numeric, the catch leaves the text as the layout set it.
            textViewExpires.text = text.replace("$", getDays(product!!.membershipOptions[0].duration!!).toString())
        } catch (e: Exception) {

        }


        try {
            // When the provider is Stripe, the publishable key is set up and a payment intent is
            // requested right away, so the client secret can arrive through stripe() before the
            // user taps pay. Any other provider, or a missing config, skips this.
            val paymentProvider = account!!.company.config.paymentProvider
            val whatPayment = paymentProvider.toLowerCase()
            if (whatPayment == "stripe") {
                PaymentConfiguration.init(applicationContext, account!!.company.stripePublicKey)
                if (product!!.category == "debt") {
                    // A debt is sent with resourceId 1 and its id in paymentId, while a membership
                    // puts its id in resourceId; the web payment branch below uses the same
                    // layout.
                    val pay = WebPay()
                    pay.paymentSource = "movil"
                    pay.resourceId = 1
                    pay.paymentType = "debt"
                    pay.paymentId = product!!.id
                    presenter!!.postStripe(pay)
                } else {
                    val pay = WebPay()
                    pay.paymentSource = "movil"
                    pay.resourceId = product!!.id
                    pay.paymentType = "membership"
                    presenter!!.postStripe(pay)
                }
            }
        } catch (e: Exception) {

        }

        val cardForm = findViewById<CardForm>(R.id.card_form)
        // All card fields are required, and the CVV and number are masked, so isValid later checks
        // every one of them.
        cardForm.cardRequired(true).expirationRequired(true).cvvRequired(true)
            .maskCvv(true).cardholderName(CardForm.FIELD_REQUIRED).maskCardNumber(true).setup(this)

        findViewById<Button>(R.id.buttonPayment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Only this one build ID goes to the web payment page, whose response opens
                // WebPayDialog through webPay(); all other builds show the card-entry panel.
                if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit") {
                    if (product!!.category == "debt") {
                        val pay = WebPay()
                        pay.paymentSource = "movil"
                        pay.resourceId = 1
                        pay.paymentType = "debt"
                        pay.paymentId = product!!.id
                        presenter!!.postWebPay(pay)
                    } else {
                        val pay = WebPay()
                        pay.paymentSource = "movil"
                        pay.resourceId = product!!.id
                        pay.paymentType = "membership"
                        presenter!!.postWebPay(pay)
                    }
                } else {
                    try {
                        val paymentProvider = account!!.company.config.paymentProvider
                        val whatPayment = paymentProvider.toLowerCase()
                        if (whatPayment == "stripe") {
                            // With Stripe, Stripe's CardInputWidget takes the place of the
                            // CardForm inside the card panel.
                            findViewById<ConstraintLayout>(R.id.ConstraintLayoutCardForm).visibility =
                                View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.ConstraintLayoutDetail).visibility =
                                View.GONE
                            findViewById<CardInputWidget>(R.id.cardInputWidget).visibility =
                                View.VISIBLE
                            findViewById<CardForm>(R.id.card_form).visibility = View.GONE

                            findViewById<TextView>(R.id.textViewTitle).text =
                                getString(R.string.title_payment_2)
                        } else {
                            // With any other provider the CardInputWidget is hidden and the
                            // CardForm keeps its layout visibility, so Conekta reads the card from
                            // it.
                            findViewById<ConstraintLayout>(R.id.ConstraintLayoutCardForm).visibility =
                                View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.ConstraintLayoutDetail).visibility =
                                View.GONE
                            findViewById<CardInputWidget>(R.id.cardInputWidget).visibility =
                                View.GONE

                            findViewById<TextView>(R.id.textViewTitle).text =
                                getString(R.string.title_payment_2)
                        }

                    } catch (e: Exception) {
                        // A missing account config lands here and is treated the same as a
                        // non-Stripe provider.
                        findViewById<ConstraintLayout>(R.id.ConstraintLayoutCardForm).visibility =
                            View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.ConstraintLayoutDetail).visibility =
                            View.GONE
                        findViewById<CardInputWidget>(R.id.cardInputWidget).visibility = View.GONE

                        findViewById<TextView>(R.id.textViewTitle).text =
                            getString(R.string.title_payment_2)
                    }
                }
            }
        })

        // Button text colour depends on the build ID: white for this group and black for the next,
        // while other builds keep the layout colour.
        if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.dcompany" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.rider" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.rebellion" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.trilogia") {
            findViewById<Button>(R.id.buttonRequestPayment).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.buttonPayment).setTextColor(Color.WHITE)
        }

        if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio") {
            findViewById<Button>(R.id.buttonRequestPayment).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.buttonPayment).setTextColor(Color.BLACK)
        }

        // A debt has no class access, expiry or date to show, so those rows are hidden and the
        // title and icon change. INVISIBLE keeps the space of a hidden view and GONE removes it.
        if(product!!.category == "debt") {

            findViewById<TextView>(R.id.textViewAccess).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.textViewExpires).visibility = View.GONE
            findViewById<TextView>(R.id.textViewSubDetail).visibility = View.GONE
            findViewById<TextView>(R.id.textView8).visibility = View.GONE
            findViewById<TextView>(R.id.textViewDate).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.textViewTitle).text = getString(R.string.title_payment_2)
            findViewById<TextView>(R.id.textViewName).text = product?.description

            // Anything whose schedule type is not "product" gets the class icon.
            if(product?.scheduleTypeCd != "product") {
                findViewById<ImageView>(R.id.imageView5).setImageResource(R.drawable.ic_class_buy)
            } else {
                findViewById<ImageView>(R.id.imageView5).setImageResource(R.drawable.ic_product_buy)
            }
        }

        findViewById<Button>(R.id.buttonRequestPayment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                try {
                    // Disabled so a second tap cannot start a second charge; error(),
                    // showMessage(), errorMemberships() and stripe() enable it again, as does a
                    // card that is incomplete or invalid.
                    findViewById<Button>(R.id.buttonRequestPayment).isEnabled = false
                    // The provider is read again on each tap, so Stripe versus Conekta is decided
                    // at click time from the same account config.
                    val paymentProvider = account!!.company.config.paymentProvider
                    val whatPayment = paymentProvider.toLowerCase()
                    if (whatPayment == "stripe") {
                        // This is null when the widget's card is incomplete or invalid.
                        val paymentMethodCreateParams =
                            findViewById<CardInputWidget>(R.id.cardInputWidget).paymentMethodCreateParams
                        if (paymentMethodCreateParams != null) {

                            val confirmPaymentIntentParams =
                                ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
                                    paymentMethodCreateParams,
                                    paymentIntentClientSecret
                                )
                            // A new Stripe client is built on each confirm from the key that
                            // onCreate set in PaymentConfiguration.
                            stripe = Stripe(
                                applicationContext,
                                PaymentConfiguration.getInstance(applicationContext).publishableKey
                            )
                            // The confirmation result comes back through onActivityResult, which
                            // hands it to this same stripe instance.
                            stripe?.confirmPayment(activity, confirmPaymentIntentParams)
                        } else {
                            findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
                        }
                    } else {
                        // Only a CardForm that passes every required-field check is sent for
                        // tokenizing.
                        if (findViewById<CardForm>(R.id.card_form).isValid) {
                            conectaToken()
                        } else {
                            findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
                        }
                    }
                } catch (e: Exception) {
                    // This catch is also reached when the client secret has not arrived yet, and
                    // then the Conekta path runs.
                    if (findViewById<CardForm>(R.id.card_form).isValid) {
                        conectaToken()
                    } else {
                        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
                    }
                }

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val weakActivity = WeakReference<PaymentActivityStore>(this)

        // stripe is assigned by the confirm step; a result that reaches this activity before that
        // (it was recreated meanwhile) is skipped.
        stripe?.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                val paymentIntent = result.intent
                // Only a Succeeded status counts as paid. Any other status reports the last
                // payment error, or an empty message when there is none.
                if (paymentIntent.status === StripeIntent.Status.Succeeded) {
                    success()
                } else {
                    error(paymentIntent.lastPaymentError?.message ?: "")
                }
            }

            override fun onError(e: Exception) {
                // A failure while reading the result is reported with the exception's text.
                error(e.toString())
            }
        })
    }

    /**
     * This is the Stripe success path. The card number was entered in CardInputWidget, so only the
     * masked prefix is shown, with the price to two decimals; a null price throws.
     */
    fun success() {
        val price = product!!.creditCardPrice
        SuccesPaymentDialog(
            this, this, "**** **** **** ",
            FormatUtil.twoDecimals(price!!)
        ).show()
    }

    /**
     * The request button is enabled again so the user can retry after the error dialog.
     */
    fun error(error: String) {
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
        ErrorPaymentDialog(this, "Payment failed " + error).show()
    }

    // Converts a "<amount>.<unit>" duration into a number of days
    private fun getDays(days: String): Int {
        // Examples: "2.months" gives 60, "1.year" gives 360 and "3" gives 3, because with no unit
        // it falls back to days. An unknown unit such as "3.hours" also gives 3. A split into
        // three or more parts is treated as days using the first part, and a non-numeric amount
        // throws NumberFormatException.
        val expires = days.split('.')
        var duration = expires[0].toInt()
        when (if (expires.size == 2) expires[1] else "days") {
            "week", "weeks" -> duration = expires[0].toInt() * 7
            "month", "months" -> duration = expires[0].toInt() * 30
            "year", "years" -> duration = expires[0].toInt() * 360
            "day", "days" -> duration = expires[0].toInt()
        }
        return duration
    }

    fun conectaToken() {
        // It is disabled here as well as in the click handler, so a second charge cannot start
        // while the token is created.
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = false
        val config = ConektaConfig()
        val publicKey = config.key
        Conekta.setPublicKey(publicKey)
        Conekta.collectDevice(this.activity)
        val cardForm = findViewById<CardForm>(R.id.card_form)
        // The card is built from the CardForm fields, which the caller has already checked with
        // isValid.
        val card = Card(
            cardForm.cardholderName,
            cardForm.cardNumber,
            cardForm.cvv,
            cardForm.expirationMonth,
            cardForm.expirationYear
        )
        val token = Token(this.activity)
        token.onCreateTokenListener(object : Token.CreateToken {
            // This runs when Conekta returns the token JSON. The inscription carries the account's
            // details plus the token id.
            override fun onCreateTokenReady(data: JSONObject?) {
                try {
                    val payment = ProcessPayment()
                    payment.company = account!!.company.permalink
                    payment.name = account!!.name
                    payment.email = account!!.email
                    payment.emailConfirmation = account!!.email
                    // A fresh password is generated for each request, and the same value fills
                    // both the password and its confirmation.
                    val password = randomPassword()
                    payment.password = password
                    payment.passwordConfirmation = password
                    // The fixed number is used only when the account has no phone.
                    payment.phone = account!!.phone ?: "5555555555"
                    payment.membershipId = product!!.id.toString()
                    payment.paymentSource = "movil"
                    // optString returns an empty string when the JSON has no "id"; null data
                    // throws here instead, and the catch re-enables the button and shows the
                    // message.
                    payment.token = data!!.optString("id")
                    presenter?.postInscription(payment)
                } catch (e: Exception) {
                    findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
                    showMessage(e.message)
                }
            }
        })
        token.create(card)
    }

    private fun randomPassword(): String {
        // 18 random bytes encode to exactly 24 URL-safe Base64 characters. Because 18 is a
        // multiple of 3, there is no padding to drop, and NO_WRAP keeps the result on one line.
        val bytes = ByteArray(18)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING)
    }

    override fun showProgress() {
        progress?.show()
    }

    override fun hideProgress() {
        progress?.dismiss()
    }

    override fun showMessage(message: String?) {
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
        // A null message is shown as "Error", and the button is enabled first so the user can try
        // again.
        showSnackMessage(findViewById<ConstraintLayout>(R.id.payment_main), message ?: "Error")
    }

    override fun errorPayment(message: String) {

    }

    override fun successPayment() {
    }

    override fun loadData(pendingData: List<PendingPayment>) {

    }

    override fun loadMemberships(memberships: List<Memberships>) {

    }

    override fun loadProductItems(products: List<ProductItem>) {

    }

    override fun requestAccount(account: Account) {

    }

    override fun showInvalidSession() {

    }

    override fun onAccept() {
        // Tapping accept on the success dialog returns RESULT_OK to the caller and closes the
        // screen.
        setResult(AppCompatActivity.RESULT_OK, Intent())
        finish()
    }

    override fun successMemberships() {

        // takeLast(4) returns the last four characters of whatever the CardForm holds, or fewer if
        // it holds fewer.
        val number = "**** **** **** " + findViewById<CardForm>(R.id.card_form).cardNumber.takeLast(4)

        SuccesPaymentDialog(
            this, this,
            number,
            this.format.format(product!!.creditCardPrice)
        ).show()
    }

    override fun errorMemberships(message: String) {
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
        ErrorPaymentDialog(this, message).show()
    }

    override fun errorStripe(message: String) {
        showSnackMessage(findViewById<ConstraintLayout>(R.id.payment_main), message)
        // This disables buttonPayment, which opens the card panel, so card entry cannot be
        // reached. The request button is left as it was.
        findViewById<Button>(R.id.buttonPayment).isEnabled = false

    }

    override fun webPay(webPayResponse: WebPayResponse) {
        try {
            // The URL has the form <webUrl>/payment?token_auth=<current session
            // token>&token_ws=<response token>. A missing account config or response field throws,
            // and no dialog opens.
            val finalUrl =
                "${this.account!!.company.config.webUrl}/payment?token_auth=${Settings.currentToken}&token_ws=" + webPayResponse.webPayInfo.token
            WebPayDialog(this.activity, finalUrl).show()
        } catch (e: Exception) {

        }
    }

    override fun stripe(stripeResponse: StripeResponse) {
        // The session id is kept as the client secret that the confirm step passes to
        // ConfirmPaymentIntentParams. Enabling the button here lets a Stripe payment start only
        // after that id exists.
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
        this.paymentIntentClientSecret = stripeResponse.session.id
    }
}
