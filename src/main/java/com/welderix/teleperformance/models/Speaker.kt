/*
 * Builds a Realm-stored speaker record from a JSON object. The companion factory creates an empty
 * instance and copies the integer id and nine string fields from the JSON into it. The instance is
 * returned without being written to Realm, so storing it is left to the caller.
 */
package com.welderix.teleperformance.models

import com.welderix.teleperformance.extensions.getCorrectString
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.json.JSONObject

open class Speaker: RealmObject(){

    companion object {
        /**
         * getInt throws a JSONException if "id" is missing or is not a number, so no Speaker is
         * returned without an id.
         */
        fun ini(json: JSONObject): Speaker {
            val speaker = Speaker()
            speaker.id          = json.getInt("id")
            speaker.nombre      = json.getCorrectString("nombre")
            speaker.foto        = json.getCorrectString("foto")
            speaker.prefesion   = json.getCorrectString("prefesion")
            speaker.biografia   = json.getCorrectString("biografia")
            speaker.youtube     = json.getCorrectString("youtube")
            speaker.facebook    = json.getCorrectString("facebook")
            speaker.twitter     = json.getCorrectString("twitter")
            speaker.linkedin    = json.getCorrectString("linkedin")
            speaker.instagram   = json.getCorrectString("instagram")
            return speaker
        }
    }

    /**
     * Stays -1 until ini assigns it. As the primary key, it must be unique among stored speakers.
     */
    @PrimaryKey
    var id: Int = -1
    var nombre: String = ""
    var foto: String = ""
    var prefesion: String = ""
    var biografia: String = ""
    var youtube: String = ""
    var facebook: String = ""
    var twitter: String = ""
    var linkedin: String = ""
    var instagram: String = ""

}
