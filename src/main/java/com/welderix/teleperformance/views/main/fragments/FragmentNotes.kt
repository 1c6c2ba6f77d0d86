/*
 * Shows the notes kept in local Realm storage as a vertical list grouped under their titles, or an
 * empty view when there are none. After the view is created it reports its title to the host, then
 * sets up the list and pull-to-refresh. Every resume and every pull calls downloadData, which runs
 * showResults straight away unless a load is already marked in progress. showResults builds a flat
 * list of title strings and notes, and a tap on a note opens CrudNoteActivity with that note's id.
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
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.implementables.OnFragmentChange
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.models.NoteEvent
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.adapters.AdapterNotes
import com.welderix.teleperformance.views.main.notes.CrudNoteActivity

import io.realm.RealmResults
import kotlinx.android.synthetic.main.fragment_notes.*

class FragmentNotes : Fragment(), RecyclerImpl {

    private var listener: OnFragmentChange? = null
    // Set by downloadData and cleared at the end of showResults, so a second refresh cannot start
    // a load while one is running.
    private var isLoading: Boolean = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement OnFragmentChange, or this cast throws.
        listener = context as OnFragmentChange
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_notes)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onFragmentSelected("My notes")
        configureRecycler()
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment comes back to the front, so notes added or changed on
        // another screen show up.
        downloadData()
    }

    override fun configureRecycler() {
        recyclerNotes.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        refreshNotes.setOnRefreshListener {
            downloadData()
        }
    }

    override fun downloadData() {
        if (!isLoading){
            // The spinner is switched on here and off again at the start of showResults, because
            // the local query runs synchronously.
            refreshNotes.isRefreshing = true
            isLoading = true
            showResults()
        }
    }

    override fun showResults() {
        refreshNotes.isRefreshing = false
        val notes : RealmResults<NoteEvent> = RealmManager.m.getItems(NoteEvent::class.java)
        if (notes.isEmpty()){
            recyclerNotes.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerNotes.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            // The list mixes String headers and NoteEvent rows, so the adapter has to tell them
            // apart by type.
            val items : ArrayList<Any> = createNoteSections(notes)
            recyclerNotes.adapter = AdapterNotes(items) {
                // The adapter passes back the tapped note's id, which is sent to the editor under
                // the "id" key.
                id -> val b = Bundle()
                b.putInt("id", id)
                activity?.lanch(CrudNoteActivity::class.java, false, b)
            }
            recyclerNotes.scheduleLayoutAnimation()
        }
        isLoading = false
    }

    // Builds a list of each title followed by the notes that have that title
    private fun createNoteSections(n : RealmResults<NoteEvent>) : ArrayList<Any>{
        // Example: notes titled B, A, B sort to A, B, B, which gives titles [A, B] and items [A,
        // noteA, B, noteB1, noteB2].
        val notesSorted = n.sort("titleEvent")
        val titles = ArrayList<String>()
        val notes = ArrayList<NoteEvent>()
        val items = ArrayList<Any>()
        notesSorted.forEach {
            if (!titles.contains(it.titleEvent)){
                titles.add(it.titleEvent)
            }
            notes.add(it)
        }
        titles.forEach {
            if (!items.contains(it)){
                items.add(it)
            }
            // Goes over every note for each title, so notes keep their sorted order inside each
            // section.
            notes.forEach { t ->
                if (t.titleEvent == it) {
                    items.add(t)
                }
            }
        }
        return items
    }
}
