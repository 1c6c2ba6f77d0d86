/*
 * Plain agenda item model whose six string fields start empty. ini fills them from a JSONObject,
 * reading each field from the key of the same name through getCorrectString.
 */
package com.welderix.teleperformance.models

import com.welderix.teleperformance.extensions.getCorrectString
import org.json.JSONObject

class Agenda {
    var titulo = ""
    var descripcion = ""
    var hora_inicio = ""
    var hora_fin = ""
    var foto = ""
    var thumbnail = ""
    companion object {
        /**
         * A missing or null key leaves that field empty.
         */
        fun ini(json: JSONObject) : Agenda {
            val a = Agenda()
            a.titulo = json.getCorrectString("titulo")
            a.descripcion = json.getCorrectString("descripcion")
            a.hora_inicio = json.getCorrectString("hora_inicio")
            a.hora_fin = json.getCorrectString("hora_fin")
            a.foto = json.getCorrectString("foto")
            a.thumbnail = json.getCorrectString("thumbnail")
            return a
        }
    }
}
