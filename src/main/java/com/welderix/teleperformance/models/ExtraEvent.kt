/*
 * Maps one JSON object from the server into an ExtraEvent that Realm can store, linked to its
 * parent event by idEvent. The companion factory ini sets every field: scalar values come from
 * JSON keys, and the optional "imagenes" array becomes a RealmList of strings.
 */
package com.welderix.teleperformance.models

import com.welderix.teleperformance.extensions.getCorrectString
import com.welderix.teleperformance.extensions.isNoEmpty
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.json.JSONObject

open class ExtraEvent : RealmObject() {

    /**
     * Realm uses id as the primary key, so each stored ExtraEvent needs a distinct id from the
     * JSON.
     */
    @PrimaryKey
    var id: Int = -1
    var idEvent: Int = -1
    var nombre: String = ""
    var icono: String = ""
    var description: String = ""
    var images: RealmList<String> = RealmList()

    companion object {
        fun ini(json: JSONObject, idEvent: String): ExtraEvent{
            val e = ExtraEvent()
            // getInt throws JSONException when "id" is missing or not numeric, so the whole object
            // fails to parse.
            e.id = json.getInt("id")
            // toInt throws NumberFormatException for a non-integer string; for example, "12" gives
            // 12.
            e.idEvent = idEvent.toInt()
            e.nombre = json.getCorrectString("nombre")
            e.icono = json.getCorrectString("icono")
            e.description = json.getCorrectString("descripcion")
            // When "imagenes" is absent, null or empty, images keeps its empty default list; only
            // a non-empty array replaces it.
            if (json.has("imagenes") && !json.isNull("imagenes")){
                val islist = json.getJSONArray("imagenes")
                if (islist.isNoEmpty()){
                    val imgs = RealmList<String>()
                    for (i in 0 until islist.length()){
                        val s = islist.getString(i)
                        imgs.add(s)
                    }
                    e.images = imgs
                }
            }
            return e
        }
    }
}
