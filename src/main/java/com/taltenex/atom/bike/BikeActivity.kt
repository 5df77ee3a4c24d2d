/*
 * Screen for choosing a bike in a scheduled class. onCreate reads the Scheduler and the assistant
 * list from the intent extras, fills in the class details and feeds the same list to two grids,
 * numbered 8 down to 1 and from 9 upward. Tapping a cell whose tag is not 0 stores its bike number
 * and asks for confirmation. On yes, fnAddClass sends the class id and bike to BikePresenter, and
 * succesBike closes the screen.
 */
package com.taltenex.atom.bike

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.taltenex.atom.R
import com.taltenex.atom.adapter.BikeAdapter
import com.taltenex.atom.adapter.BikeAdapter2
import com.taltenex.atom.model.scheduler.Assistant
import com.taltenex.atom.model.scheduler.Scheduler

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class BikeActivity : AppCompatActivity(), BikeContract.View {
    /**
     * These empty View callbacks (session, progress, list, error) make the matching presenter
     * calls do nothing on this screen.
     */
    override fun showInvalidSession() {
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    lateinit var presenter: BikeContract.Presenter
    lateinit var data: Scheduler
    var adapter: BikeAdapter? = null
    var adapter2: BikeAdapter2? = null
    /**
     * Bike number chosen in either grid, kept as text. "0" means none is selected yet, and
     * fnAddClass then does nothing.
     */
    var bike:String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bike)
        initToolbar()

        // Needs the extras "data", "assist", "class" and "coach". The !! assertions throw if the
        // extras bundle or the assist list is missing.
        data = intent!!.extras!!.getParcelable<Parcelable>("data") as Scheduler

        adapter = BikeAdapter(this, intent!!.extras!!.getParcelableArrayList<Assistant>("assist")!!, 8)
        findViewById<GridView>(R.id.gvBikes).adapter = adapter

        adapter2 = BikeAdapter2(this, intent!!.extras!!.getParcelableArrayList<Assistant>("assist")!!, 8)
        findViewById<GridView>(R.id.gvBikes2).adapter = adapter2

        findViewById<TextView>(R.id.txtName).text = intent!!.extras!!.getString("class")
        // description is treated as HTML markup and shown as styled text.
        findViewById<TextView>(R.id.txtDescription).text = Html.fromHtml(data.description)
        findViewById<TextView>(R.id.txtInstructor).text = intent!!.extras!!.getString("coach")
        findViewById<TextView>(R.id.txtQuantity).text = data.availableCapacity.toString()
        // startAt and endAt must match dd-MM-yyyy HH:mm. The label is built as weekday, day, month
        // and year, followed by start-end times in HH:mm, using the default locale.
        val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm")
        val sdf2 = SimpleDateFormat("HH:mm")
        val sdf3 = SimpleDateFormat("EEE, d MMM yyyy")
        try {
            val dateStart =  sdf.parse(data.startAt)
            val dateEnd =  sdf.parse(data.endAt)
            findViewById<TextView>(R.id.txtDate).text = "${sdf3.format(dateStart)} ${sdf2.format(dateStart)}-${sdf2.format(dateEnd)}"
        } catch (e: ParseException) {
            // If either date fails to parse, the stack trace is printed and txtDate keeps its
            // layout text.
            e.printStackTrace()
        }

        presenter = BikePresenter(this)


        // Occupied bikes are tagged with 0 by the adapters
        findViewById<GridView>(R.id.gvBikes).onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>, view: View, i: Int, l: Long ->
            if (view.tag == 0) return@OnItemClickListener
            // The first grid counts down: position 0 is bike 8 and position 7 is bike 1.
            bike = (8 - i).toString()
            showDialogConfirm(this, "", getString(R.string.msg_confirm_bike))
        }

        findViewById<GridView>(R.id.gvBikes2).onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>, view: View, i: Int, l: Long ->
            if (view.tag == 0) return@OnItemClickListener
            // The second grid continues upward: position 0 is bike 9 and position 7 is bike 16.
            bike = (i + 9).toString()
            showDialogConfirm(this, "", getString(R.string.msg_confirm_bike))
        }

    }

    /**
     * The title goes into the custom toolbar_title view, so the action bar's own title is hidden
     * to avoid showing it twice.
     */
    fun initToolbar() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.title_add_bike_class)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        changeToolbarDesignDark()
    }

    /**
     * Light toolbar: white background, black title, slight elevation and a custom back arrow in
     * place of the default up indicator.
     */
    fun changeToolbarDesignDark(){
        findViewById<AppBarLayout>(R.id.appbar).elevation = 2F
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this, R.color.black))
        val upArrow =  resources.getDrawable(R.drawable.ic_back_chrono)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    /**
     * Ends the activity and returns to the previous screen.
     */
    override fun succesBike() {
        finish()
    }

    override fun successList() {
    }

    override fun errorMessge(message: String) {
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Returns the gap from now until date in milliseconds, which is negative when date has already
     * passed.
     */
    fun getHourDifference(date: Date): Long {
        val diff: Long = date.time - Date().time
        return diff
    }

    /**
     * A non-null title is always set, even the empty one the grid listeners pass. Yes dismisses
     * the dialog and then books through fnAddClass; No only closes it.
     */
    fun showDialogConfirm(activity: Activity, title: String?, message: CharSequence) {
        val builder = android.app.AlertDialog.Builder(activity)
        if (title != null) builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.lbl_yes)) { di, _ -> di.dismiss()
            fnAddClass() }
        builder.setNegativeButton(getString(R.string.lbl_no), null)
        builder.show()
    }

    /**
     * A later tap simply overwrites bike, so only the most recent choice is sent.
     */
    fun fnAddClass(){
        if (bike == "0") return
        presenter.onRequestBike(data.id.toString(), bike , false)
    }

    /**
     * The toolbar up arrow acts like the back button; returning true marks the navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
