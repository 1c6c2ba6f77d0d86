/*
 * Lists one event's schedule entries sorted ascending by fecha and opens a detail screen for a
 * tapped entry. onCreate reads the event id, sets up the recycler and downloads once; after that,
 * reloads come only from pull-to-refresh. downloadData asks ApiClient for the event's schedules,
 * then builds the list by reading realm rather than from the callback's argument. showResults then
 * switches between the list and the empty view. isLoading blocks a second refresh until
 * showResults clears it.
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
import com.welderix.teleperformance.models.ScheduleEvent
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.adapters.AdapterSchedules
import com.welderix.teleperformance.views.main.eventdetails.descriptions.ScheduleDetailActivity
import kotlinx.android.synthetic.main.activity_schedule_event.*

class ScheduleEventActivity : AppCompatActivity(), RecyclerImpl, View.OnClickListener, OnItemClickListener{
    /**
    * Variables Globales
    */
    private val realm = RealmManager.m
    private var eventId = 0
    private var schedules = ArrayList<ScheduleEvent>()

    /**
     * Variables de estado
     */
    private var isLoading = false

    /**
     * Ciclo de vida
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_event)
        // Bundle.getInt gives 0 if "id" is missing, which matches the field's default.
        eventId = intent.getBundleExtra("data").getInt("id")
        configureRecycler()
        // Data loads here only in onCreate, so returning from the detail screen does not refresh
        // the list.
        downloadData()
        btnBack.setOnClickListener(this)
    }

    /**
     * Métodos de RecyclerImpl
     */
    override fun configureRecycler() {
        recyclerSchedules.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        refreshSchedules.setOnRefreshListener { downloadData() }
    }

    override fun downloadData() {
        if(!isLoading) {
            refreshSchedules.isRefreshing = true
            isLoading = true
            // The callback's argument is not used; the list is read back from realm once the
            // request completes.
            ApiClient(this).getSchedulesFromEvent(eventId) {
                if (canShowData()) {
                    val filter = ArrayList<Pair<String, Any>>()
                    // A single filter pair that keeps only rows whose evento_id equals this event,
                    // so eventId 7 keeps entries with evento_id 7.
                    filter.add(Pair("evento_id", eventId))
                    schedules = ArrayList(realm.getItems(ScheduleEvent::class.java, filter)
                            .sortedBy { it.fecha })
                    showResults()
                }
            }
        }
    }

    override fun showResults() {
        refreshSchedules.isRefreshing = false
        if(schedules.isEmpty()){
            recyclerSchedules.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }else{
            recyclerSchedules.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            recyclerSchedules.adapter = AdapterSchedules(schedules, this, this)
            recyclerSchedules.scheduleLayoutAnimation()
        }
        // isLoading is cleared only here, so a refresh cannot start until results have been shown.
        isLoading = false
    }

    /**
     * Interfaces
     */
    override fun onClickItem(position: Int) {
        val b = Bundle()
        // Only the schedule's id is passed, and ScheduleDetailActivity receives it under "id".
        b.putInt("id", schedules[position].id)
        lanch(ScheduleDetailActivity::class.java, false, b)
    }

    override fun onClick(p0: View?) {
        // Only btnBack is handled; clicks from any other view match no branch and do nothing.
        when(p0?.id){
            R.id.btnBack -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        goBack()
    }
}
