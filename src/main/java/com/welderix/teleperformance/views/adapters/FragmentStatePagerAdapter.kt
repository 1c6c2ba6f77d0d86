/*
 * Serves ViewPager pages from a list typed as Any.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * One page per fragment in the list.
 */
class FragmentStatePagerAdapter(private val items: ArrayList<out Any>, fm: FragmentManager) :
        android.support.v4.app.FragmentStatePagerAdapter(fm) {

    /**
     * Each item must really be a Fragment, or this cast throws ClassCastException when that page
     * is created.
     */
    override fun getItem(position: Int): Fragment = items[position] as Fragment

    override fun getCount(): Int = items.size
}
