/*
 * Lists notifications and lets the user pull to refresh them. A NotificationPresenter created in
 * onViewCreated drives loading: onStart and each swipe call requestNotification, the presenter
 * turns the spinner on, then loadData builds a fresh NotificationAdapterV2 and hideProgress stops
 * the spinner. Tapping a row sends that entry's member notification id back through the presenter
 * to record it as seen. onResume restyles the host HomeActivity's app bar and title.
 */
package com.taltenex.atom.notification

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.taltenex.atom.R
import com.taltenex.atom.home.HomeActivity
import com.taltenex.atom.model.notificationv2.NotificationV2
import com.taltenex.atom.model.notificationv2.Notifications

import java.util.Objects

class NotificationFragmentV2 : Fragment(), NotificationContract.View {

    private var adapter: NotificationAdapterV2? = null
    private var presenter: NotificationPresenter? = null

    fun newInstance() =
        NotificationFragmentV2().apply {
            arguments = Bundle().apply {
            }
        }

    /**
     * Hides three host menu entries while this screen is shown; this only runs because onCreate
     * calls setHasOptionsMenu(true).
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.optAddWod).isVisible = false
		menu.findItem(R.id.optRecord).isVisible = false
        menu.findItem(R.id.optAddBand).isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notifications_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist before onStart dereferences it with !!, and onViewCreated runs
        // earlier in the lifecycle, so the order holds.
        presenter = NotificationPresenter(this)
        setupRefreshLayout()
    }

    override fun onStart() {
        super.onStart()
        presenter!!.requestNotification()
    }

    override fun onResume() {
        super.onResume()
        (Objects.requireNonNull(activity) as HomeActivity).appbar.setBackgroundColor(Color.WHITE)
        (Objects.requireNonNull(activity) as HomeActivity).changeTitleWindowColor(Color.BLACK)
        setTitle(getString(R.string.title_notification))
    }

    fun setTitle(title: String) {
        (Objects.requireNonNull(activity) as HomeActivity).changeTitleWindow(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Uses view!!, so it may only run once onCreateView has returned a view, as it does from
     * onViewCreated.
     */
    private fun setupRefreshLayout() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener { presenter?.requestNotification() }
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(
            ContextCompat.getColor(
                activity!!,
                R.color.colorPrimary
            )
        )
    }

    override fun hideProgress() {
        hideSwipe()
    }

    override fun showProgress() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
    }

    override fun showInvalidSession() {
    }

    override fun showMessage(message: String?) {
    }

    /**
     * A new adapter is built on every load, so each refresh rebinds the whole list from the new
     * data.
     */
    override fun loadData(data: NotificationV2) {
        adapter = NotificationAdapterV2(data, { onItemClick(it) })
        // If the view is already gone when data arrives, the ?. chain skips attaching the adapter.
        view?.findViewById<RecyclerView>(R.id.recyclerViewNotifications)?.adapter = adapter
    }

    fun onItemClick(data: Notifications) {
        // Uses the first member notification's id, the same entry the adapter just marked seen.
        presenter!!.notificationSeen(data.memberNotification[0].id)
    }

    private fun hideSwipe() {
        // Unlike showProgress, this tolerates a missing view, so a response that arrives after the
        // view is destroyed changes nothing.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
    }
}
