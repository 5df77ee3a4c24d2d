/*
 * Shows the classes for one day under a month calendar and lets the member reserve a place or join
 * a waiting list. Picking a date, pulling to refresh, changing the branch filter and returning to
 * the page each call the class presenter's getClasses with seletedDate and idBranche. Results come
 * back through the contract callbacks: loadClasses fills the list, the three-argument loadData
 * keeps a Class list for the calendar markers, and the bike presenter's callbacks finish a
 * reservation. seletedDate, idBranche and canReserve are shared by all these paths, and loading
 * must be built in onViewCreated before any callback dismisses it.
 */
package com.taltenex.atom.moduleclass.homev2

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.taltenex.atom.R
import com.taltenex.atom.adapter.ClassAdapterV2
import com.taltenex.atom.bike.BikeContract
import com.taltenex.atom.bike.BikePresenter
import com.taltenex.atom.model.Company
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.model.classe.Classe
import com.taltenex.atom.model.classe.ClasseResponse
import com.taltenex.atom.model.mylessons.Class
import com.taltenex.atom.moduleaddclass.AddLessonDialogV2
import com.taltenex.atom.moduleclass.myclasss.MyClassContract
import com.taltenex.atom.moduleclass.myclasss.MyClassPresenter
import com.taltenex.atom.modulesppining.SppiningActivityV2
import com.taltenex.atom.util.Settings
import com.taltenex.atom.util.showSnackMessage
import com.taltenex.atom.wod.EventDecorator
import dmax.dialog.SpotsDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The listener, when present, is told after every updateClass run so the parent can refresh
 * alongside this page.
 */
class HomeClassV2Fragment(private val listener: OnLoadDataHomeClass?) : Fragment(),
    HomeClassV2Contract.View, ClassAdapterV2.OnItemClickListener, AddLessonDialogV2.OnAcceptListener,
    BikeContract.View, MyClassContract.View {

    /** Used when the framework re-creates the page; it then has no listener to notify. */
    constructor() : this(null)

    private var presenter: HomeClassV2Presenter? = null
    private var classAdapter: ClassAdapterV2? = null
    /**
     * Holds a "yyyy-MM-dd" string once setEvents has run; before that it is empty and is still
     * passed to getClasses as is.
     */
    private var seletedDate = ""
    private var data: List<Class>? = null
    /**
     * Null means no branch filter; filter sets it from the chosen company.
     */
    private var idBranche: String? = null
    private var account: Account? = null
    private var presenterClass: MyClassPresenter? = null
    private var classesResponse: ClasseResponse? = null
    /**
     * Lets only one reservation request be sent at a time: fnAddClass clears it, and updateClass,
     * showMessage and errorMessge set it again.
     */
    private var canReserve: Boolean = true
    lateinit var loading: AlertDialog
    lateinit var presenterBike: BikeContract.Presenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_homeclass_v2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        account = Settings.getUserSession()
        // The presenters must exist before setEvents, which calls presenter!! straight away.
        presenter = HomeClassV2Presenter(this, HomeClassModel())
        presenterBike = BikePresenter(this)
        presenterClass = MyClassPresenter(this)
        presenterClass?.requestClass()
        setEvents()

        loading = SpotsDialog.Builder().setContext(requireContext()).build()
    }

    private fun setEvents() {
        setupRefreshLayout()

        requireView().findViewById<MaterialCalendarView>(R.id.calendarView)
            .setOnDateChangedListener(object : OnDateSelectedListener {
                override fun onDateSelected(
                    widget: MaterialCalendarView,
                    date: CalendarDay,
                    selected: Boolean
                ) {
                    // The month gets +1 before padding, so month value 2 and day 5 give "-03-05".
                    seletedDate = "${date.year}-${getFormat(date.month, +1)}-${getFormat(date.day, 0)}"
                    presenter!!.getClasses(seletedDate, idBranche)
                }
            })

        // Calendar.MONTH is zero-based, so the +1 below turns January's 0 into "01"; today is
        // selected on the widget and its classes are requested.
        val calendar = Calendar.getInstance()
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setDateSelected(calendar.time, true)
        seletedDate = "${calendar.get(Calendar.YEAR)}-${getFormat(
            calendar.get(Calendar.MONTH),
            +1
        )}-${getFormat(calendar.get(Calendar.DAY_OF_MONTH), 0)}"
        presenter!!.getClasses(seletedDate, idBranche)
        presenterClass?.requestClass()
    }

    /**
     * Refreshes on every return to the page, for example after the detail activity closes.
     */
    override fun onResume() {
        super.onResume()
        updateClass()
    }

    /**
     * Adds add, then left-pads one-digit results with a zero: (8, +1) gives "09", (11, +1) gives
     * "12", (15, 0) gives "15".
     */
    private fun getFormat(date: Int, add: Int): String {
        var dia = (date + add).toString()
        if (dia.length == 1) {
            dia = "0$dia"
        }
        return dia
    }

    /**
     * updateClass ends the pending state and reloads, so the list reflects the new reservation.
     */
    override fun succesBike() {
        Toast.makeText(context, getString(R.string.msg_succes_add_sppining), Toast.LENGTH_LONG)
            .show()
        updateClass()
    }

    override fun successList() {
        Toast.makeText(context, getString(R.string.msg_waiting_add), Toast.LENGTH_LONG).show()
        updateClass()
    }

    /**
     * Resets the guard so the member can try again, then shows the error on the main layout.
     */
    override fun errorMessge(message: String) {
        canReserve = true
        loading.dismiss()
        view?.findViewById<LinearLayout>(R.id.linearLayoutMain)?.showSnackMessage(message)
    }

    /**
     * Only stores the list; markers are redrawn when setCalendar runs, which happens from filter.
     */
    override fun loadData(data: List<Class>, spaces: String, type: String) {
        this.data = data
    }

    /**
     * Clears all decorators and adds a single EventDecorator for the collected days; any
     * exception, including data still being null, leaves the calendar without markers.
     */
    fun setCalendar() {
        try {
            account = Settings.getUserSession()

            // A set, so several classes on the same day give one marker.
            val list = HashSet<CalendarDay>()
            requireView().findViewById<MaterialCalendarView>(R.id.calendarView).removeDecorators()
            for (c in data!!) {
                // parse reads the date from the start of startAt and ignores any trailing time;
                // entries it cannot parse are skipped.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                var date: Date? = null
                try {
                    date = inputFormat.parse(c.startAt)
                    // With a filter, a class matches when its branch id equals idBranche;
                    // otherwise, or when it does not match, it still counts if it belongs to the
                    // member's own branch. So filter "3" with a class and account both in branch 5
                    // still marks that day.
                    if (c.branchId.toLong().toString() == idBranche && !(idBranche.isNullOrEmpty())) {
                        list.add(CalendarDay.from(date))
                    } else if (account != null && account!!.branchId == c.branchId) {
                        list.add(CalendarDay.from(date))
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            requireView().findViewById<MaterialCalendarView>(R.id.calendarView)
                .addDecorators(EventDecorator(list))
        } catch (e: Exception) {

        }
    }

    /**
     * Ends any pending reservation state, reloads both lists and notifies the parent; the listener
     * call is wrapped so its exceptions do not escape.
     */
    fun updateClass() {
        canReserve = true
        loading.dismiss()
        presenter!!.getClasses(seletedDate, idBranche)
        presenterClass?.requestClass()
        try {
            listener?.onLoadDataHomeClass()
        } catch (e: Exception) {
        }
    }

    /**
     * The message text is not shown; only the pending state ends.
     */
    override fun showMessage(message: String) {
        canReserve = true
        loading.dismiss()
    }

    fun filter(company: Company?) {
        if (company != null) {
            // Converted through toLong() the same way setCalendar converts class branch ids, so
            // the two strings compare equal.
            idBranche = company.id.toLong().toString()
        } else {
            idBranche = null
        }
        presenter!!.getClasses(seletedDate, idBranche)
        // Markers are rebuilt from the last stored data, not from the request just started.
        setCalendar()
    }

    /**
     * classesResponse and classes are the same object, so the online filtering below changes both.
     */
    override fun loadClasses(classes: ClasseResponse?) {
        this.classesResponse = classes
        if (Settings.isOnline()) {
            // In online mode only online and on-demand classes are listed
            var list: MutableList<Classe> = mutableListOf<Classe>()
            for (classe: Classe in classes!!.classes) {
                if (classe.classType == "online" || classe.classType == "ondemand") {
                    list.add(classe)
                }
            }
            classes.classes = list
            this.classesResponse!!.classes = list
        }
        loadData(classes!!.classes)

    }

    /**
     * A new adapter is built for every result; without an attached context the adapter is null,
     * which empties the list, and a missing account leaves the list unchanged.
     */
    fun loadData(classes: List<Classe>) {
        try {
            val applicationContext: Context? = context?.applicationContext
            classAdapter = if (applicationContext != null) {
                ClassAdapterV2(classes, this, account!!.id, applicationContext)
            } else {
                null
            }

            view?.findViewById<RecyclerView>(R.id.rvLessons)?.setAdapter(classAdapter)
        } catch (e: NullPointerException) {

        }
    }

    override fun hideProgress() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }

    override fun showProgress() {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
        } catch (e: Exception) {

        }
    }

    private fun setupRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    presenter!!.getClasses(seletedDate, idBranche)
                }
            })
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeColors(
            ContextCompat.getColor(requireActivity(),
                R.color.colorPrimary
            ))
    }

    /**
     * Description taps always open the detail page. With seats left, a category that requires a
     * reference opens the detail; otherwise an unreserved class is booked. With no seats, an
     * unreserved class joins the waiting list, and reserved classes do nothing.
     */
    override fun onItem(classe: Classe, isDescription: Boolean, isReserved: Boolean) {
        if (classe.availableCapacity > 0 || isDescription) {
            if (isDescription || (classe.fitnessClassesCategory!!.isRequireRef)) {
                showItem(classe)
            } else {
                if (isReserved) {
                } else {
                    fnAddClass(classe)
                }
            }
        } else {
            if (isReserved) {

            } else {
                fnAddClass(classe)
            }
        }

    }

    private fun fnAddClass(classe: Classe) {
        // The dialog shows even when a request is already pending, in which case nothing new is
        // sent.
        loading.show()
        if (canReserve) {
            canReserve = false
            // Seats left send a booking request; zero or fewer send a waiting-list request.
            if (classe.availableCapacity > 0) {
                presenterBike.onRequestBike(classe.id.toString(), "", false)
            } else if (classe.availableCapacity <= 0) {
                presenterBike.onWaitingList(classe.id.toString(), "")
            }
        }
    }

    private fun showItem(classe: Classe) {
        var context = requireActivity()
        var intent = Intent(context, SppiningActivityV2::class.java)
        // The detail activity reads the class from the "data" extra and the user id from "idUser".
        intent.putExtra("data", classe)
        intent.putExtra("idUser", account!!.id)
        context.startActivity(intent)
    }

    /**
     * The dialog's values are ignored; accepting only reloads.
     */
    override fun onAccept(value: String?, startAt: String?) {
        loading.dismiss()
        updateClass()
    }

    override fun succesUpdate() {

    }

    override fun showInvalidSession() {
    }

    /**
     * Called after each updateClass.
     */
    interface OnLoadDataHomeClass {
        fun onLoadDataHomeClass()
    }
}
