/*
 * Shows the details of one fitness class passed in through the intent and lets the user book a
 * place in it or join its waiting list. onCreate reads the class and user id first, then fills the
 * toolbar, image or place grid, assistant avatars, HTML description, schedule and the place
 * spinner. A tap on either accept button goes through fnAddClass to the presenter, which answers
 * through the BikeContract.View callbacks at the top of the class. The data, the loading dialog
 * and the canReserve flag are shared by these steps.
 */
package com.taltenex.atom.modulesppining

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.squareup.picasso.Picasso
import com.taltenex.atom.BuildConfig
import com.taltenex.atom.R
import com.taltenex.atom.adapter.SpiningAdapterV2
import com.taltenex.atom.bike.BikeContract
import com.taltenex.atom.bike.BikePresenter
import com.taltenex.atom.model.classe.Assistant
import com.taltenex.atom.model.classe.Classe
import com.taltenex.atom.util.showSnackMessage
import dmax.dialog.SpotsDialog
import kotlinx.android.synthetic.main.activity_sppining_v2.*
import java.text.ParseException
import java.text.SimpleDateFormat

class SppiningActivityV2 : AppCompatActivity(), BikeContract.View {

    /**
     * Grid adapter over the assistants and class capacity; set only when the category has no image
     * URL.
     */
    var adapter:SpiningAdapterV2? = null
    private var spAdapter:ArrayAdapter<String>? = null
    /**
     * Guards against double submission: fnAddClass clears it before calling the presenter,
     * showMessage and errorMessge set it back, and changeColor sets it from the class state.
     */
    private var canReserve:Boolean = true
    /**
     * Class shown on screen, read from the "data" extra in onCreate before any other setup uses
     * it.
     */
    lateinit var data:Classe
    /**
     * Loading dialog built in onCreate; each presenter callback dismisses it, so it must exist
     * before the presenter can answer.
     */
    lateinit var dialog: AlertDialog
    lateinit var presenter: BikeContract.Presenter
    var bike:String = "0"
    /**
     * Current user's id, compared against assistant and waiting-list ids to decide which buttons
     * and texts to show.
     */
    private var idUser: Int = 0

    override fun showProgress() {
    }

    override fun hideProgress() {
        dialog.dismiss()
    }

    override fun showInvalidSession() {
    }

    /**
     * Booking confirmed: tells the user and closes the screen.
     */
    override fun succesBike() {
        dialog.dismiss()
        Toast.makeText(this,getString(R.string.msg_succes_add_sppining), Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * Waiting-list request accepted: tells the user and closes the screen.
     */
    override fun successList() {
        dialog.dismiss()
        Toast.makeText(this,getString(R.string.msg_waiting_add), Toast.LENGTH_LONG).show()
        finish()
    }

    override fun showMessage(message: String) {
        // Re-enables the buttons so the user can try again after a failed request.
        canReserve = true
        dialog.dismiss()
    }

    override fun errorMessge(message: String) {
        canReserve = true
        dialog.dismiss()
        main_sppining?.showSnackMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sppining_v2)
        // Both extras are required: a missing bundle or class throws here, before any view is
        // filled.
        data = intent.extras!!.getParcelable<Classe>("data") as Classe
        idUser = intent.extras!!.getInt("idUser")
        initToolbar()
        setImage()
        setAssistants()

        // Categories without place references hide the place picker and its ok button and keep the
        // plain accept button; the others do the opposite.
        if(!this.data.fitnessClassesCategory!!.isRequireRef)
        {
            spPlace.visibility = View.GONE
            buttonAcceptOk.visibility = View.GONE
            imageViewGym.visibility =  View.GONE
            linearLayout3.visibility = View.GONE
        }
        else
        {
            buttonAccept.visibility = View.GONE
            imageViewGym.visibility =  View.VISIBLE
        }

        webViewDescription.webViewClient = object : WebViewClient() {
            // Asset URLs keep loading inside the WebView; any other link is handed to an external
            // app through ACTION_VIEW and the WebView does not load it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("android_asset"))
                {
                    return false
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                return true
            }
        }

        webViewDescription.settings.run {
            minimumFontSize = 16
            setLoadWithOverviewMode(true)
            javaScriptEnabled = true
            defaultFontSize = 16
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
        try {
            // The description is HTML text loaded with an empty base URL; a failure here is
            // ignored and leaves the WebView blank.
            webViewDescription.loadDataWithBaseURL("",data.description, "text/html; charset=utf-8", "UTF-8","")
        } catch (e: Exception) {
        }
        dialog = SpotsDialog.Builder()
            .setContext(this)
            .build()
        txtInstructor.text = data.coach.getName()
        txtQuantity.text = data.availableCapacity.toString()
        // Called after the dialog exists and after setAssistants, since it relies on the class
        // data already loaded.
        loadSpinner()

        // The class times are expected as "dd-MM-yyyy HH:mm"; a start at 18:00 and an end at 19:00
        // give the hour text "18:00-19:00". A parse error leaves the date and hour texts unset.
        val formatBase = SimpleDateFormat("dd-MM-yyyy HH:mm")
        val hourFormat = SimpleDateFormat("HH:mm")
        val dateFormat = SimpleDateFormat("EEE, d MMM yyyy")

        try {

            val dateInit = formatBase.parse(this.data.startAt)
            val dateEnd = formatBase.parse(this.data.endAt)
            txtDate.text = dateFormat.format(dateInit)

            var hour = ""
            hour = hourFormat.format(dateInit)+"-" +hourFormat.format(dateEnd)

            txtHour.text = hour
        }
        catch (parseException: ParseException) {
            parseException.printStackTrace()
        }

        // Created last, so every view the callbacks touch is ready before a request can be sent.
        presenter = BikePresenter(this)

    }

    private fun setImage()
    {
        // With no category image the place grid is shown instead; with an image URL the picture is
        // loaded into imageViewGym and the grid is hidden.
        if(this.data.fitnessClassesCategory.imageUrl.isNullOrEmpty()) {
            adapter = SpiningAdapterV2(this, this.data.assistants, this.data.capacity)
            gvBikes.adapter = adapter
            containerImage.visibility = View.GONE
            containerGrid.visibility = View.VISIBLE

            if(!this.data.fitnessClassesCategory?.isRequireRef!!)
            {
                // The grid is hidden again when the category does not use place references.
                containerGrid.visibility = View.GONE
            }

        }
        else
        {
            containerGrid.visibility = View.GONE
            containerImage.visibility = View.VISIBLE
            val urlImage = "https://storage.example/images/"+this.data.fitnessClassesCategory.imageUrl
            GlideToVectorYou
                .justLoadImage(
                    this,
                    Uri.parse(urlImage),
                    imageViewGym
                )
        }

    }

    private fun loadSpinner()
    {
        // The first entry is the prompt text, which fnAddClass treats as no selection.
        val places = arrayListOf<String>()
        places.add(getText(R.string.select_your_place).toString())

        // Places run from 1 to capacity and only free ones are listed; with capacity 3 and one
        // assistant on ref "2" the spinner holds the prompt, "1" and "3".
        for (i in 1..this.data.capacity) {
            if(inClass(this.data.assistants,i))
            {
                places.add(i.toString())
            }
        }
        spAdapter = ArrayAdapter<String>(this, R.layout.item_spinner_gray, places)
        spPlace.adapter = spAdapter

        // isInCLass returns -1 when the user is already an assistant, which makes changeColor hide
        // the button.
        changeColor(buttonAccept,isInCLass(this.data),this.data)
        changeColor(buttonAcceptOk,isInCLass(this.data),this.data)

        // If the user already holds a place, its reference replaces "$" in the place_class text
        // and the spinner and both buttons are hidden.
        if(placeInClass(this.data)!="") {
            textViewPlace.text = getString(R.string.place_class).replace("$",placeInClass(this.data))
            linearLayout3.visibility = View.VISIBLE
            spPlace.visibility = View.GONE
            buttonAcceptOk.visibility = View.GONE
            buttonAccept.visibility = View.GONE
        }

        buttonAccept.setOnClickListener { fnAddClass() }
        buttonAcceptOk.setOnClickListener { fnAddClass() }


    }

    private fun setAssistants()
    {
        // Builds the assistants label from the first two names and shows up to five avatars; from
        // the sixth assistant on only a count is shown.
        val assitans = StringBuilder()
        var i = 0
        for(assitant in this.data.assistants)
        {
            when(i)
            {
                0->{
                    // An avatar view is only made visible when the assistant has a non-empty
                    // avatar file name.
                    if (assitant.avatarFileName != null && assitant.avatarFileName != "" ){
                        Picasso
                            .get()
                            .load(assitant.avatarFileName)
                            .into(imgAvatar1)
                        imgAvatar1.visibility = View.VISIBLE
                    }
                    assitans.append(assitant.name)
                }
                1->{
                    if (assitant.avatarFileName != null && assitant.avatarFileName != "" ){
                        Picasso
                            .get()
                            .load(assitant.avatarFileName)
                            .into(imgAvatar2)
                        imgAvatar2.visibility = View.VISIBLE
                    }
                    // The second name is appended with a comma and the "more" label; later names
                    // are not added to the text.
                    assitans.append(String.format(", %s %s",assitant.name,getString(R.string.lbl_more_assist)))
                }
                2->{
                    if (assitant.avatarFileName != null && assitant.avatarFileName != "" ){
                        Picasso
                            .get()
                            .load(assitant.avatarFileName)
                            .into(imgAvatar3)
                        imgAvatar3.visibility = View.VISIBLE
                    }
                }
                3->{
                    if (assitant.avatarFileName != null && assitant.avatarFileName != "" ){
                        Picasso
                            .get()
                            .load(assitant.avatarFileName)
                            .into(imgAvatar4)
                        imgAvatar4.visibility = View.VISIBLE
                    }
                }
                4->{
                    if (assitant.avatarFileName != null && assitant.avatarFileName != "" ){
                        Picasso
                            .get()
                            .load(assitant.avatarFileName)
                            .into(imgAvatar5)
                        imgAvatar5.visibility = View.VISIBLE
                    }
                    Picasso
                        .get()
                        .load(assitant.avatarFileName?.ifEmpty { null })
                        .into(imgAvatar5)
                }
                5->{
                    txtNumAssit.visibility = View.VISIBLE
                    // Set once, when i is 5: with 8 assistants this shows "3+", the assistants not
                    // pictured.
                    txtNumAssit.text = String.format("%d+",this.data.assistants.size - i)
                }
            }
            i++
        }
        linearLayoutAssistants.visibility = View.VISIBLE
        txtAssistans.text = assitans
    }

    /**
     * Returns true when no assistant holds place pos, so the place can be offered in the spinner.
     */
    private fun inClass(data: List<Assistant>, pos:Int) : Boolean {
        var position = pos
        // A full class compares against -1, so the places stay listed for the waiting list
        if(this.data.availableCapacity <= 0)
        {
            position = -1
        }
        for(assistant in data)
        {
            if(assistant.memberFitnessClass.ref == position.toString())
            {
                return false
            }
        }

        return true
    }

    /**
     * Returns -1 when the user is among the assistants, otherwise the class's available capacity;
     * changeColor reads the sign of this value.
     */
    private fun isInCLass(classe: Classe): Int {
        for (assstant in classe.assistants) {
            if (assstant.id == idUser) {
                return -1
            }
        }
        return classe.availableCapacity;
    }

    /**
     * Returns -1 when the user is on the waiting list, otherwise 0.
     */
    private fun isInList(classe: Classe): Int {
        for (assistant in classe.waitingList) {
            if (assistant.id == idUser) {
                return -1
            }
        }
        return 0;
    }

    /**
     * Returns the user's place reference, or "" when the user is not an assistant or has no
     * reference. Finding the user also hides buttonAccept.
     */
    private fun placeInClass(classe: Classe): String
    {
        var place = ""
        for (assstant in classe.assistants)
        {
            if (assstant.id == idUser)
            {
                buttonAccept.visibility = View.GONE
                place = if (assstant.memberFitnessClass.ref != null) {
                    assstant.memberFitnessClass.ref
                } else {
                    ""
                }
                break
            }
        }
        return place
    }

    /**
     * Styles a button from the value given by isInCLass: positive means places remain and the
     * button reserves, 0 means the class is full and the button joins the waiting list, negative
     * means the user is already booked and the button is hidden. The background must be a
     * GradientDrawable or the cast throws.
     */
    private fun changeColor(button:Button, avaible:Int, class_data: Classe)
    {
        val v = button.background

        if(avaible > 0)
        {

            // Colours depend on the build's application ID; IDs not listed fall through to the
            // default available_place colours.
            if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit") {
                val bgShape = v as GradientDrawable
                bgShape.setColor(ContextCompat.getColor(this, R.color.yellow_main))
                bgShape.setStroke(2, ContextCompat.getColor(this, R.color.yellow_main))
                button.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            else if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.dcompany" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.rebellion")
            {
                val bgShape = v as GradientDrawable
                bgShape.setColor(ContextCompat.getColor(this, R.color.black))
                bgShape.setStroke(2, ContextCompat.getColor(this, R.color.black))
                button.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            else if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.rider" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle"
                || BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit"
                || BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger"|| BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio"
                || BuildConfig.APPLICATION_ID == "com.taltenex.atom.trilogia")
            {
                val bgShape = v as GradientDrawable
                bgShape.setColor(ContextCompat.getColor(this, R.color.blueRider))
                bgShape.setStroke(2, ContextCompat.getColor(this, R.color.blueRider))
                button.setTextColor(ContextCompat.getColor(this, R.color.white))

                // Some of the IDs in this group use black text over the same background.
                if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit"
                    || BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio")
                {
                    button.setTextColor(ContextCompat.getColor(this, R.color.black))
                }
            }
            else {
                val bgShape = v as GradientDrawable
                bgShape.setColor(ContextCompat.getColor(this, R.color.available_place))
                bgShape.setStroke(2, ContextCompat.getColor(this, R.color.available_place))
                button.setTextColor(ContextCompat.getColor(this, R.color.place_color_text))
            }
            button.text = getText(R.string.reserve)
            // Places remain, so a reservation may be sent.
            canReserve = true
        }
        else
        {

            if(avaible == 0)
            {
                val bgShape = v as GradientDrawable
                bgShape.setColor(ContextCompat.getColor(this, R.color.list_place))
                bgShape.setStroke(2, ContextCompat.getColor(this, R.color.list_place))
                button.setTextColor(ContextCompat.getColor(this, R.color.place_color_text))
                button.text = getText(R.string.waiting_list)
                // A user already on the waiting list sees that state and cannot send another
                // request.
                if(isInList(class_data) == -1)
                {
                    button.text = getText(R.string.in_waiting_list)
                    canReserve = false
                }
            }
            else
            {
                val bgShape = v as GradientDrawable
                bgShape.setColor(ContextCompat.getColor(this, android.R.color.transparent))
                bgShape.setStroke(2, ContextCompat.getColor(this, android.R.color.transparent))
                button.setTextColor(ContextCompat.getColor(this,R.color.place_color_text))
                button.text = getText(R.string.reserved)
                canReserve = false
                // Already reserved: the button is removed and reservations stay blocked.
                button.visibility = View.GONE
            }

        }
    }

    private fun initToolbar() {
        toolbar_title.text = this.data.title

        // The layout's toolbar becomes the action bar so the up arrow can be shown and the default
        // title hidden in favour of toolbar_title.
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        changeToolbarDesignDark()
    }

    /**
     * Light toolbar styling: white background, black title and a custom back icon, applied after
     * the action bar is set up.
     */
    private fun changeToolbarDesignDark() {
        toolbar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.white
            )
        )

        toolbar_title.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.black
            )
        )
        val d = resources.getDrawable(R.drawable.ic_back_chrono)
        supportActionBar?.setHomeAsUpIndicator(d)

    }

    /**
     * The toolbar's up arrow acts like the system back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Sends the request for the selected place: a booking while available capacity is positive,
     * otherwise a waiting-list entry. Categories without place references send an empty code.
     * canReserve is cleared before sending, so a second tap does nothing until a callback or
     * changeColor sets it back.
     */
    private fun fnAddClass()
    {
        var code = spPlace.selectedItem.toString()
        // With the prompt still chosen nothing is sent, so nothing is locked or shown as loading.
        if (this.data.fitnessClassesCategory!!.isRequireRef && code == getText(R.string.select_your_place).toString()) return
        if(canReserve)
        {
            dialog.show()
            canReserve = false
            if(this.data.fitnessClassesCategory!!.isRequireRef)
            {
                if(this.data.availableCapacity > 0)
                {
                    if(code != getText(R.string.select_your_place).toString())
                    {
                        presenter.onRequestBike(this.data.id.toString(),code, false)
                    }
                }
                else if(this.data.availableCapacity <= 0)
                {
                    if(code != getText(R.string.select_your_place).toString())
                    {
                        presenter.onWaitingList(this.data.id.toString(),code)
                    }
                }
            }
            else
            {
                if(this.data.availableCapacity > 0)
                {
                    presenter.onRequestBike(this.data.id.toString(),"",false)
                }
                else if(this.data.availableCapacity <= 0)
                {
                    presenter.onWaitingList(this.data.id.toString(),"")

                }
            }
        }
    }

}
