/*
 * Declares a generic persistence contract for RealmObject subclasses, grouped into add, update,
 * read, delete and id operations. Writes and deletes report their outcome through a Boolean
 * callback rather than a return value. Reads return their result directly, either as a nullable
 * single item or as RealmResults. Filters are lists of pairs, each holding a String and a nullable
 * value.
 */
package com.welderix.teleperformance.utils

import io.realm.RealmObject
import io.realm.RealmResults

@Suppress("unused")
interface RealmImpl {
    // region Add
    fun <T : RealmObject> addItem(item: T, completion: (Boolean) -> Unit)
    /**
     * Same callback contract as addItem, applied to a whole list.
     */
    fun <T : RealmObject> addItems(items: ArrayList<T>, completion: (Boolean) -> Unit)
    // endregion

    // region Update
    fun <T : RealmObject> updateItem(item: T, completion: (Boolean) -> Unit)
    fun <T : RealmObject> updateItems(items: ArrayList<T>, completion: (Boolean) -> Unit)
    // endregion

    // region Read
    fun <T : RealmObject> getItem(type: Class<T>, filter: ArrayList<out Pair<String, Any?>>): T?
    fun <T : RealmObject> getItems(type: Class<T>): RealmResults<T>
    /**
     * The no-filter overload above takes only the class.
     */
    fun <T : RealmObject> getItems(type: Class<T>, filter: ArrayList<out Pair<String, Any?>>): RealmResults<T>
    // endregion

    // region Delete
    fun <T : RealmObject> deleteItem(type: Class<T>, completion: (Boolean) -> Unit)
    fun <T : RealmObject> deleteItems(types: ArrayList<Class<T>>, completion: (Boolean) -> Unit)
    /**
     * Unlike deleteItemById, this takes the name of the field to match, given as a String.
     */
    fun <T : RealmObject> deleteItemBy(type: Class<T>, parameter: String, id: Int, completion: (Boolean) -> Unit)
    fun <T : RealmObject> deleteItemById(type: Class<T>, id: Int, completion: (Boolean) -> Unit)
    fun deleteAll(completion: (Boolean) -> Unit)
    // endregion

    // region Next id
    fun <T : RealmObject> nextId(type: Class<T>): Int
    // endregion
}
