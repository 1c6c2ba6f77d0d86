package com.welderix.teleperformance.implementables

/**
 *
 * We can have a myriad of situations, where we want implement recycler's logic
 *
 * !! Remember to keep the order of functions !!
 *
 */

interface RecyclerImpl {

    /** With [downloadData] we can configure the proper logic in order to download the model
     * and execute [showResults]'s callback
     */
    fun downloadData()

    /**
     * With [configureRecycler] we can setUp the logic and styles of the recycler view
     */
    fun configureRecycler()

    /**
     * With [showResults] we can implement the logic to run when [downloadData] already has the initial model downloaded
     */
    fun showResults()
}
