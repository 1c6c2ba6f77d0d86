/*
 * Serializable answer model, so it can travel in a Bundle or an Intent extra. init copies the four
 * string fields from JSON keys of the same names through getCorrectString.
 */
package com.welderix.teleperformance.models

import com.welderix.teleperformance.extensions.getCorrectString
import java.io.Serializable
import org.json.JSONObject

class Answers : Serializable{
    var id = ""
    var pregunta = ""
    var respuestas = ""
    var respuesta = ""

    companion object {
        /**
         * A missing or null key leaves that field empty.
         */
        fun init(json: JSONObject) : Answers {
            val a = Answers()
            a.id = json.getCorrectString("id")
            a.pregunta = json.getCorrectString("pregunta")
            a.respuestas = json.getCorrectString("respuestas")
            a.respuesta = json.getCorrectString("respuesta")
            return a
        }
    }
}
