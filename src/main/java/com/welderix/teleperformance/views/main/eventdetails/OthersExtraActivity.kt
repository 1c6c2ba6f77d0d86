/*
 * Shows the details of one ExtraEvent, whose id comes from the intent's "data" bundle. onCreate
 * only sets up the layout and back button. onPostCreate scales the card down and, 200 ms later,
 * loads the matching ExtraEvent from RealmManager. It then fills in the title, an HTML description
 * and an image pager with its page indicator.
 */
package com.welderix.teleperformance.views.main.eventdetails

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.scaleToDown
import com.welderix.teleperformance.models.ExtraEvent
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.adapters.FragmentStatePagerAdapter
import com.welderix.teleperformance.views.main.fragments.FragmentPagerImages

import kotlinx.android.synthetic.main.activity_others_extra.*

class OthersExtraActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_others_extra)
        btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The scale is applied right away, before any content is loaded.
        cardOtherInfo.scaleToDown()
        val id = intent.getBundleExtra("data").getInt("id")
        // A Handler with no arguments uses the current main-thread looper, so showDetails runs on
        // the UI thread after the delay.
        Handler().postDelayed({
            showDetails(id)
        }, 200)
    }

    private fun showDetails(id: Int) {
        val filters = RealmManager.filter
        filters.add(Pair("id", id))
        // If no row matches the id, nothing is filled in and the views keep their layout defaults.
        RealmManager.m.getItem(ExtraEvent::class.java, filters)?.let { data ->
            txtTitleOther.text = data.nombre
            // Loads the description as HTML with UTF-8 declared in the MIME type, so the encoding
            // argument is left null.
            txtDescriptExtra.loadData(data.description, "text/html; charset=UTF-8", null)
            // Creates one FragmentPagerImages per image, in the same order as data.images.
            val adapter = FragmentStatePagerAdapter(ArrayList(data.images.map {
                FragmentPagerImages.getInstance(it)
            }), supportFragmentManager)
            pagerInfo.adapter = adapter
            // Comes after the adapter is assigned, so the indicator can read the page count.
            pagerIndicator.setViewPager(pagerInfo)
        }
    }

    override fun onBackPressed() {
        goBack()
    }
}
