/*
 * Holds one hourly weather entry, built by InfoCity.ini from each element of "por_hora". Its keys
 * are the city-level weather keys plus "hora".
 */
package com.welderix.teleperformance.models

import com.welderix.teleperformance.extensions.getCorrectString
import org.json.JSONObject

class InfoPerHour {
    var hora: String = ""
    var descripcion: String = ""
    var presion: String = ""
    var humedad: String = ""
    var temp_c: String = ""
    var temp_f: String = ""
    var dia_icono: String = ""
    var noche_icono: String = ""

    companion object {
        /**
         * Copies each of the eight keys into the field with the same name; nested arrays or
         * objects are never read.
         */
        fun ini(json: JSONObject): InfoPerHour {
            val i = InfoPerHour()
            i.hora = json.getCorrectString("hora")
            i.descripcion = json.getCorrectString("descripcion")
            i.presion = json.getCorrectString("presion")
            i.humedad = json.getCorrectString("humedad")
            i.temp_c = json.getCorrectString("temp_c")
            i.temp_f = json.getCorrectString("temp_f")
            i.dia_icono = json.getCorrectString("dia_icono")
            i.noche_icono = json.getCorrectString("noche_icono")
            return i
        }
    }
}
