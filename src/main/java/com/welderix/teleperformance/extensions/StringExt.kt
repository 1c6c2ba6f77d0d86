/*
 * Text helpers for views and strings: reading text from TextView-based views, emptiness and
 * equality checks, email and password checks, and turning Timestamp-style strings into formatted
 * or spelled-out dates. When a date cannot be parsed, the input string comes back unchanged.
 */
package com.welderix.teleperformance.extensions

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Any view that is not a TextView gives null, so isEmpty treats such views as empty.
 */
fun View.getText(): String? {
    return if (this is EditText) {
        text?.toString()
    } else if (this is TextView) {
        this.text?.toString()
    } else {
        null
    }
}
fun View.isEmpty() : Boolean {
    return TextUtils.isEmpty(getText())
}

fun View.isNotEmpty(): Boolean {
    return !isEmpty()
}

/**
 * Two empty views count as equal even when one gives null and the other "".
 */
fun equals(view1: View, view2: View) : Boolean {
    return if (view1.isEmpty() && view2.isEmpty()) true else view1.getText() == view2.getText()
}

fun String.validEmail() : Boolean {
    val patt = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    val pattern = Pattern.compile(patt);
    val matcher = pattern.matcher(this);
    return matcher.matches();
}

fun EditText.validEmail() : Boolean {
    return text.toString().validEmail()
}

fun EditText.validPassword() : Boolean {
    return text.toString().length >= 6
}

/**
 * The input must fit Timestamp.valueOf's yyyy-[m]m-[d]d hh:mm:ss form. Otherwise the exception is
 * printed and the input is returned.
 */
fun String.formatDate(format: String) : String {
    try {
        val stamp = Timestamp.valueOf(this)
        val dateTamp = Date(stamp.time)
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        return sdf.format(dateTamp)
    } catch (e: Exception) {
        e.printStackTrace()
        return this
    }
}

/**
 * The date is formatted as "MM-dd hh:mm a" and split on spaces, so "03-02 02:05 PM" becomes "Mar
 * 02 nd 02:05 PM". The day keeps its leading zero because getDay reuses the text it was given.
 */
fun String.getEventDate() : String {
    try {
        val stamp = Timestamp.valueOf(this)
        val dateTamp = Date(stamp.time)
        val sdf = SimpleDateFormat("MM-dd hh:mm a", Locale.getDefault())
        val date = sdf.format(dateTamp).split(" ")
        val month = date[0].split("-")[0]
        val day = date[0].split("-")[1]

        return "${getMonth(month)} ${getDay(day)} ${date[1]} ${date[2]}"
    } catch (e: Exception) {
        e.printStackTrace()
        return this
    }
}

/**
 * Only the numeric value picks the suffix, so 11 to 13 get "th". Text that is not a number throws
 * NumberFormatException, which getEventDate catches.
 */
fun getDay(day: String): String {
    return when(day.toInt()){
        1, 21, 31 -> "$day st"
        2, 22 -> "$day nd"
        3, 23 -> "$day rd"
        else -> "$day th"
    }
}

fun getMonth(num: String): String? {
    return when(num.toInt()){
        1 -> "Jan"
        2 -> "Feb"
        3 -> "Mar"
        4 -> "Apr"
        5 -> "May"
        6 -> "Jun"
        7 -> "Jul"
        8 -> "Aug"
        9 -> "Sep"
        10 -> "Oct"
        11 -> "Nov"
        12 -> "Dec"
        else -> null
    }
}
