/*
 * Realm-persisted notification with a title and message, built from a JSON object by ini.
 */
package com.welderix.teleperformance.models

import com.welderix.teleperformance.extensions.getCorrectString

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.json.JSONObject

open class Notification : RealmObject() {

    @PrimaryKey
    var id:Int = -1
    var title:String = ""
    var message:String = ""

    companion object {

        /**
         * Copies only the titulo and mensaje keys. The id is left at its default of -1, so every
         * result carries the same primary key value.
         */
        fun ini(json:JSONObject) : Notification {
            val n = Notification()
            n.title = json.getCorrectString("titulo")
            n.message = json.getCorrectString("mensaje")
            return n
        }
    }
}
