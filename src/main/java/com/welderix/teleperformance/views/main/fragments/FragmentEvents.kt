/*
 * Lists every event stored for the signed-in user and opens a detail screen for the tapped one.
 * onViewCreated names the section for the host, sets up the vertical list and pull-to-refresh,
 * then calls downloadData. That asks the API client for all events by the saved user email, and
 * its callback rebuilds the list and calls showResults. downloadData sets isLoading and only
 * showResults clears it, so a refresh during a pending request is ignored.
 */
package com.welderix.teleperformance.views.main.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.implementables.OnFragmentChange
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.models.Event
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.adapters.AdapterEvents
import com.welderix.teleperformance.views.main.eventdetails.EventDetailsActivity
import kotlinx.android.synthetic.main.fragment_events.*

class FragmentEvents : Fragment(), RecyclerImpl, OnItemClickListener {
    private var listener: OnFragmentChange? = null
    private var events = ArrayList<Event>()
    private var isLoading = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement OnFragmentChange or this cast throws on attach.
        listener = context as OnFragmentChange
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_events)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onFragmentSelected("Events")
        configureRecycler()
        downloadData()
    }

    override fun configureRecycler() {
        recyclerEvents.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        refreshEvents.setOnRefreshListener { downloadData() }
    }

    override fun downloadData() {
        if (!isLoading) {
            refreshEvents.isRefreshing = true
            isLoading = true
            context?.let {context ->
                ApiClient(context).getAllEvents(AppConfig(context).userEmail){
                    // The lambda's context parameter shadows the property, so this.context reads
                    // the fragment's current context; it is null once the fragment is detached,
                    // and the UI work below, including requireContext, would then fail.
                    if (this.context != null) {
                        // The list is read from the local Realm store, not from the callback, and
                        // copied into a plain list so the positions used by onClickItem match the
                        // adapter's rows.
                        events = ArrayList(RealmManager.m.getItems(Event::class.java))
                        showResults()
                    }
                }
            }
        }
    }

    override fun showResults() {
        refreshEvents.isRefreshing = false
        if (events.isEmpty()) {
            recyclerEvents.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerEvents.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            // A new adapter is built on each load from the freshly copied list, so after a refresh
            // that yields 3 events the list shows exactly those 3 rows.
            recyclerEvents.adapter = AdapterEvents(events, this@FragmentEvents, requireContext())
            recyclerEvents.scheduleLayoutAnimation()
        }
        isLoading = false
    }

    override fun onClickItem(position: Int) {
        println("FragmentEvents.onClickItem --> $position")
        val b = Bundle()
        // The position comes from the adapter over this same list, and the event id travels to the
        // details screen under the key "id".
        b.putInt("id", events[position].id)
        activity?.lanch(EventDetailsActivity::class.java, false, b)
    }
}
