/*
 * Serializable poll parsed from JSON. It holds an id, a name, an answered flag, and a list of
 * Answers built one per element of the preguntas array.
 */
package com.welderix.teleperformance.models

import com.welderix.teleperformance.extensions.getCorrectString
import com.welderix.teleperformance.extensions.isNoEmpty

import java.io.Serializable

import org.json.JSONObject

class Poll : Serializable {

    var id = ""
    var nombre = ""
    var contestada = false
    var answers = arrayListOf<Answers>()

    companion object {

        fun init(json:JSONObject) : Poll {
            val p = Poll()
            p.id = json.getCorrectString("id")
            p.nombre = json.getCorrectString("nombre")
            // getBoolean throws a JSONException if contestada is absent or cannot be read as a
            // boolean.
            p.contestada = json.getBoolean("contestada")
            // A missing or null preguntas key leaves answers as the empty list it was initialised
            // with.
            if (json.has("preguntas") && !json.isNull("preguntas")) {
                val array = json.getJSONArray("preguntas")
                if (array.isNoEmpty()) {
                    for (i in 0 until array.length()) {
                        val ans = Answers.init(array.getJSONObject(i))
                        p.answers.add(ans)
                    }
                }
            }
            return p
        }
    }
}
