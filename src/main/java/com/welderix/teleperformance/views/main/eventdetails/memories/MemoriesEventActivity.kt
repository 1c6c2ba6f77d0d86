/*
 * Hosts an event's memories in two swipeable tabs, with photos first and documents second, each
 * backed by a fragment that receives the event id. onCreate reads the id from the "data" bundle of
 * the intent and passes it as a string to both fragments. Each tab gets a custom view with an icon
 * and a title. A tab listener recolours those views as the selection moves: white for the selected
 * tab and black30 for the other. Both the back button and the system back press go through
 * onBackPressed to goBack.
 */
package com.welderix.teleperformance.views.main.eventdetails.memories

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.Colors
import com.welderix.teleperformance.views.adapters.FragmentStatePagerAdapter
import kotlinx.android.synthetic.main.activity_memories_event.*

class MemoriesEventActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_memories_event)

        // Get data from intent
        val id = intent.getBundleExtra("data").getInt("id")

        // Set listeners
        btnBack.setOnClickListener(this)

        // Create pager fragment
        createPagerFragments(id.toString())
    }

    private fun createPagerFragments(eventId: String) {
        // Create fragments

        val fragments = ArrayList<Fragment>()
        // The order of this list sets the tab positions, gallery at 0 and documents at 1, and the
        // getTabAt calls below rely on that order.
        fragments.add(FragmentGallery.getInstance(eventId))
        fragments.add(FragmentDocuments.getInstance(eventId))

        // Configuring view pager

        pagerMemories.adapter = FragmentStatePagerAdapter(fragments, supportFragmentManager)
        // Creating tab layout
        tabMemories.setupWithViewPager(pagerMemories)

        // Set the custom tab views, with the first tab selected
        tabMemories.getTabAt(0)?.customView = getTabView(R.drawable.icn_memories_gallery,R.string.galerry, true)
        // These are set after setupWithViewPager because that call replaces the tabs with ones
        // built from the adapter, so custom views set earlier would be lost.
        tabMemories.getTabAt(1)?.customView = getTabView(R.drawable.icn_memories_documents,R.string.documents, false)

        // On tab selection change modify the tab styles
        tabMemories.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            // Reselecting a tab keeps its current colours.
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) { toggleItemTab(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) { toggleItemTab(tab, true) }
        })
    }

    @SuppressLint("InflateParams")
    private fun getTabView(withImage: Int, withTitle: Int, isSelected: Boolean): View {
        // Inflated with no parent, which is what the lint suppression covers.
        val v = LayoutInflater.from(this).inflate(R.layout.item_memories_tab, null)
        val txt: TextView = v.findViewById(R.id.txtItemMemory)
        txt.text = getString(withTitle)
        val img: ImageView = v.findViewById(R.id.imgItemMemory)
        img.setImageResource(withImage)
        colorToTabItem(txt, img, isSelected)
        return v
    }

    // A null tab or a tab without a custom view leaves nothing changed, because every lookup here
    // is null-safe.
    private fun toggleItemTab(tab: TabLayout.Tab?, isSelected: Boolean) {
        val v = tab?.customView
        val txt = v?.findViewById<TextView>(R.id.txtItemMemory)
        val img = v?.findViewById<ImageView>(R.id.imgItemMemory)
        colorToTabItem(txt, img, isSelected)
    }

    private fun colorToTabItem(txtView: TextView?, imgView: ImageView?, isSelected: Boolean) {
        if(isSelected) {
            txtView?.setTextColor(Colors.withe)
            imgView?.setColorFilter(Colors.withe)
        } else {
            txtView?.setTextColor(Colors.black30)
            imgView?.setColorFilter(Colors.black30)
        }
    }

    override fun onClick(p0: View?) {
        // Only btnBack is handled; clicks from any other view do nothing.
        when(p0?.id) {
            R.id.btnBack -> onBackPressed()
        }
    }

    override fun onBackPressed() { goBack() }

}
