/*
 * Shows the agenda entries of one schedule as a vertical list and opens a detail screen for the
 * tapped entry. onCreate reads the schedule id from the "data" bundle, sets up the list and
 * pull-to-refresh, and then starts a download. downloadData and showResults share the isLoading
 * flag: the first sets it and the second clears it, so a refresh made while a request is pending
 * is ignored. The sorted items list backs both the adapter and onClickItem, so any position the
 * adapter reports indexes straight into it.
 */
package com.welderix.teleperformance.views.main.eventdetails.agenda

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.canShowData
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.models.Agenda
import com.welderix.teleperformance.views.adapters.AdapterAgenda
import kotlinx.android.synthetic.main.activity_agenda.*

class AgendaActivity : AppCompatActivity(), RecyclerImpl, OnItemClickListener {

    // Holds -1 until onCreate reads the id from the intent bundle.
    private var scheduleId = -1
    private var items = ArrayList<Agenda>()
    // Cleared only at the end of showResults, after the views have been updated.
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agenda)

        scheduleId = intent.getBundleExtra("data").getInt("id")
        btnBack.setOnClickListener { onBackPressed() }

        configureRecycler()
        downloadData()
    }

    override fun configureRecycler() {
        recyclerAgenda.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        refreshAgenda.setOnRefreshListener { downloadData() }
    }

    override fun downloadData() {
        // A second pull-to-refresh during a pending request does nothing.
        if (!isLoading) {
            refreshAgenda.isRefreshing = true
            isLoading = true

            ApiClient(this).getAgenda(scheduleId) {
                if (canShowData()) {
                    // Entries are shown ordered by start time
                    items = ArrayList(it.sortedWith(compareBy(Agenda::hora_inicio)))
                    showResults()
                }
            }
        }
    }

    // The empty view and the list are toggled so that exactly one of them is visible.
    override fun showResults() {
        refreshAgenda.isRefreshing = false

        if (items.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            recyclerAgenda.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            recyclerAgenda.visibility = View.VISIBLE

            // A new adapter is built over the current items on every load, so positions passed
            // back to onClickItem match this list.
            recyclerAgenda.adapter = AdapterAgenda(items, this, this)
            recyclerAgenda.scheduleLayoutAnimation()
        }

        isLoading = false
    }

    // position indexes items, the same list the adapter was given.
    override fun onClickItem(position: Int) {
        val agenda = items[position]

        // These keys are the ones AgendaDetailsActivity reads back from its bundle.
        val b = Bundle()
        b.putString("titulo", agenda.titulo)
        b.putString("descripcion", agenda.descripcion)
        b.putString("hora_inicio", agenda.hora_inicio)
        b.putString("hora_fin", agenda.hora_fin)
        b.putString("foto", agenda.foto)

        lanch(AgendaDetailsActivity::class.java, false, b)
    }

    override fun onBackPressed() {
        goBack()
    }
}
