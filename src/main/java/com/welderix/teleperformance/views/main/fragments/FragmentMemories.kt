/*
 * Shows the memories section: once its view exists it only reports "Memories" as the current
 * section to the host. The recycler methods have empty bodies, so nothing is loaded here, and a
 * tapped item opens the memories screen with no extras, whatever its position.
 */
package com.welderix.teleperformance.views.main.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.implementables.OnFragmentChange
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.views.main.eventdetails.memories.MemoriesEventActivity

class FragmentMemories : Fragment(), RecyclerImpl, OnItemClickListener {
    private var listener: OnFragmentChange? = null
    private var events = ArrayList<Pair<String, Int>>()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement OnFragmentChange, or this cast throws on attach.
        listener = context as OnFragmentChange
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_memories)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onFragmentSelected("Memories")
    }

    override fun configureRecycler() {
    }

    override fun downloadData() {
    }

    override fun showResults() {
    }

    override fun onClickItem(position: Int) {
        println("FragmentMemories.onClickItem --> $position")
        // The position is only printed; it is not passed to the opened activity.
        activity?.lanch(MemoriesEventActivity::class.java)
    }
}
