/*
 * Realm-stored event record with id as its primary key. Both id and ciudad_id default to -1, and
 * the strings default to empty.
 */
package com.welderix.teleperformance.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Event : RealmObject() {
    var ciudad_id: Int = -1
    var date: String = ""
    var dateEnd: String = ""
    var details: String = ""
    @PrimaryKey
    var id: Int = -1
    var image: String = ""
    var isRegistered: Boolean = false
    var title: String = ""
}
