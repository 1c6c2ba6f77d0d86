/*
 * Shows the documents of one event in a two-column grid that can be pulled to refresh, and opens a
 * document when its item is tapped. The event id travels in the arguments bundle from getInstance
 * to onViewCreated, which sets up the grid and then starts the first download. downloadData and
 * showResults share the isLoading flag: downloadData sets it and shows the spinner, the API
 * callback stores the list, and showResults hides the spinner, switches between the empty view and
 * the grid, and clears the flag.
 */
package com.welderix.teleperformance.views.main.eventdetails.memories

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.openLink
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.views.adapters.AdapterDocuments
import kotlinx.android.synthetic.main.fragment_documents.*

class FragmentDocuments : Fragment(), RecyclerImpl {

    companion object {
        /**
         * Stores the id under "id", the same key onViewCreated reads back.
         */
        fun getInstance(id: String): FragmentDocuments {
            val f = FragmentDocuments()
            val b = Bundle()
            b.putString("id", id)
            f.arguments = b
            return f
        }
    }

    private var isLoading = false
    // Stays "-1" when the fragment has no arguments.
    private var eventId = "-1"
    private var itemsDocuments = arrayListOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = container?.inflate(R.layout.fragment_documents)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(arguments != null) {
            // Arguments built by getInstance always contain "id", so this assertion holds for
            // fragments created there.
            eventId = arguments?.getString("id")!!
        }

        configureRecycler()
        downloadData()
    }

    override fun configureRecycler() {
        recyclerDocs.layoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
        refreshDocuments.setOnRefreshListener { downloadData() }
    }

    override fun downloadData() {
        // A pull to refresh while a request is running is ignored, so only one request runs at a
        // time.
        if(!isLoading) {
            refreshDocuments.isRefreshing = true
            isLoading = true

            context?.let {
                ApiClient(it).getDocuemtnsFromEvent(eventId) {
                    _, items ->
                    if(context != null) {
                        itemsDocuments = items
                        showResults()
                    }
                }
            }
        }
    }

    override fun showResults() {
        refreshDocuments.isRefreshing = false

        if (itemsDocuments.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            recyclerDocs.visibility =  View.GONE
        } else {
            emptyView.visibility = View.GONE
            recyclerDocs.visibility =  View.VISIBLE
            // A new adapter is built for every result with the current list, and the value its
            // click callback reports is passed to openLink on the hosting activity.
            recyclerDocs.adapter = AdapterDocuments(itemsDocuments, { (activity as Activity).openLink(it) })
            recyclerDocs.scheduleLayoutAnimation()
        }

        // Cleared only here, after the views are updated, so the next download can start.
        isLoading = false
    }
}
