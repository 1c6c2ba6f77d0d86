/*
 * Holds a city's money details, description and current weather for display, built from JSON by
 * the companion ini. The top-level values are read as strings with getCorrectString. Each element
 * of the "por_hora" array becomes an InfoPerHour in array order. This is a plain class, not a
 * Realm object, so it lives only in memory.
 */
package com.welderix.teleperformance.models

import com.welderix.teleperformance.extensions.getCorrectString
import com.welderix.teleperformance.extensions.isNoEmpty
import org.json.JSONObject

class InfoCity {
    var moneda: String = ""
    /**
     * Filled from the JSON key "dolar_local"; the field name and the key differ.
     */
    var dolar_loca: String = ""
    var nombre: String = ""
    var descripcion: String = ""
    var presion: String = ""
    var humedad: String = ""
    var temp_c: String = ""
    var temp_f: String = ""
    var dia_icono: String = ""
    var noche_icono: String = ""
    /**
     * Starts empty, and only ini adds entries.
     */
    var perHour = arrayListOf<InfoPerHour>()

    companion object {
        fun ini(json: JSONObject): InfoCity{
            val i = InfoCity()
            i.moneda = json.getCorrectString("moneda")
            i.dolar_loca = json.getCorrectString("dolar_local")
            i.nombre = json.getCorrectString("nombre")
            i.descripcion = json.getCorrectString("descripcion")

            i.presion = json.getCorrectString("presion")
            i.humedad = json.getCorrectString("humedad")
            i.temp_c = json.getCorrectString("temp_c")
            i.temp_f = json.getCorrectString("temp_f")
            i.dia_icono = json.getCorrectString("dia_icono")
            i.noche_icono = json.getCorrectString("noche_icono")

            // If "por_hora" is missing, null or empty, perHour stays empty; an array of three
            // objects gives three entries in the same order.
            if (json.has("por_hora") && !json.isNull("por_hora")){
                val ph = json.getJSONArray("por_hora")
                if (ph.isNoEmpty()){
                    // The loop variable is i1 because i already holds the InfoCity being built.
                    for (i1 in 0 until ph.length()){
                        // getJSONObject throws JSONException for any element that isn't an object,
                        // which aborts the whole parse.
                        val p = ph.getJSONObject(i1)
                        val infoP = InfoPerHour.ini(p)
                        i.perHour.add(infoP)
                    }
                }
            }

            return i
        }
    }
}
