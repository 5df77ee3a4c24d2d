/*
 * Lets the user pick a bike in one spinning class and book it. onCreate reads the Scheduler, the
 * assistant list, the class name and the coach from the extras that ScheduleActivity puts in. It
 * fills the header texts and a bike grid through SppiningAdapter, sized by the class capacity.
 * Tapping a bike whose view is not tagged 0 stores its number and asks for confirmation. Answering
 * yes makes fnAddClass send the class id and bike number to the BikePresenter, and succesBike then
 * shows a toast and closes the screen.
 */
package com.taltenex.atom.modulesppining

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.taltenex.atom.R
import com.taltenex.atom.adapter.SppiningAdapter
import com.taltenex.atom.bike.BikeContract
import com.taltenex.atom.bike.BikePresenter
import com.taltenex.atom.model.scheduler.Assistant
import com.taltenex.atom.model.scheduler.Scheduler
import com.taltenex.atom.util.showSnackMessage

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class SppiningActivity : AppCompatActivity(), BikeContract.View {

    lateinit var data: Scheduler
    lateinit var presenter: BikeContract.Presenter

    var adapter: SppiningAdapter? = null

    /**
     * Bike number as text, counted from 1 by grid position; it is "0" until a bike is tapped.
     */
    var bike = "0";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sppining)
        initToolbar()

        // The "data" extra must be a Scheduler; anything else makes the cast throw.
        data = intent.extras!!.getParcelable<Parcelable>("data") as Scheduler

        // The "assist" list is required; a missing list throws here.
        val bikes = intent.extras!!.getParcelableArrayList<Assistant>("assist")!!
        adapter = SppiningAdapter(this, bikes, data.capacity)
        findViewById<GridView>(R.id.gvBikes).adapter = adapter

        findViewById<TextView>(R.id.txtName).text = intent.extras!!.getString("class")
        // The description is HTML and is rendered as styled text.
        findViewById<TextView>(R.id.txtDescription).text = Html.fromHtml(data.description)
        findViewById<TextView>(R.id.txtInstructor).text = intent.extras!!.getString("coach")
        findViewById<TextView>(R.id.txtQuantity).text = data.availableCapacity.toString()

        // Start and end arrive as "dd-MM-yyyy HH:mm" and are shown as the formatted day plus a
        // range such as "18:30-19:15".
        val sdfDate = SimpleDateFormat("dd-MM-yyyy HH:mm")
        val sdfHour = SimpleDateFormat("HH:mm")
        val sdfDay = SimpleDateFormat("EEE, d MMM yyyy")
        try {
            val startAt = sdfDate.parse(data.startAt)
            val endAt = sdfDate.parse(data.endAt)
            findViewById<TextView>(R.id.txtDate).text =
                sdfDay.format(startAt) + " " + sdfHour.format(startAt) + "-" + sdfHour.format(endAt)
        } catch (ex: ParseException) {
            // If either time fails to parse, the date line keeps its layout text.
            ex.printStackTrace()
        }

        presenter = BikePresenter(this)

        findViewById<GridView>(R.id.gvBikes).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (view.tag == 0){
                return@OnItemClickListener
            }
            // Grid position 0 becomes bike "1".
            bike = (position + 1).toString()
            // An empty, non-null title is passed, so setTitle still runs with an empty string.
            showDialogConfirm(this@SppiningActivity, "", getString(R.string.msg_confirm_bike))
        }
    }

    fun initToolbar() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.title_add_bike_class)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        changeToolbarDesignDark()
    }

    fun changeToolbarDesignDark() {
        findViewById<AppBarLayout>(R.id.appbar).elevation = 2.0F
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this, R.color.black))
        val drawable = resources.getDrawable(R.drawable.ic_back_chrono)
        supportActionBar?.setHomeAsUpIndicator(drawable)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed()
        return true
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showMessage(message: String) {
        // If the layout has no main_sppining view, the message is silently dropped.
        findViewById<LinearLayout>(R.id.main_sppining)?.showSnackMessage(message)
    }

    override fun succesBike() {
        Toast.makeText(this, getString(R.string.msg_succes_add_sppining), Toast.LENGTH_LONG).show()
        finish()
    }

    override fun showInvalidSession() {

    }

    override fun successList() {

    }

    override fun errorMessge(message: String) {

    }

    fun getHourDifference(date: Date): Long {
        // Milliseconds from now until date; negative for past dates.
        return date.time - Date().time
    }

    fun showDialogConfirm(activity: Activity, title: String?, message: CharSequence) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // Only null skips the title; an empty string is still set.
        if (title != null) builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(
            getString(R.string.lbl_yes),
            DialogInterface.OnClickListener { dialog, i ->
                dialog.dismiss()
                fnAddClass()
            })
        // "No" only closes the dialog; bike keeps the last tapped number.
        builder.setNegativeButton(getString(R.string.lbl_no), null)
        builder.show()
    }

    fun fnAddClass() {
        // The request uses whatever bike holds when "Yes" is tapped.
        presenter.onRequestBike(data.id.toString(), bike, false)
    }
}
