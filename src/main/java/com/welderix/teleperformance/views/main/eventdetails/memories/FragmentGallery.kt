/*
 * Shows the photos of one event in a four-column grid that can be pulled to refresh, and opens a
 * full-screen viewer at the tapped photo. onViewCreated reads the event id from the arguments set
 * by getInstance, configures the grid, and then starts the first download. The isLoading flag, set
 * in downloadData and cleared at the end of showResults, keeps requests to one at a time. The API
 * callback stores the list and calls showResults only while the fragment still has a context.
 */
package com.welderix.teleperformance.views.main.eventdetails.memories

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
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.views.adapters.AdapterGallery
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.android.synthetic.main.fragment_gallery.*

class FragmentGallery : Fragment(),RecyclerImpl {

    companion object {
        fun getInstance(id: String): FragmentGallery {
            val f = FragmentGallery()
            val b = Bundle()
            b.putString("id", id)
            f.arguments = b
            return f
        }
    }

    private var isLoading = false
    // Used unchanged when no arguments are set.
    private var eventId = "-1"
    private var itemsGallery: ArrayList<String> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = container?.inflate(R.layout.fragment_gallery)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(arguments != null) {
            eventId = arguments?.getString("id")!!
        }

        configureRecycler()
        downloadData()
    }

    override fun configureRecycler() {
        // Four columns, scrolling vertically, not reversed.
        recyclerGallery.layoutManager = GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false)
        refreshGallery.setOnRefreshListener { downloadData() }
    }

    override fun downloadData() {
        if(!isLoading) {
            refreshGallery.isRefreshing = true
            isLoading = true

            context?.let {
                ApiClient(it).getMemoriesFromEvent(eventId) {
                    _, items ->
                    if(context != null) {
                        itemsGallery = items
                        showResults()
                    }
                }
            }
        }
    }

    override fun showResults() {
        refreshGallery.isRefreshing = false

        if (itemsGallery.isEmpty()) {
            recyclerGallery.visibility =  View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerGallery.visibility =  View.VISIBLE
            emptyView.visibility = View.GONE
            // The adapter reports the tapped position, and the viewer opens over the whole list
            // starting there; for example, index 2 shows the third photo first.
            recyclerGallery.adapter = AdapterGallery(itemsGallery, {
                // itemsGallery is read when the tap happens, so the viewer shows the list stored
                // by the most recent showResults.
                index ->
                ImageViewer.Builder(context, itemsGallery.toArray())
                        .setStartPosition(index)
                        .hideStatusBar(true)
                        .allowSwipeToDismiss(true)
                        .allowZooming(true)
                        .show()
            })
            recyclerGallery.scheduleLayoutAnimation()
        }

        // Cleared only after the views are updated, which lets the next refresh through.
        isLoading = false
    }
}
