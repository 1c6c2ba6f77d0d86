package com.welderix.teleperformance.views.main

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.addCloseListener
import com.welderix.teleperformance.extensions.addToken
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.extensions.logOutAndExit
import com.welderix.teleperformance.extensions.showFragment
import com.welderix.teleperformance.implementables.Completion
import com.welderix.teleperformance.implementables.OnFragmentChange
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.models.Menu
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.views.adapters.AdapterMenu
import com.welderix.teleperformance.views.main.video.VideoActivity
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), OnItemClickListener, OnFragmentChange {

    private val config: AppConfig by lazy { AppConfig(this) }
    // The order here fixes the adapter positions that onClickItem passes to pushSelectedView, and
    // index 0 (EVENTS) is the home screen that back navigation returns to.
    private val menu by lazy {
        arrayListOf(Menu.EVENTS, Menu.MYEVENTS, Menu.ABOUT, Menu.NOTES, Menu.RA, Menu.NOTIFICATIONS, Menu.PROFILE, Menu.LOGOUT)
    }
    // Only fragment items update this, so choosing LOGOUT or RA keeps the previous screen as
    // current. It starts at 0, so EVENTS is shown first.
    private var lastItemSelected = 0

    /** Override method in order to initialize the layout.*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    /** Override method to show the first fragment and add the token.*/
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        addToken()
        configureMenu()
        // The menu is configured before the first fragment is pushed.
        pushSelectedView(lastItemSelected)
    }

    /** Override method to play the video.*/
    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity returns to the foreground, so the video is launched
        // again until config.isVideoShown becomes true.
        if (!config.isVideoShown) lanch(VideoActivity::class.java)
    }

    /** A method in order to configure the side panel.*/
    private fun configureMenu() {
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerMenu.layoutManager = manager
        val adapter = AdapterMenu(menu, this)
        recyclerMenu.adapter = adapter

        btnMenu.setOnClickListener {
            drawerLayout.openDrawer(Gravity.START)
        }
    }

    /** Override method to perform an action when an item is clicked.*/
    override fun onClickItem(position: Int) {
        // Navigation runs in the close callback rather than at click time, and the clicked
        // position is captured for it.
        drawerLayout.addCloseListener(object : Completion {
            override fun finish() {
                pushSelectedView(position)
            }
        })
    }

    /** Override method to change the current fragment title.*/
    override fun onFragmentSelected(title: String) {
        txtTitleMenu.text = title
    }

    /** A method to push the selected fragment.
     * @param selectedItem current selected item.*/
    private fun pushSelectedView(selectedItem: Int) {
        // selectedItem must be 0 to 7; any other value throws IndexOutOfBoundsException.
        val item = menu[selectedItem]
        when (item) {
            Menu.LOGOUT -> logout()
            // RA opens the video screen without changing the current fragment or lastItemSelected.
            Menu.RA -> lanch(VideoActivity::class.java)
            else -> {
                lastItemSelected = selectedItem
                // Every item other than LOGOUT and RA must have a non-null fragment, or this
                // throws.
                showFragment(R.id.container, item.fragment!!)
            }
        }
    }

    /** A method to call ask if the user want to close the session.*/
    private fun logout() {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.drawable.icn_app)
                .setTitle("Log out from Teleperformance")
                .setCancelable(true)
                .setPositiveButton("Ok") { dialog, _ ->
                    dialog.dismiss()
                    // Logging out happens only on the positive button; cancelling or tapping
                    // outside just closes the dialog.
                    logOutAndExit()
                }
                .setNegativeButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                }
        val dialog = builder.create()
        dialog.show()
    }

    /** Override method to close the side panel when it's opened.*/
    override fun onBackPressed() {
        // Back closes the open drawer first, then returns to the home item, and only finishes the
        // activity from the home item.
        if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START)
        else {
            if (lastItemSelected == 0) finish()
            else if (lastItemSelected != 0) pushSelectedView(0)
            else super.onBackPressed()
        }
    }
}
