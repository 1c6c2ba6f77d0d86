/*
 * JSON helpers: emptiness checks on a JSONArray's length, and a string getter that gives "" for a
 * missing key, a JSON null, an empty value or the literal text "null".
 */
package com.welderix.teleperformance.extensions

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun JSONArray.isEmpty(): Boolean {
    return length() == 0
}

fun JSONArray.isNoEmpty(): Boolean {
    return !isEmpty()
}

@Throws(JSONException::class)
fun JSONObject.getCorrectString(name: String): String {
    return if (has(name) && !isNull(name)) {
        getString(name).let { if (it.isNotEmpty() && it != "null") it else "" }
    } else {
        ""
    }
}
