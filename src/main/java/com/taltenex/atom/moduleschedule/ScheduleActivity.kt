/*
 * Shows a month calendar and the schedule entries for one day for the class named by the "class"
 * intent extra. On creation it asks a SchedulerPresenter for that class's schedules. loadScheduler
 * receives the list, keeps it in data, marks every day that has an entry on the calendar and lists
 * today's entries. Picking a date filters the stored list again for that day and swaps in a new
 * adapter. Tapping an entry either opens the bike or spinning screen with the entry passed as
 * extras, or shows an AddLessonDialog; accepting the dialog requests an inscription, and
 * redirectMyLessons then closes both the dialog and this screen.
 */
package com.taltenex.atom.moduleschedule

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.taltenex.atom.Atom
import com.taltenex.atom.R
import com.taltenex.atom.adapter.SchedulerAdapter
import com.taltenex.atom.bike.BikeActivity
import com.taltenex.atom.model.scheduler.Scheduler
import com.taltenex.atom.moduleaddclass.AddLessonDialog
import com.taltenex.atom.modulesppining.SppiningActivity
import com.taltenex.atom.wod.EventDecorator

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ScheduleActivity : AppCompatActivity(), SchedulerContract.View,
    SchedulerAdapter.OnItemClickListener,
    AddLessonDialog.OnAcceptListener {

    private var presenter: SchedulerPresenter? = null

    /**
     * Full list from the last loadScheduler call; the date listener filters this, so selecting a
     * date before it arrives shows an empty list.
     */
    private var data: List<Scheduler> = ArrayList()
    /**
     * Header format for the selected day, using the device's default locale.
     */
    private val df2 = SimpleDateFormat("EEE, d MMM yyyy")
    private var adapter: SchedulerAdapter? = null
    private var dialog: AddLessonDialog? = null

    private var calView: MaterialCalendarView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_scheduler)

        // initCalendar selects today through this field, so it must be assigned before
        // initCalendar runs.
        calView = findViewById(com.taltenex.atom.rebellion.R.id.calendarView)

        val calendarView = findViewById<MaterialCalendarView>(R.id.calendarView)
        calendarView.topbarVisible = true

        initCalendar()

        presenter = SchedulerPresenter(this, SchedulerModel())
        // The activity must be started with extras; extras!! throws if there are none.
        presenter!!.requestSchedulers(intent.extras!!.getString("class"))

        findViewById<TextView>(R.id.scheduler_title).text = intent.extras!!.getString("class")

        findViewById<MaterialCalendarView>(R.id.calendarView)
            .setOnDateChangedListener(object : OnDateSelectedListener {
                override fun onDateSelected(
                    widget: MaterialCalendarView,
                    date: CalendarDay,
                    selected: Boolean
                ) {
                    findViewById<TextView>(R.id.txtCurrentDate).text = df2.format(date.date)

                    // The entries for the picked day are rebuilt from the whole stored list each
                    // time a date is selected.
                    val schedulers: ArrayList<Scheduler> = ArrayList<Scheduler>();
                    for (scheduler in data) {
                        val sdf =
                            SimpleDateFormat("dd-MM-yyyy HH:mm")
                        val sdfDate = SimpleDateFormat("dd-MM-yyyy")
                        try {
                            val hr: String = sdfDate.format(date.date)
                            // Both sides are formatted as "dd-MM-yyyy", so only the day counts:
                            // entries at 07:00 and 18:30 on the selected day both match.
                            if (hr.equals(sdfDate.format(sdf.parse(scheduler.startAt)))) {
                                schedulers.add(scheduler)
                            }
                        } catch (e: ParseException) {
                            // An entry whose startAt does not match "dd-MM-yyyy HH:mm" is skipped;
                            // the others are still listed.
                            e.printStackTrace()
                        }
                    }

                    // A fresh adapter replaces the previous day's list rather than updating it.
                    adapter = SchedulerAdapter(schedulers, this@ScheduleActivity)
                    findViewById<RecyclerView>(R.id.rvScheduler)?.adapter = adapter
                }
            })
    }

    fun initCalendar() {
        val cal = Calendar.getInstance();
        // This only selects today on the calendar; today's entries are listed by loadScheduler.
        calView?.setDateSelected(cal.time, true)
        findViewById<TextView>(R.id.txtCurrentDate).text = df2.format(Date())
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun loadScheduler(data: List<Scheduler>?) {
        // A null list throws here, before anything is shown.
        this.data = data!!
        val cal = Calendar.getInstance()
        val date = cal.time

        val schedulers: ArrayList<Scheduler> = ArrayList<Scheduler>()
        val dates: HashSet<CalendarDay> = HashSet<CalendarDay>()
        // One pass builds both today's entries and the set of days that have any entry.
        for (scheduler in data) {
            val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm")
            val sdfDate = SimpleDateFormat("dd-MM-yyyy")
            try {
                val hr: String = sdfDate.format(date)
                if (hr.equals(sdfDate.format(sdf.parse(scheduler.startAt)))) {
                    schedulers.add(scheduler)
                }
                // CalendarDay drops the time and the set drops duplicates, so three entries on one
                // day give a single mark.
                dates.add(CalendarDay.from(sdf.parse(scheduler.startAt)))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        // Each call adds another decorator on top of earlier ones.
        findViewById<MaterialCalendarView>(R.id.calendarView).addDecorators(EventDecorator(dates))
        adapter = SchedulerAdapter(schedulers, this)
        findViewById<RecyclerView>(R.id.rvScheduler).adapter = adapter
    }

    override fun showInvalidSession() {

    }

    override fun redirectMyLessons() {
        showMessage(getString(R.string.msg_succes_inscription))
        dialog?.dismiss()
        finish()
    }

    override fun errorInscription(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onItem(data: Scheduler?) {
        // The package name is checked first, so in that app every entry opens BikeActivity
        // whatever its category.
        if (Atom.getAppContext().packageName == "com.taltenex.atom.becycle") {
            val intent = Intent(this, BikeActivity::class.java)
            // Together with finish() below, this removes the schedule screen from the back stack.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("class", this.intent.extras!!.getString("class"))
            intent.putExtra("data", data)
            intent.putExtra("coach", data?.coach?.name)
            intent.putParcelableArrayListExtra(
                "assist",
                data?.assistants as ArrayList<out Parcelable>
            )
            this.startActivity(intent)
            finish()
        } else
        if (data?.category != "Spinning") {
            // Kept in a field so redirectMyLessons can dismiss it after a successful inscription.
            dialog = AddLessonDialog(this, this, data, data?.title)
            dialog!!.show()
        } else {
            val intent = Intent(this, SppiningActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("class", this.intent.extras!!.getString("class"))
            intent.putExtra("data", data)
            intent.putExtra("coach", data?.coach?.name)
            intent.putParcelableArrayListExtra(
                "assist",
                data?.assistants as ArrayList<out Parcelable>
            )
            this.startActivity(intent)
            finish()
        }
    }

    private fun getHourDifference(startAt: Date): Long {
        // Milliseconds from now until startAt; negative once the time has passed.
        return startAt.time - Date().time
    }

    override fun onAccept(selected: String?, startAt: String?) {
        try {
            // Only the selected value is passed on to the inscription request.
            presenter!!.requestInscription(selected)
        } catch (ex: Exception) {
        }
    }
}
