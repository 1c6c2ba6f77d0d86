package com.welderix.teleperformance.implementables

/**
 * One callback per fragment selection, carrying the toolbar title.
 */
interface OnFragmentChange {
    /**
     *
     * Every Fragment that implement this OnFragmentChange, when it's selected,
     * it'll fire this callback to change the name of [com.welderix.teleperformance.views.main.MainActivity]'s toolbar
     * to the name it returns
     *
     * @param title Name for the toolbar.
     *
     */
    fun onFragmentSelected(title: String)
}
