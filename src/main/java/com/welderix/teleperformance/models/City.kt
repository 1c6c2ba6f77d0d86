/*
 * Realm-stored city record keyed by id, which defaults to -1 until set.
 */
package com.welderix.teleperformance.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class City : RealmObject() {
    @PrimaryKey
    var id: Int = -1
    var moneda: String = ""
    var nombre: String = ""
}
