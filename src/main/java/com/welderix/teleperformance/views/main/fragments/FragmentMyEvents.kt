/*
 * Lists the events the signed-in user is registered for and opens details for a tapped one. The
 * view setup triggers downloadData, the API callback rebuilds the list from local storage, and
 * showResults swaps between the list and the empty view. isLoading blocks overlapping refreshes
 * until showResults clears it.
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
import kotlinx.android.synthetic.main.fragment_my_events.*

class FragmentMyEvents : Fragment(), RecyclerImpl, OnItemClickListener {
    private var listener: OnFragmentChange? = null
    private var events = ArrayList<Event>()
    private var isLoading = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Requires a host implementing OnFragmentChange; otherwise the cast throws.
        listener = context as OnFragmentChange
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_my_events)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onFragmentSelected("My events")
        configureRecycler()
        downloadData()
    }

    override fun configureRecycler() {
        recyclerMyEvents.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        refreshMyEvents.setOnRefreshListener { downloadData() }
    }

    override fun downloadData() {
        if (!isLoading) {
            refreshMyEvents.isRefreshing = true
            isLoading = true
            context?.let {context ->
                ApiClient(context).getAllUserEvents(AppConfig(context).userEmail){
                    // Skips the update once the fragment is detached, since the views and
                    // requireContext need an attached fragment.
                    if (this.context != null) {
                        // After the user-events request, the stored events are filtered to those
                        // with isRegistered true and copied into a plain list; for example 5
                        // stored events of which 2 are registered give a 2-row list.
                        events = ArrayList(RealmManager.m.getItems(Event::class.java).where().equalTo("isRegistered", true).findAll())
                        showResults()
                    }
                }
            }
        }
    }

    override fun showResults() {
        refreshMyEvents.isRefreshing = false
        if (events.isEmpty()) {
            recyclerMyEvents.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerMyEvents.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            recyclerMyEvents.adapter = AdapterEvents(events, this, requireContext())
            recyclerMyEvents.scheduleLayoutAnimation()
        }

        isLoading = false
    }

    override fun onClickItem(position: Int) {
        val b = Bundle()
        // Position indexes the same list the adapter was built from; the chosen event's id goes to
        // the details screen as "id".
        b.putInt("id", events[position].id)
        activity?.lanch(EventDetailsActivity::class.java, false, b)
    }
}
