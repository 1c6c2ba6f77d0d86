/*
 * Shows the about screen: after its view is created it reports "About" to the host, routes four
 * social buttons to one click handler, hooks the page indicator to the info pager and loads a
 * bundled HTML page after a short delay. A click maps the button id to a fixed profile address and
 * opens it through the activity, printing any failure.
 */
package com.welderix.teleperformance.views.main.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.openLink
import com.welderix.teleperformance.implementables.OnFragmentChange
import com.welderix.teleperformance.views.adapters.FragmentStatePagerAdapter
import kotlinx.android.synthetic.main.fragment_about.*

class FragmentAbout : Fragment(), View.OnClickListener {
    private var listener: OnFragmentChange? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement OnFragmentChange; any other host makes this cast throw
        // when the fragment attaches.
        listener = context as OnFragmentChange
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_about)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onFragmentSelected("About")
        btnLinked.setOnClickListener(this)
        btnFacebook.setOnClickListener(this)
        btnTw.setOnClickListener(this)
        btnInsta.setOnClickListener(this)
        showAbout()
    }

    private fun showAbout(){
        val images = ArrayList<Int>()
        pagerInfo.adapter = FragmentStatePagerAdapter(images,childFragmentManager)
        pagerIndicator.setViewPager(pagerInfo)
        // Loads the local about page shortly after the view is set up
        Handler().postDelayed({
            // The safe call skips the load if the web view can no longer be found when the delay
            // ends.
            webAbout?.loadUrl("file:///android_asset/aboutus.html")
        }, 200)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnFacebook -> openSocial("https://www.facebook.com/teleperformance.mx/?brand_redir=181484278532115")
            R.id.btnTw -> openSocial("https://twitter.com/Teleperformance")
            R.id.btnInsta -> openSocial("https://www.instagram.com/teleperformance.mx/")
            R.id.btnLinked -> openSocial("https://www.linkedin.com/company/teleperformance")
        }
    }

    private fun openSocial(url: String) {
        try {
            // Without an attached activity this cast throws; the catch below turns that into a
            // printed stack trace rather than a crash.
            val act = activity as Activity
            act.openLink(url)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
