package com.welderix.teleperformance.views.custom

import android.support.v7.widget.GridLayoutManager

/**
 * Two columns; with an odd count the last cell takes the whole row.
 */
class RecyclerSizeLookup(private val count: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (count % 2 == 1 && position == count - 1) 2 else 1
}
