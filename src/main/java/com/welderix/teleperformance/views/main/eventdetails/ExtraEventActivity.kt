/*
 * Shows the list of extras for one event, whose id arrives in the intent's "data" bundle under
 * "id". downloadData asks ApiClient for the event's extras. When the callback fires, it rebuilds
 * the list from the ExtraEvent rows in RealmManager that match that id and hands the list to
 * AdapterMenuExtra. Pull-to-refresh calls downloadData again, and isLoading blocks a second
 * request while one is running. A tap on row 0 opens InfoCityActivity, and a tap on any other row
 * opens OthersExtraActivity.
 */
package com.welderix.teleperformance.views.main.eventdetails

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.canShowData
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.models.ExtraEvent
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.adapters.AdapterMenuExtra

import kotlinx.android.synthetic.main.activity_extra_event.*

class ExtraEventActivity : AppCompatActivity(), View.OnClickListener, OnItemClickListener, RecyclerImpl {

    // Backs the adapter one-to-one, so onClickItem can index it directly by adapter position.
    private var menu = ArrayList<ExtraEvent>()
    // Holds -1 until onCreate reads the real id from the intent.
    private var idEvent = -1
    // Set before a request starts and cleared only in showResults.
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extra_event)
        // The intent must carry a "data" bundle; getBundleExtra returns null when it is missing,
        // and the getInt call then throws.
        idEvent = intent.getBundleExtra("data").getInt("id")

        btnBack.setOnClickListener(this)
        // Sets the layout manager before showResults assigns the first adapter.
        configureRecycler()

        downloadData()
    }

    override fun configureRecycler() {
        recyclerMenuExtra.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        refreshExtras.setOnRefreshListener {
            downloadData()
        }
    }

    override fun downloadData() {
        // Drops refresh requests that arrive while one is running, so the callback never rebuilds
        // the list twice at once.
        if (!isLoading) {
            isLoading = true
            refreshExtras.isRefreshing = true
            // The callback receives no data, so the list is read back from Realm once it fires.
            ApiClient(this).getExtras(idEvent.toString()) {
                if (canShowData()) {
                    // First entry is a placeholder (id -1) that opens the city info screen
                    menu = arrayListOf(ExtraEvent())
                    val filters = RealmManager.filter
                    // Matches extras on their "idEvent" field, for example idEvent 7 selects only
                    // the extras of event 7.
                    filters.add(Pair("idEvent", idEvent))
                    val extras = RealmManager.m.getItems(ExtraEvent::class.java, filters)
                    // Three stored extras give a list of four entries, with the placeholder at
                    // index 0.
                    menu.addAll(extras)
                    showResults()
                }
            }
        }
    }

    override fun showResults() {
        isLoading = false
        refreshExtras.isRefreshing = false
        // Builds a new adapter on each load instead of updating the existing one.
        recyclerMenuExtra.adapter = AdapterMenuExtra(menu, this)
    }

    override fun onClickItem(position: Int) {
        val item = menu[position]
        if (item.id == -1) {
            // Passes the event id rather than the item's id, because InfoCityActivity looks up an
            // Event by this value.
            lanch(InfoCityActivity::class.java, false, getBundle(idEvent))
        } else {
            lanch(OthersExtraActivity::class.java, false, getBundle(item.id))
        }
    }

    // Both target activities read this value under the "id" key.
    private fun getBundle(id: Int): Bundle {
        val bundle = Bundle()
        bundle.putInt("id", id)
        return bundle
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btnBack) {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        goBack()
    }
}
