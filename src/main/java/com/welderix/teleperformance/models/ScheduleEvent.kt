/*
 * Realm-persisted schedule item parsed from a JSON object by ini. Scalar fields are copied key by
 * key. Each object in the ponentes array is converted with Speaker.ini into a RealmList of
 * speakers. The parent event is referenced by the numeric evento_id rather than by an object link.
 */
package com.welderix.teleperformance.models

import com.welderix.teleperformance.extensions.getCorrectString
import com.welderix.teleperformance.extensions.isNoEmpty

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.json.JSONObject

open class ScheduleEvent : RealmObject() {

    @PrimaryKey
    open var id:Int = -1
    open var nombre:String = ""
    open var fecha:String = ""
    open var hora:String = ""
    open var hora_termino:String = ""
    open var imagen:String = ""
    open var thumbnail:String = ""
    open var detalles:String = ""
    open var latitud:Double = 0.0
    open var longitud:Double = 0.0
    open var evento_id = -1
    open var speakers = RealmList<Speaker>()

    companion object {

        fun ini(json:JSONObject) : ScheduleEvent {
            val sch = ScheduleEvent()
            // getInt and getDouble throw a JSONException when id, latitud, longitud or evento_id
            // is missing or not numeric, so one bad field fails the whole parse.
            sch.id = json.getInt("id")
            sch.nombre = json.getCorrectString("nombre")
            sch.fecha = json.getCorrectString("fecha")
            sch.hora = json.getCorrectString("hora")
            sch.hora_termino = json.getCorrectString("hora_termino")
            sch.imagen = json.getCorrectString("imagen")
            sch.thumbnail = json.getCorrectString("thumbnail")
            sch.detalles = json.getCorrectString("detalles")
            sch.latitud = json.getDouble("latitud")
            sch.longitud = json.getDouble("longitud")
            sch.evento_id = json.getInt("evento_id")
            // When ponentes is absent or null, speakers keeps the empty list created at
            // construction.
            if (json.has("ponentes") && !json.isNull("ponentes")) {
                val spkJson = json.getJSONArray("ponentes")
                if (spkJson.isNoEmpty()) {
                    // The list is filled separately and then assigned, replacing the default list
                    // rather than appending to it.
                    val speakers = RealmList<Speaker>()
                    for (i in 0 until spkJson.length()) {
                        val s = spkJson.getJSONObject(i)
                        val spreaker = Speaker.ini(s)
                        speakers.add(spreaker)
                    }
                    sch.speakers = speakers
                }
            }
            return sch
        }
    }
}
