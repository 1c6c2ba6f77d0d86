/*
 * Holds two fixed lists of four colour resource ids each, one for events and one for schedules.
 */
package com.welderix.teleperformance.utils

import com.welderix.teleperformance.R

class Utils {
    companion object {
        val colorListEvents = arrayListOf(R.color.event_1, R.color.event_2, R.color.event_3, R.color.event_4)
        val colorListSchedule = arrayListOf(R.color.schedule_1, R.color.schedule_2, R.color.schedule_3, R.color.schedule_4)
    }
}
