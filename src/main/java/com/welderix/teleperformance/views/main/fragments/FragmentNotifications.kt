/*
 * Lists the current user's notifications. ApiClient is asked to fetch them for the email stored in
 * AppConfig, and then every Notification stored in Realm is read and shown, or an empty view if
 * there are none. A load starts once when the view is created and again on each pull-to-refresh.
 * isLoading blocks overlapping requests until showResults clears it. Tapping a row opens
 * NotificationDetailActivity.
 */
package com.welderix.teleperformance.views.main.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.implementables.OnFragmentChange
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.models.Notification
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.adapters.AdapterNotifications
import com.welderix.teleperformance.views.main.notificationdetails.NotificationDetailActivity

import io.realm.RealmResults
import kotlinx.android.synthetic.main.fragment_notifications.*

class FragmentNotifications : Fragment(), RecyclerImpl, OnItemClickListener {

    private var listener: OnFragmentChange? = null
    private var isLoading: Boolean = false
    // Filled in the API callback and read by showResults, so it holds whatever was stored at the
    // last completed load.
    private var items : ArrayList<Notification> = ArrayList()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        listener = context as OnFragmentChange
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_notifications)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onFragmentSelected("Notifications")
        configureRecycler()
        downloadData()
    }

    override fun configureRecycler() {
        recyclerNotifications.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        refreshNotifications.setOnRefreshListener { downloadData() }
    }

    override fun downloadData() {
        if (!isLoading){
            refreshNotifications.isRefreshing = true
            isLoading = true
            // Nothing is requested while the fragment has no context, because both ApiClient and
            // AppConfig need one.
            context?.let {
                val api = ApiClient(it)
                api.getNotifications(AppConfig(it).userEmail){ success: Boolean ->
                    context?.let {
                        val notis : RealmResults<Notification> = RealmManager.m.getItems(Notification::class.java)
                        // Copies the query results into a plain ArrayList for the adapter.
                        items = ArrayList(notis)
                        showResults()
                    }
                }
            }
        }
    }

    override fun showResults() {
        // Stops the pull-to-refresh spinner that downloadData started.
        refreshNotifications.isRefreshing = false
        if (items.isEmpty()){
            recyclerNotifications.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerNotifications.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            // A new adapter is built on every load, with this fragment as its click listener.
            recyclerNotifications.adapter = AdapterNotifications(items, this)
            recyclerNotifications.scheduleLayoutAnimation()
        }
        isLoading = false
    }

    override fun onClickItem(position: Int) {
        activity?.lanch(NotificationDetailActivity::class.java)
    }
}
