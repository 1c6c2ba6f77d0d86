/*
 * Runs a completion after the start-side drawer has closed, or at once if that drawer is not open.
 */
package com.welderix.teleperformance.extensions

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import com.welderix.teleperformance.implementables.Completion

fun DrawerLayout.addCloseListener(completion: Completion) {
    if (isDrawerOpen(Gravity.START)) {
        // The listener is added before closeDrawer so the close event is not missed. It removes
        // itself, so later closes do not call completion again.
        addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {}
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerClosed(drawerView: View) {
                removeDrawerListener(this)
                completion.finish()
            }
            override fun onDrawerOpened(drawerView: View) {}
        })
        closeDrawer(Gravity.START)
    } else {
        completion.finish()
    }
}
