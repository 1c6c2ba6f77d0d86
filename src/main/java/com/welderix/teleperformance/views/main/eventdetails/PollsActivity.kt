/*
 * Shows one event's polls in a pull-to-refresh list and opens the answer screen for a tapped poll.
 * onCreate reads the event id and sets up the recycler, and every onResume calls downloadData. The
 * download callback stores the list and hands off to showResults. The isLoading flag is set before
 * the request and cleared in showResults, so a second download cannot start while one is pending.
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
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.models.Poll
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.views.adapters.AdapterPolls
import com.welderix.teleperformance.views.main.eventdetails.pollsAnswers.AnswerPollsActivity
import kotlinx.android.synthetic.main.activity_polls.*

class PollsActivity : AppCompatActivity(), RecyclerImpl{
    /**
     * Variables Globales
     */
    //Id del evento
    private var idEvent = -1
    private var polls = ArrayList<Poll>()

    /**
     * Variables de estado
     */
    private var isLoading = false

    /**
     * Ciclo de vida
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_polls)
        // Bundle.getInt returns 0 when "id" is absent, so the -1 default above only lasts until
        // this line runs.
        idEvent = intent.getBundleExtra("data").getInt("id")
        btnBack.setOnClickListener { onBackPressed() }
        configureRecycler()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the list is fetched again after
        // AnswerPollsActivity closes.
        downloadData()
    }

    /**
     * Métodos de RecyclerImpl
     */
    override fun configureRecycler() {
        recyclerPolls.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        refreshPolls.setOnRefreshListener { downloadData() }
    }

    override fun downloadData() {
        if(!isLoading) {
            isLoading = true
            refreshPolls.isRefreshing = true
            // Both the list and the empty view stay hidden while the request is in flight;
            // showResults decides which one to reveal.
            recyclerPolls.visibility = View.GONE
            emptyView.visibility = View.GONE
            // The current user's email is sent with the event id, and results are applied only
            // when canShowData allows it.
            ApiClient(this).getPolls(idEvent, AppConfig(this).userEmail) { polls ->
                if (canShowData()) {
                    this.polls = polls
                    showResults()
                }
            }
        }
    }

    override fun showResults() {
        isLoading = false
        refreshPolls.isRefreshing = false
        if(polls.isEmpty()){
            recyclerPolls.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }else{
            recyclerPolls.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            recyclerPolls.adapter = AdapterPolls(polls) { position ->
                val b = Bundle()
                // The tapped Poll is passed whole as a Serializable under "poll", not by its id.
                b.putSerializable("poll", polls[position])
                lanch(AnswerPollsActivity::class.java, false, b)
            }
        }
    }

    /**
     * Otros
     */
    override fun onBackPressed() {
        goBack()
    }
}
