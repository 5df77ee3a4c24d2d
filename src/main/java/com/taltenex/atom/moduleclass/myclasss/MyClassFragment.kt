/*
 * Lists the classes the presenter delivers and turns taps on them into navigation, a cancel
 * request or an assistant-update request. The presenter is built in onViewCreated and asked for
 * classes on every onStart, on each swipe and through updateClass. Its answers come back through
 * the MyClassContract.View methods such as loadData, showMessage and the progress pair. The tapped
 * row is kept in classItem for succesUpdate and the dialog callbacks. CancelDialog answers through
 * onAccept(id) and AssistantUpdateDialog through the no-argument onAccept.
 */
package com.taltenex.atom.moduleclass.myclasss

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.taltenex.atom.R
import com.taltenex.atom.adapter.MyLessonAdapter
import com.taltenex.atom.dialog.CancelDialog
import com.taltenex.atom.model.mylessons.Class
import com.taltenex.atom.moduleclass.AssistantUpdateDialog
import com.taltenex.atom.moduleclass.detailsclass.DetailsClassFragment
import com.taltenex.atom.util.Settings
import com.taltenex.atom.util.showSnackMessage

/**
 * The host passes the listener in the constructor, and it is notified after every message shown by
 * showMessage while the view exists.
 */
class MyClassFragment(private val listener: MyClassFragment.OnLoadDataMyClass?) : Fragment(),
    MyClassContract.View
    , MyLessonAdapter.OnItemClickListener, CancelDialog.OnAcceptListener, AssistantUpdateDialog.OnAcceptListener {

    /** Used when the framework re-creates the page; it then has no listener to notify. */
    constructor() : this(null)


    // Null until onViewCreated; onStart and updateClass dereference it with !!, so updateClass
    // must not be called before the view is created.
    private var presenter: MyClassPresenter? = null
    private var adapter: MyLessonAdapter? = null
    // Row from the latest onItemClick; succesUpdate and onAccept() read it with !!, so they depend
    // on a tap having happened first.
    private var classItem: Class? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = MyClassPresenter(this)
        setupRefreshLayout()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_myclass, container, false)
    }

    override fun onStart() {
        super.onStart()
        presenter!!.requestClass()
    }


        // Builds a new list rather than changing data. For example, when online, rows typed
        // online, studio and ondemand yield two entries, and offline all three are kept. If the
        // fragment is detached, it returns before touching the adapter or the empty-state views.
        override fun loadData(data: List<Class>, spaces: String, type: String) {
            try {
                var classes = ArrayList<Class>()

                // When online, only online and on-demand classes are listed
                if (Settings.isOnline()){
                    for (classData in data){
                        if (classData.fitnessClass.classType == "online" || classData.fitnessClass.classType == "ondemand" ){
                            classes.add(classData)
                        }
                    }
                }else{
                   classes.addAll(data)
                }

                adapter = MyLessonAdapter(classes, this, activity ?: return)
                view?.findViewById<RecyclerView>(R.id.rvMyClass)?.adapter = adapter
                try {
                    // An empty list hides myclass_main and shows lbl_empty in its place; a
                    // non-empty list reverses both.
                    if (classes.isEmpty()) {
                        view?.findViewById<LinearLayout>(R.id.myclass_main)!!.visibility = View.INVISIBLE
                        view?.findViewById<TextView>(R.id.lbl_empty)!!.visibility = View.VISIBLE
                    }else{
                        view?.findViewById<TextView>(R.id.lbl_empty)!!.visibility = View.INVISIBLE
                        view?.findViewById<LinearLayout>(R.id.myclass_main)!!.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                }

            } catch (e: NullPointerException) {
            }
        }

    // Opens the details page for classItem's id in content_frame and adds it to the back stack, so
    // Back returns to this list.
    override fun succesUpdate() {
        (activity ?: return).supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, DetailsClassFragment(classItem!!.id.toInt()),
                        "frag_details_class")
                .addToBackStack(null)
                .commit()
    }

    // A confirmed row opens details whatever its type. A reserved online or ondemand row first
    // asks through AssistantUpdateDialog, while a reserved row of any other type opens details at
    // once; other statuses do nothing.
    override fun onItemClick(data: Class) {
        classItem = data

        if ((data.status == "confirmed")) {
            succesUpdate()
        }else if (data.fitnessClass.classType == "ondemand" || data.fitnessClass.classType == "online"){
            if (data.status == "reserved"){
                AssistantUpdateDialog(requireActivity(), this).show()
            }
        }else if (data.status == "reserved") {
            succesUpdate()
        }
    }

    override fun onItemCancel(id: String?) {
        CancelDialog(requireActivity(), this, id).show()
    }

    override fun showMessage(message: String?) {
        val v = view ?: return
        // Anchored on myclass_main, the same layout loadData hides when the list is empty.
        showSnackMessage(v.findViewById<LinearLayout>(R.id.myclass_main), message!!)

        listener?.onLoadDataMyClass()
    }

    // CancelDialog hands back the id it was given in onItemCancel; a null id sends nothing.
    override fun onAccept(id: String?) {
        id?.let { presenter?.cancelMyLesson(it) }
    }

    override fun showInvalidSession() {
    }

    override fun showProgress() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing=true
    }

    override fun hideProgress() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing=false
    }


    // Runs from onViewCreated after presenter is set, so the swipe listener finds a presenter;
    // requireView would throw before the view exists.
    private fun setupRefreshLayout() {

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
            false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            presenter?.requestClass()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeColors(
                ContextCompat.getColor(requireActivity(), R.color.colorPrimary)
        )
    }

    fun updateClass(){
        presenter!!.requestClass()
    }


    // Sends the id of the row tapped last, which is the reserved online or ondemand class whose
    // dialog was accepted.
    override fun onAccept() {
        presenter!!.assistantMyLesson(classItem!!.id.toString())
    }

    override fun onItem(id: String?) {
    }


    interface OnLoadDataMyClass {
        fun onLoadDataMyClass()
    }
}
