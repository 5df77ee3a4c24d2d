/*
 * Shows one product's name, image and price, and takes a card payment for it through Stripe or
 * Conekta tokenization; one build sends a web payment request instead. onCreate reads the product
 * and account from the launching intent and formats the price. When the company's payment provider
 * is "stripe", it asks the presenter for a session, whose id stripe() later stores as the payment
 * intent client secret. The pay button swaps the detail view for a card entry panel. The
 * request-payment button then either confirms a Stripe payment, whose result returns through
 * onActivityResult, or builds a Conekta token and posts it with presenter.postPayment. Presenter
 * callbacks and the Stripe result open success or error dialogs and re-enable the request button,
 * and accepting the success dialog returns RESULT_OK and finishes.
 */
package com.taltenex.atom.productsdialog.paymentstore

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.braintreepayments.cardform.view.CardForm
import com.squareup.picasso.Picasso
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
import com.taltenex.atom.model.product.ProcessPaymentItem
import com.taltenex.atom.model.product.WebPay
import com.taltenex.atom.model.productmembership.Memberships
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

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Acts both as the presenter's view and as the success dialog's listener, so the presenter built
 * in onCreate reports back into the overrides below.
 */
class PaymentItemActivity : AppCompatActivity(),SuccesPaymentDialog.OnAcceptListener, ProductContract.View  {

    /**
     * Read from the launching intent's "data" extra in onCreate; most later code unwraps it with
     * !!, so the extra must be present.
     */
    private var product: ProductItem? = null
    /**
     * Read from the "account" extra; the company config inside it decides the payment provider,
     * the price locale and the web pay URL.
     */
    private var account: Account? = null
    private var progress: AlertDialog? = null
    private var presenter: ProductPresenter? = null

    /**
     * Used only by successMemberships: "0.##" drops trailing zeros, so 150.0 shows as "150" and
     * 150.5 as "150.5".
     */
    private val format = DecimalFormat("0.##")
    private val activity: PaymentItemActivity = this
    /**
     * Created only in the request-payment click, just before confirmPayment. onActivityResult
     * skips a result that arrives before that.
     */
    private var stripe : Stripe? = null
    /**
     * Set only in stripe(). Reading it before then throws, and the request click's catch then
     * takes the CardForm branch instead.
     */
    private lateinit var paymentIntentClientSecret: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_item)
        // getParcelable returns null if the extra is missing, and the product!! below would then
        // throw.
        product = intent.extras!!.getParcelable("data")
        account = intent.extras!!.getParcelable("account")
        // Built once here; showProgress and hideProgress reuse this single dialog.
        progress = SpotsDialog.Builder().setContext(this).build()

        presenter = ProductPresenter( this)
        val nameTextView : TextView = findViewById(R.id.textViewName)
        nameTextView.text = product?.name
        val url = product!!.image
        var uri : Uri

        // A null or empty image name leaves the ImageView as laid out. Otherwise the name is
        // appended to a fixed image host path and loaded with Picasso.
        if(!url.isNullOrEmpty() ){
            uri = Uri.parse("https://s3.amazonaws.com/example-images/" + product!!.image)
            Picasso.get().load(uri).into(findViewById<ImageView>(R.id.imageViewItem))
        }

        try {
            val currentLocale = Locale.getDefault()
            val language = currentLocale.language
            val countryCodeLocale = (account!!.company).config!!.countryCodeLocale


            // The language argument is the default locale's language code. The country comes from
            // the company config.
            val format: NumberFormat= NumberFormat.getCurrencyInstance(Locale(language, countryCodeLocale))
            // For example, language "es" with country code "MX" gives Locale("es", "MX"),
            // formatted in that country's currency. Both total labels get the same string.
            var  totalFormat= format.format(product!!.price)
            (findViewById<TextView>(R.id.textViewTotal)).text = totalFormat
            (findViewById<TextView>(R.id.formTotal)).text = totalFormat
        }catch (e:Exception){
            // Runs when the first attempt throws, for instance when a null account or config
            // reaches !!. It retries with price.toFloat(), and if that also throws it shows "$"
            // plus FormatUtil.twoDecimals.
            try{
                val currentLocale = Locale.getDefault()
                val language = currentLocale.language
                val countryCodeLocale = (account!!.company).config!!.countryCodeLocale


                val format: NumberFormat= NumberFormat.getCurrencyInstance(Locale(language, countryCodeLocale))
                var  totalFormat= format.format(product!!.price.toFloat())
                (findViewById<TextView>(R.id.textViewTotal)).text = totalFormat
                (findViewById<TextView>(R.id.formTotal)).text = totalFormat
            }catch (e:Exception){
                (findViewById<TextView>(R.id.textViewTotal)).text = "$"+FormatUtil.twoDecimals(product!!.price)
                (findViewById<TextView>(R.id.formTotal)).text = "$"+FormatUtil.twoDecimals(product!!.price)
            }
        }
        try {
            // toLowerCase makes the match case-insensitive, so "Stripe" and "STRIPE" both pass. A
            // null anywhere in the chain throws, and the empty catch then skips Stripe setup
            // entirely.
            if (account!!.company!!.config!!.paymentProvider!!.toLowerCase() == "stripe"){
                // Configure the SDK with your Stripe publishable key so it can make requests to Stripe
                PaymentConfiguration.init(
                    applicationContext,
                    account!!.company!!.stripePublicKey!!
                )
                // Requests a session for this product. The presenter answers through the view
                // callbacks, where stripe() stores the returned session id.
                val webPayParams=WebPay()

                webPayParams.paymentSource = "movil"
                webPayParams.resourceId = product!!.id
                webPayParams.paymentType = "product"
                presenter!!.postStripe(webPayParams)


            }
        }catch (e:Exception){}

        // Number, expiry, CVV and cardholder name are all required, so isValid stays false until
        // each one is filled in.
        findViewById<CardForm>(R.id.card_form)
            .cardRequired(true)
            .expirationRequired(true)
            .cvvRequired(true)
            .maskCvv(true)
            .cardholderName(CardForm.FIELD_REQUIRED)
            .maskCardNumber(true)
            .setup(this)
        try {
            // Zero or negative stock hides both payment buttons and shows the no-stock label
            // instead; a null product is swallowed by the empty catch.
            if( product!!.stock <= 0){

                findViewById<Button>(R.id.buttonPayment).visibility = View.GONE
                findViewById<Button>(R.id.buttonRequestPayment).visibility = View.GONE
                findViewById<TextView>(R.id.textViewStock).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textViewStock).text = this.getString(R.string.no_stock)
            }
        }catch (e:Exception){}

        // Only switches the screen to card entry, or for one build starts web pay. The charge
        // itself starts from buttonRequestPayment.
        findViewById<Button>(R.id.buttonPayment).setOnClickListener {



            // For this one application ID the card panel is never shown. A web pay request goes to
            // the presenter, and webPay() opens the returned page in a WebPayDialog.
            if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit" ){



                val webPayParams=WebPay()

                webPayParams.paymentSource = "movil"
                webPayParams.resourceId = product!!.id
                webPayParams.paymentType = "product"
                presenter!!.postWebPay(webPayParams)



            }else{
                try {
                    // Stripe shows CardInputWidget and hides CardForm. Any other provider, or an
                    // exception while reading the config, hides the widget and leaves CardForm
                    // visible.
                    if (account!!.company!!.config!!.paymentProvider!!.toLowerCase() == "stripe") {


                        findViewById<ConstraintLayout>(R.id.ConstraintLayoutCardForm).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.ConstraintLayoutDetail).visibility = View.GONE
                        findViewById<CardInputWidget>(R.id.cardInputWidget).visibility = View.VISIBLE
                        findViewById<CardForm>(R.id.card_form).visibility = View.GONE
                        findViewById<TextView>(R.id.textViewTitle).text = getString(R.string.title_payment_2)

                    }else{
                        findViewById<ConstraintLayout>(R.id.ConstraintLayoutCardForm).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.ConstraintLayoutDetail).visibility = View.GONE
                        findViewById<CardInputWidget>(R.id.cardInputWidget).visibility = View.GONE
                        findViewById<TextView>(R.id.textViewTitle).text = getString(R.string.title_payment_2)
                    }
                }catch (e:Exception){
                    findViewById<ConstraintLayout>(R.id.ConstraintLayoutCardForm).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.ConstraintLayoutDetail).visibility = View.GONE
                    findViewById<CardInputWidget>(R.id.cardInputWidget).visibility = View.GONE
                    findViewById<TextView>(R.id.textViewTitle).text = getString(R.string.title_payment_2)
                }


            }

        }
        // Button text colour is set per build; application IDs in neither list keep the layout's
        // colour.
        if( BuildConfig.APPLICATION_ID == "com.taltenex.atom.dcompany" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.rider" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.rebellion" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.trilogia") {
            findViewById<Button>(R.id.buttonRequestPayment).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.buttonPayment).setTextColor(Color.WHITE)
        }
        if( BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit" ||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger"||
            BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio"
        ){
            findViewById<Button>(R.id.buttonRequestPayment).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.buttonPayment).setTextColor(Color.BLACK)
        }
        findViewById<Button>(R.id.buttonRequestPayment).setOnClickListener {
            try {
                // Disabled to block duplicate submissions. error(), showMessage(), errorPayment(),
                // errorMemberships() and stripe() enable it again, as does a card that is
                // incomplete or invalid.
                findViewById<Button>(R.id.buttonRequestPayment).isEnabled = false
                if (account!!.company!!.config!!.paymentProvider!!.toLowerCase() == "stripe"){
                    val params =
                        findViewById<CardInputWidget>(R.id.cardInputWidget).paymentMethodCreateParams
                    // A null result means the widget's card data is incomplete, so nothing is
                    // sent and the button is enabled again.
                    if (params != null) {
                        // If stripe() has not run yet, reading paymentIntentClientSecret throws
                        // here, and the catch below falls back to the CardForm check.
                        val confirmParams = ConfirmPaymentIntentParams
                            .createWithPaymentMethodCreateParams(params,paymentIntentClientSecret)

                        // Takes the publishable key that PaymentConfiguration.init stored in
                        // onCreate, creating a new instance on each click.
                        stripe = Stripe(applicationContext, PaymentConfiguration.getInstance(applicationContext).publishableKey)
                        stripe?.confirmPayment(this@PaymentItemActivity, confirmParams)

                    }else{
                        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
                    }
                }else{
                    // For non-Stripe providers, tokenization through Conekta starts only once
                    // every required CardForm field is valid.
                    if(findViewById<CardForm>(R.id.card_form).isValid){
                        conectaToken()
                    }else{
                        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
                    }
                }
            }catch (e:Exception){
                if(findViewById<CardForm>(R.id.card_form).isValid){
                    conectaToken()
                }else{
                    findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
                }
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handle the result of stripe.confirmPayment
        super.onActivityResult(requestCode, resultCode, data)
        stripe?.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                val paymentIntent = result.intent
                val status = paymentIntent.status
                // Any status other than Succeeded goes to error() with the last payment error
                // message, or with an empty string when there is none.
                if (status == StripeIntent.Status.Succeeded) {
                    // Payment completed successfully
                    success()
                } else {
                    // Payment failed - allow retrying using a different payment method
                    error(paymentIntent.lastPaymentError?.message.orEmpty())

                }
            }

            override fun onError(e: Exception) {
                // Payment request failed - allow retrying using the same payment method

                error(e.toString())
            }
        })
    }
    /**
     * The Stripe path does not use CardForm, so the masked card label carries no last four digits
     * here.
     */
    fun success(){
        SuccesPaymentDialog(this@PaymentItemActivity,this@PaymentItemActivity,"**** **** **** ", FormatUtil.twoDecimals(product!!.price)).show()
    }
    fun error(error:String){
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
        // The message is prefixed, so error("card_declined") shows "Payment failed card_declined".
        ErrorPaymentDialog(this,"Payment failed " + error  ).show()
    }
    /**
     * Builds a Conekta token from the CardForm fields. When the token arrives, the listener posts
     * it with the product id through the presenter.
     */
    fun conectaToken(){

        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = false
        // The public key and device collection are set again on every call, before the token is
        // created.
        Conekta.setPublicKey(ConektaConfig().key)
        Conekta.collectDevice(activity)

        val card = Card(
            findViewById<CardForm>(R.id.card_form).cardholderName,
            findViewById<CardForm>(R.id.card_form).cardNumber,
            findViewById<CardForm>(R.id.card_form).cvv,
            findViewById<CardForm>(R.id.card_form).expirationMonth,
            findViewById<CardForm>(R.id.card_form).expirationYear
        )
        // The listener is registered before create(card) runs, so the callback that create
        // triggers finds it in place.
        val token = Token(activity)
        token.onCreateTokenListener { token ->
            // pass the token to the API
            try {

                // An exception while building or posting the payment re-enables the button and
                // shows the exception message as a snackbar.
                val paymentItem = ProcessPaymentItem()
                paymentItem.productId = product!!.id
                paymentItem.paymentSource = "movil"
                paymentItem.token=token.optString("id")

                presenter?.postPayment(paymentItem)
            }catch (e:Exception){
                findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
                showMessage(e.message)
            }


        }
        token.create(card)
    }
    override fun showProgress() {
        progress?.show()
    }

    override fun hideProgress() {

        // dismiss() removes the dialog's window; showProgress can still show it again.
        progress?.dismiss()
    }

    override fun showMessage(message: String?) {
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
        // A null message shows "Error".
        showSnackMessage( findViewById<ConstraintLayout>(R.id.payment_main),message ?: "Error")
    }

    /**
     * This and the next four ProductContract.View callbacks are empty here, so anything the
     * presenter delivers through them is ignored on this screen.
     */
    override fun showInvalidSession() {

    }

    override fun loadData(pendingData: List<PendingPayment>) {

    }

    override fun loadMemberships(memberships: List<Memberships>) {

    }
    override fun loadProductItems(products: List<ProductItem>) {

    }

    override fun requestAccount(account: Account) {

    }

    override fun successMemberships() {

        // Shows the last four CardForm digits, so a number ending in 1234 reads "**** **** ****
        // 1234". The price goes through the "0.##" format.
        SuccesPaymentDialog(this@PaymentItemActivity,this@PaymentItemActivity,"**** **** **** " + findViewById<CardForm>(R.id.card_form).cardNumber.takeLast(4), format.format(product!!.price.toDouble())).show()
    }

    override fun errorMemberships(message: String) {
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
        ErrorPaymentDialog(this,message).show()
    }

    override fun successPayment() {
        // Uses the same masked label as successMemberships, but formats the amount with
        // FormatUtil.twoDecimals.
        SuccesPaymentDialog(this@PaymentItemActivity,this@PaymentItemActivity,"**** **** **** " +findViewById<CardForm>(R.id.card_form).cardNumber.takeLast(4), FormatUtil.twoDecimals(product!!.price)).show()

    }

    override fun errorPayment(message: String) {
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true
        ErrorPaymentDialog(this,message).show()
    }

    /**
     * Unlike the other error callbacks, this disables buttonPayment, so the card panel cannot be
     * opened after a failed Stripe setup. The request button is left as it was.
     */
    override fun errorStripe(message: String) {
        showSnackMessage( findViewById<ConstraintLayout>(R.id.payment_main),message)
        findViewById<Button>(R.id.buttonPayment).isEnabled = false
    }

    override fun webPay(webPayResponse: WebPayResponse) {


        try {

            // Joins the company webUrl with the current session token as token_auth and the web
            // pay token as token_ws. A missing piece throws, and then no dialog is shown.
            val clientUrl =    (account!!.company)!!.config!!.webUrl  + "/payment?token_auth=" +   Settings.getCurrentToken() +"&token_ws="+  webPayResponse.webPayInfo!!.token
            WebPayDialog(activity,clientUrl).show()
        }catch (e:Exception){

        }
    }

    override fun stripe(stripeResponse: StripeResponse) {
        // The request button is enabled here because a Stripe charge can be confirmed once the
        // client secret below is stored.
        findViewById<Button>(R.id.buttonRequestPayment).isEnabled = true

        // The session id returned by the backend is used as the payment intent client secret
        paymentIntentClientSecret = stripeResponse.session!!.id!!
    }

    /**
     * Called when the success dialog is accepted; RESULT_OK with an empty Intent tells the caller
     * that the purchase finished.
     */
    override fun onAccept() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }


}
