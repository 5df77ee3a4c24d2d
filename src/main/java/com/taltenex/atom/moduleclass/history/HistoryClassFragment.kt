/*
 * Shows the user's class history in a swipe-refreshable list. On start and on every
 * pull-to-refresh it asks the presenter for classes. The presenter answers through loadData,
 * showProgress, hideProgress and showMessage. Before display, loadData filters the classes by the
 * online setting and swaps between the list and an empty label. Tapping a row opens feedback or
 * class details.
 */
package com.taltenex.atom.moduleclass.history

import android.content.Intent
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
import com.taltenex.atom.adapter.HistoryAdapter
import com.taltenex.atom.feedback.FeedbackActivity
import com.taltenex.atom.model.mylessons.Class
import com.taltenex.atom.moduleclass.detailsclass.DetailsClassFragment
import com.taltenex.atom.util.Settings
import com.taltenex.atom.util.showSnackMessage

class HistoryClassFragment : Fragment(), HistoryContract.View {
    /**
     * Created in onViewCreated. onStart dereferences it with !!, relying on the fragment lifecycle
     * running onViewCreated before onStart.
     */
    private var presenter: HistoryPresenter? = null
    private var adapter: HistoryAdapter? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = HistoryPresenter(this)
        setupRefreshLayout()
    }


    override fun onStart() {
        super.onStart()
        presenter!!.requestClass()
    }

    /**
     * When Settings.isOnline() is true, only classes whose type is "online" or "ondemand" are
     * kept; otherwise every class is kept. For example, types online, ondemand and other give two
     * rows online and three offline.
     */
    override fun loadData(data: MutableList<Class>) {
        val list = arrayListOf<Class>()
        if (Settings.isOnline()) {
            for (`class` in data) {
                if (`class`.fitnessClass.classType == "online" || `class`.fitnessClass.classType == "ondemand")
                    list.add(`class`)
            }
        } else{
            list.addAll(data)
        }
        // A new adapter is built on every delivery. If the fragment has no context, the adapter is
        // null and the list is cleared.
        adapter = context?.let { HistoryAdapter(list, it, this::onItemClick) }
        // A reply that arrives after the view is gone shows nothing.
        (view ?: return).findViewById<RecyclerView>(R.id.history_recycler)?.adapter = adapter


        // Reached only after the view check above. An empty filtered list hides the list container
        // and shows the empty label; a non-empty one does the reverse.
        if(list.isEmpty()){
            view!!.findViewById<LinearLayout>(R.id.history_main)?.visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.lbl_empty)?.visibility = View.VISIBLE
        } else{
            view!!.findViewById<TextView>(R.id.lbl_empty)?.visibility = View.INVISIBLE
            view!!.findViewById<LinearLayout>(R.id.history_main)?.visibility = View.VISIBLE
        }
    }

    override fun showProgress() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = true
    }

    override fun hideProgress() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }

    override fun showMessage(message: String?) {
        // Expects a non-null message; the snackbar is anchored to the list container, while the
        // view exists.
        showSnackMessage((view ?: return).findViewById<LinearLayout>(R.id.history_main), message!!)
    }

    override fun showInvalidSession() {

    }



    /**
     * Entries of type "class" open FeedbackActivity with their id as a string. Online or on-demand
     * classes that are not canceled open details in content_frame. That change goes on the back
     * stack, so Back returns here. Anything else ignores the tap.
     */
    fun onItemClick(data: Class) {
        if (data.type == "class") {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java)
                    .putExtra("isPr", true)
                    .putExtra("type", "class")
                    .putExtra("resourceId", data.id.toString()))
        } else if (data.fitnessClass.classType == "ondemand" || data.fitnessClass.classType == "online") {
            if (data.status != "canceled") {
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame,
                                DetailsClassFragment(data.id.toInt()), "frag_details_class")
                        .addToBackStack(null)
                        .commit()
            }
        }
    }


    private fun setupRefreshLayout(){
        // Runs from onViewCreated, so the view exists. The spinner starts off, and each pull
        // re-requests the classes through the presenter.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            presenter?.requestClass()
        }
        // Set colors to indicate the refresh progress
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeColors(ContextCompat.getColor(requireActivity(),
                R.color.colorPrimary))
    }
}
