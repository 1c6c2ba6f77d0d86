/*
 * Formats the current moment, or a given epoch-millisecond timestamp, as US-English strings. Each
 * property getter reads the clock and builds a new SimpleDateFormat on every access, so the
 * initializer values are never returned.
 */
package com.welderix.teleperformance.utils

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UtilsDate {
    companion object {
        var timestamp: Long = 0
            get() = System.currentTimeMillis()

        var currentDate: String = ""
            get() {
                // Full weekday and month names with an unpadded day of the month.
                val sdf = SimpleDateFormat("EEEE, d MMMM yyyy", Locale.US)
                return sdf.format(Date())
            }

        var current: String = ""
            get() {
                // hh is a 12-hour value, so the AM/PM marker follows it, as in "02:30 PM".
                val sdf = SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US)
                return sdf.format(Date())
            }

        var date: String = ""
            get() {
                val sdf = SimpleDateFormat("MM-dd-yyyy", Locale.US)
                return sdf.format(Date())
            }

        /**
         * Prints only the time when the timestamp falls on today's date in the device's default
         * time zone, and the full date and time otherwise; the check compares the MM-dd-yyyy
         * strings of both moments.
         */
        fun tsToString(timestamp: Long) : String {
            val stamp = Timestamp(timestamp)
            val dateTamp = Date(stamp.time)
            var sdf = SimpleDateFormat("MM-dd-yyyy", Locale.US)
            var dateString = sdf.format(dateTamp)
            val pattern = if (dateString == UtilsDate.date) {
                "hh:mm a"
            } else {
                "MM-dd-yyyy hh:mm a"
            }

            sdf = SimpleDateFormat(pattern, Locale.US)
            dateString = sdf.format(dateTamp)

            return dateString
        }
    }
}
