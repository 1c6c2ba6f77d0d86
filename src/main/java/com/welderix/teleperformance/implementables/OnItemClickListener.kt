package com.welderix.teleperformance.implementables

/**
 * Items report clicks by position, not by view.
 */
interface OnItemClickListener {

    /**
     * Fired logic to the click of an item when it's implement
     * @param position int that it's pos in the item.
     */

    fun onClickItem(position: Int)
}
