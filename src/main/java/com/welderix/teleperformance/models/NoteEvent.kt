/*
 * Realm-persisted note keyed by id, holding event and schedule titles, note text and a date
 * string.
 */
package com.welderix.teleperformance.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class NoteEvent : RealmObject() {

    @PrimaryKey
    open var id:Int = -1
    open var titleEvent:String = ""
    open var titleSchedule:String = ""
    open var note:String = ""
    open var date:String = ""
}
