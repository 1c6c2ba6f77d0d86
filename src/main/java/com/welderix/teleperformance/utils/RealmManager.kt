/*
 * Wraps one lazily opened default Realm behind generic calls to insert, update, delete and query
 * RealmObject classes. Writes that add, update or clear whole classes run as asynchronous
 * transactions and report through a Boolean completion. The single-object deletes instead run a
 * blocking transaction on the calling thread. Reads return live RealmResults narrowed by
 * name-value equality pairs, and getItem and nextId are built on those reads.
 */
package com.welderix.teleperformance.utils

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort

class RealmManager : RealmImpl {

    companion object {
        /**
         * Shared instance; assigning a new RealmManager here changes what every later reader of m
         * gets.
         */
        var m: RealmManager = RealmManager()
        /**
         * Each read returns a new empty list, so anything assigned or added through this property
         * is gone on the next read; callers get a fresh list to fill as a filter.
         */
        var filter: ArrayList<Pair<String, Any?>> = arrayListOf()
            get() = arrayListOf()
    }

    // Realm
    private val realm: Realm by lazy {
        // Opened on first use, so the instance belongs to the thread that first touches realm,
        // since a Realm instance is bound to its thread.
        Realm.getDefaultInstance()
    }

    /**
     * Upserts the whole list in one background transaction, overwriting objects whose primary key
     * already exists and inserting the rest; completion gets true after commit, or false after the
     * error is printed.
     */
    override fun <T: RealmObject> addItems( items: ArrayList<T>, completion: (success: Boolean) -> Unit) {
        realm.executeTransactionAsync(
            { bgRealm ->
                bgRealm.copyToRealmOrUpdate(items)
            },
            {
                // Transaction was a success.
                completion(true)
            },
            { error ->
                // Transaction failed and was automatically canceled.
                error.printStackTrace()
                completion(false)
            })
    }

    override fun <T: RealmObject> addItem(item: T, completion: (success: Boolean) -> Unit) {
        addItems(arrayListOf(item), completion)
    }

    /**
     * Updates reuse addItems, so updating an object that is not stored yet inserts it.
     */
    override fun <T : RealmObject> updateItems(
        items: ArrayList<T>,
        completion: (success: Boolean) -> Unit
    ) {
        addItems(items, completion)
    }

    override fun <T : RealmObject> updateItem(
        item: T,
        completion: (success: Boolean) -> Unit
    ) {
        updateItems(arrayListOf(item), completion)
    }

    /**
     * Empties every listed class in one background transaction, so all classes are cleared or none
     * are; an empty list commits nothing and still reports true.
     */
    override fun <T: RealmObject> deleteItems(types: ArrayList<Class<T>>, completion: (success: Boolean) -> Unit) {
        realm.executeTransactionAsync(
            { bgRealm ->
                if (types.isNotEmpty()) {
                    types.forEach { type ->
                        bgRealm.where(type).findAll().deleteAllFromRealm()
                    }
                }
            },
            {
                // Transaction was a success.
                completion(true)
            },
            { error ->
                // Transaction failed and was automatically canceled.
                error.printStackTrace()
                completion(false)
            })
    }

    override fun <T: RealmObject> deleteItem(type: Class<T>, completion: (success: Boolean) -> Unit) {
        deleteItems(arrayListOf(type), completion)
    }

    /**
     * Deletes the first object whose id field equals id, in a blocking transaction on the calling
     * thread; when nothing matches nothing is deleted, and completion gets true either way.
     */
    override fun <T: RealmObject> deleteItemById(type: Class<T>, id: Int, completion: (success: Boolean) -> Unit) {
        realm.beginTransaction()
        val obj: T? = realm.where(type)
            .equalTo("id", id)
            .findFirst()
        if (obj != null) {
            obj.deleteFromRealm()
        }
        realm.commitTransaction()

        completion(true)
    }

    /**
     * Same as deleteItemById, but the Int id is compared against the field named by parameter.
     */
    override fun <T: RealmObject> deleteItemBy(type: Class<T>, parameter: String, id: Int, completion: (success: Boolean) -> Unit) {
        realm.beginTransaction()
        val obj: T? = realm.where(type)
            .equalTo(parameter, id)
            .findFirst()
        if (obj != null) {
            obj.deleteFromRealm()
        }
        realm.commitTransaction()
        completion(true)
    }

    override fun <T: RealmObject> getItems(type: Class<T>): RealmResults<T> {
        return realm.where(type).findAll()
    }

    override fun <T: RealmObject> getItems(type: Class<T>, filter: ArrayList<out Pair<String,Any?>>): RealmResults<T> {
        var items: RealmResults<T> = getItems(type)
        // An empty base result is returned as it is, without building a query.
        if (items.isNotEmpty()) {
            val temp: RealmQuery<T> = items.where()
            filter.forEach {
                // Only Int, String, Double and Boolean values add a condition, and null or other
                // types such as Long are skipped; conditions chain as AND, so
                // [("name","A"),("age",3)] keeps only objects with name A and age 3.
                when(it.second) {
                    is Int -> temp.equalTo(it.first, it.second as Int)
                    is String -> temp.equalTo(it.first, it.second as String)
                    is Double -> temp.equalTo(it.first, it.second as Double)
                    is Boolean -> temp.equalTo(it.first, it.second as Boolean)
                    else -> {}
                }
            }
            items = temp.findAll()
        }
        return items
    }

    override fun <T: RealmObject> getItem(type: Class<T>, filter: ArrayList<out Pair<String,Any?>>): T? {
        val items = getItems(type, filter)
        // First object in result order, or null when the filter matched nothing.
        if (items.isNotEmpty()) return items.first()
        return null
    }

    /**
     * Removes the objects of every class in the Realm in one background transaction.
     */
    override fun deleteAll(completion: (success: Boolean) -> Unit) {
        realm.executeTransactionAsync({ bgRealm ->
            bgRealm.deleteAll()
        }, {
            // Transaction was a success.
            completion(true)
        }, {
            // Transaction failed and was automatically canceled.
            it.printStackTrace()
            completion(false)
        })
    }

    /**
     * Returns the highest id plus one, or 1 for an empty class: stored ids 3 and 7 give 8.
     */
    override fun <T: RealmObject> nextId(type: Class<T>): Int {
        val items = getItems(type)
        if (items.isNotEmpty()) {
            val last: Number? = items.sort("id", Sort.DESCENDING).where().max("id")
            if (last != null) return last.toInt() + 1
        }
        return 1
    }
}
