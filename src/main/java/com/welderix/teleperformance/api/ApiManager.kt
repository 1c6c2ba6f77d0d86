/*
 * Turns parsed server responses into stored app state: user and profile fields go to AppConfig,
 * while events, cities, schedules, notifications and extras are written through the shared realm
 * field. Each save method checks that the response succeeded and has the keys it needs, builds
 * model objects from the JSON and reports back through a completion callback. The methods that
 * write to realm first call one of its delete functions and do their parsing and adding inside
 * that function's callback, so parsing happens only after the delete call has run. Agenda,
 * memories, documents, polls and city info are parsed and handed straight to the caller without
 * being stored.
 */
package com.welderix.teleperformance.api

import android.content.Context
import com.welderix.teleperformance.extensions.getCorrectString
import com.welderix.teleperformance.extensions.isNoEmpty
import com.welderix.teleperformance.models.Agenda
import com.welderix.teleperformance.models.City
import com.welderix.teleperformance.models.Event
import com.welderix.teleperformance.models.ExtraEvent
import com.welderix.teleperformance.models.InfoCity
import com.welderix.teleperformance.models.Notification
import com.welderix.teleperformance.models.Poll
import com.welderix.teleperformance.models.ScheduleEvent
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.session.SessionType

class ApiManager {
    /**
     * Everything is held in the companion, so callers use ApiManager's functions without creating
     * an instance, and no per-instance state exists.
     */
    companion object {

        /**
         * Read once when the companion is initialised and shared by every persisting method below.
         */
        private val realm = RealmManager.m

        /**
         * The user fields must sit inside a nested "user" object, and all five keys must be
         * present. Otherwise the callback gets false with the server's message, even when success
         * is true.
         */
        fun saveUserByLogin(ctx: Context, response: ApiResponse, completion: (Boolean, String) -> Unit){
            if (response.success && response.json.has("user")){
                val user = response.json.getJSONObject("user")
                if (user.has("id") && user.has("nombre") && user.has("email") && user.has("pass") && user.has("type")){
                    val id = user.getString("id")
                    val name = user.getString("nombre")
                    val email = user.getString("email")
                    val pass = user.getString("pass")
                    val type = user.getString("type")
                    saveCurrentUser(ctx, id, name, email, pass, type)
                    completion(true, "")
                    return
                }
            }
            completion(false, response.message)
        }

        /**
         * Unlike login, the registry response carries the user fields at the top level of the
         * JSON. Missing any one of the five keys gives false with response.message.
         */
        fun saveUserByRegistry(ctx: Context, response: ApiResponse, completion: (Boolean, String) -> Unit){
            if (response.success && response.json.has("id") && response.json.has("nombre") && response.json.has("email")
                && response.json.has("pass") && response.json.has("type")){
                val id = response.json.getString("id")
                val name = response.json.getString("nombre")
                val email = response.json.getString("email")
                val pass = response.json.getString("pass")
                val type = response.json.getString("type")
                saveCurrentUser(ctx, id, name, email, pass, type)
                completion(true, "")
            } else completion(false, response.message)
        }

        /**
         * SessionType.valueOf throws IllegalArgumentException when type is not the exact name of
         * an enum constant. This happens after the first four fields are written and before
         * userSession is set, and nothing here catches it, so it propagates to the caller before
         * completion runs.
         */
        private fun saveCurrentUser(ctx: Context, id: String, name: String, email: String, pass: String, type: String){
            val config = AppConfig(ctx)
            config.userId = id
            config.userName = name
            config.userEmail = email
            config.userPass = pass
            config.userType = SessionType.valueOf(type)
            config.userSession = true
        }

        // Stored events are cleared before the fresh ones are saved
        fun saveEvent(response: ApiResponse, completion: (Boolean) -> Unit){
            if (response.success){
                realm.deleteItem(Event::class.java){
                    val events = getEvents(response)
                    realm.addItems(events){ completion(it) }
                }
            } else completion(false)
        }

        /**
         * This clears the same Event rows as saveEvent, so whichever of the two runs last decides
         * what is stored. This one marks every parsed event as registered before adding it.
         */
        fun saveUserEvent(response: ApiResponse, completion: (Boolean) -> Unit){
            if (response.success){
                realm.deleteItem(Event::class.java){
                    val events = getEvents(response)
                    events.forEach { it.isRegistered = true }
                    realm.addItems(events){ completion(it) }
                }
            } else completion(false)
        }

        /**
         * Only entries with all six required keys become events, and the rest are silently
         * skipped. An exception partway through stops the loop, but the events built before it are
         * still returned. An empty list is passed to addItems as is.
         */
        private fun getEvents(response: ApiResponse): ArrayList<Event> {
            val events = ArrayList<Event>()
            val json = response.json
            if (json.has("eventos")) {
                try {
                    val array =json.getJSONArray("eventos")
                    if (array.isNoEmpty()) {
                        for (i in 0 until array.length()) {
                            val eve = array.getJSONObject(i)
                            if (eve.has("id") && eve.has("nombre") && eve.has("fecha") && eve.has("hora")
                                    && eve.has("imagen") && eve.has("detalles")) {
                                val event = Event()
                                event.id = eve.getInt("id")
                                // When ciudad_id is missing, optInt gives 0.
                                event.ciudad_id = eve.optInt("ciudad_id")
                                event.title = eve.getString("nombre")
                                event.details = eve.getString("detalles")
                                // For example, fecha "2020-05-01" and hora "10:00" are stored as
                                // the single string "2020-05-01 10:00".
                                event.date = eve.getString("fecha") + " " + eve.getString("hora")
                                // When fecha_fin is missing, optString gives an empty string.
                                event.dateEnd = eve.optString("fecha_fin")
                                event.image = eve.getString("imagen")
                                events.add(event)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return events
        }

        /**
         * Only the first object of the "perfil" array is read. An empty array makes
         * getJSONObject(0) throw, which is caught and reported as false.
         */
        fun saveUserProfile(ctx: Context, response: ApiResponse, completion: (Boolean, String) -> Unit){
            val json = response.json
            if (json.has("perfil")){
                try {
                    val perfil = json.getJSONArray("perfil").getJSONObject(0)
                    // Only id uses getString, which throws when the key is absent. The other
                    // fields go through the getCorrectString extension.
                    val id = perfil.getString("id")
                    val name = perfil.getCorrectString("nombre")
                    val email = perfil.getCorrectString("email")
                    val pass = perfil.getCorrectString("pass")
                    val phone = perfil.getCorrectString("tel")
                    val city = perfil.getCorrectString("ciudad_id")
                    val config = AppConfig(ctx)
                    config.userId = id
                    config.userName = name
                    config.userEmail = email
                    config.userPass = pass
                    config.userPhone = phone
                    config.userCity = city
                    completion(true, "")
                } catch (e: Exception) {
                    e.printStackTrace()
                    completion(false, response.message)
                }
            } else completion(false, response.message)
        }

        /**
         * The delete call runs before the response is inspected. Its callback reports false for a
         * missing, null or empty "response" array or for any parse exception.
         */
        fun saveCities(response: ApiResponse, completion: (Boolean) -> Unit) {
            realm.deleteItem(City::class.java){
                val json = response.json
                if (json.has("response") && !json.isNull("response")) {
                    try {
                        val array = json.getJSONArray("response")
                        if (array.isNoEmpty()) {
                            val cities = ArrayList<City>()
                            for (i in 0 until array.length()) {
                                val jsonCity = array.getJSONObject(i)
                                val city = City()
                                // getInt throws for a city without a numeric id. The catch below
                                // then reports false, and none of the cities are added.
                                city.id = jsonCity.getInt("id")
                                city.nombre = jsonCity.getCorrectString("nombre")
                                city.moneda = jsonCity.getCorrectString("moneda")
                                cities.add(city)
                            }
                            realm.addItems(cities){ completion(it) }
                        } else completion(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        completion(false)
                    }
                } else completion(false)
            }
        }

        /**
         * The callback always runs. On failure it receives false with a freshly constructed
         * InfoCity, and only the first element of a non-empty "informacion" array is used. Nothing
         * here catches a JSON exception, for example when "informacion" is not an array.
         */
        fun saveinfoCity(response: ApiResponse, completion: (Boolean, InfoCity) -> Unit){
            val json = response.json
            var succ = false
            var info = InfoCity()
            if (json.has("informacion") && !json.isNull("informacion")){
                val array = json.getJSONArray("informacion")
                if (array.isNoEmpty()){
                    val i = array.getJSONObject(0)
                    info = InfoCity.ini(i)
                    succ = true
                }
            }
            completion(succ, info)
        }

        /**
         * The field name "evento_id" and eventId are passed to deleteItemBy, and parsing happens
         * in its callback. A missing, null or empty "response" gives false.
         */
        fun saveSchedules(response: ApiResponse, eventId: Int, completion: (Boolean) -> Unit){
            realm.deleteItemBy(ScheduleEvent::class.java, "evento_id", eventId){
                val json = response.json
                if (json.has("response") && !json.isNull("response")) {
                    val array = json.getJSONArray("response")
                    if (array.isNoEmpty()) {
                        val schedules = ArrayList<ScheduleEvent>()
                        for (i in 0 until array.length()) {
                            val jsonObject = array.getJSONObject(i)
                            val sch = ScheduleEvent.ini(jsonObject)
                            schedules.add(sch)
                        }
                        realm.addItems(schedules){ completion(it) }
                    } else completion(false)
                } else completion(false)
            }
        }

        /**
         * Nothing is persisted. The callback receives every parsed Agenda, or an empty list when
         * "agenda" is missing, null or empty.
         */
        fun saveSchedulesAgenda(response: ApiResponse, completion: (ArrayList<Agenda>) -> Unit){
            val json = response.json
            val agenda = ArrayList<Agenda>()
            if (json.has("agenda") && !json.isNull("agenda")) {
                val array = json.getJSONArray("agenda")
                if (array.isNoEmpty()) {
                    for (i in 0 until array.length()) {
                        val jsonObject = array.getJSONObject(i)
                        val age = Agenda.ini(jsonObject)
                        agenda.add(age)
                    }
                }
            }
            completion(agenda)
        }

        fun saveNotifications(response: ApiResponse, completion: (Boolean) -> Unit) {
            realm.deleteItem(Notification::class.java) {
                val json = response.json
                if (json.has("response") && !json.isNull("response")) {
                    val array = json.getJSONArray("response")
                    if (array.isNoEmpty()) {
                        val notifications = ArrayList<Notification>()
                        // nextId is read once before the loop. If it returns 5, three
                        // notifications get ids 6, 7 and 8.
                        val lastId = RealmManager.m.nextId(Notification::class.java)
                        for (i in 0 until array.length()) {
                            val jsonObject = array.getJSONObject(i)
                            val noti = Notification.ini(jsonObject)
                            // Each notification gets its own consecutive id
                            noti.id = lastId + 1 + i
                            notifications.add(noti)
                        }
                        realm.addItems(notifications) { completion(it) }
                    } else completion(false)
                } else completion(false)
            }
        }

        /**
         * Objects without an "imagen" key are skipped. The flag is true only if at least one image
         * was found, so three objects with one lacking "imagen" give true and two strings.
         */
        fun saveMemories(response: ApiResponse, completion: (Boolean, ArrayList<String>) -> Unit){
            val json = response.json
            val memos = ArrayList<String>()
            if (json.has("response") && !json.isNull("response")){
                val array = json.getJSONArray("response")
                if (array.isNoEmpty()){
                    for (i in 0 until array.length()){
                        val image = array.getJSONObject(i)
                        if (image.has("imagen"))
                            memos.add(image.getString("imagen"))
                    }
                }
            }
            completion(memos.isNotEmpty(), memos)
        }

        /**
         * This works like saveMemories but collects "documento" values instead.
         */
        fun saveDocuemnts(response: ApiResponse, completion: (Boolean, ArrayList<String>) -> Unit){
            val json = response.json
            val docs = ArrayList<String>()
            if (json.has("response") && !json.isNull("response")){
                val array = json.getJSONArray("response")
                if (array.isNoEmpty()){
                    for (i in 0 until array.length()){
                        val image = array.getJSONObject(i)
                        if (image.has("documento"))
                            docs.add(image.getString("documento"))
                    }
                }
            }
            completion(docs.isNotEmpty(), docs)
        }

        /**
         * idEvent is parsed with Integer.parseInt before deleteItemBy is called. A non-numeric
         * string throws NumberFormatException, and then neither the delete nor the completion
         * callback runs. The original string is passed on to each ExtraEvent.
         */
        fun saveExtras(response: ApiResponse, idEvent: String, completion: (Boolean) -> Unit){
            realm.deleteItemBy(ExtraEvent::class.java, "idEvent", Integer.parseInt(idEvent)){
                val json = response.json
                if (json.has("extras") && !json.isNull("extras")) {
                    val array = json.getJSONArray("extras")
                    if (array.isNoEmpty()) {
                        val items = ArrayList<ExtraEvent>()
                        for (i in 0 until array.length()) {
                            val extra = array.getJSONObject(i)
                            val e = ExtraEvent.ini(extra, idEvent)
                            items.add(e)
                        }
                        realm.addItems(items){ completion(it) }
                    } else completion(false)
                } else completion(false)
            }
        }

        /**
         * There is no success flag. A missing or null "encuestas" and an empty array both yield an
         * empty list, so callers can only test the list's size.
         */
        fun savePolls(response: ApiResponse, completion: (ArrayList<Poll>) -> Unit){
            val json = response.json
            if (json.has("encuestas") && !json.isNull("encuestas")){
                val array =ArrayList<Poll>()
                val encu = json.getJSONArray("encuestas")
                if (encu.isNoEmpty()) {
                    for (i in 0 until encu.length()){
                        val jsonObject = encu.getJSONObject(i)
                        val p = Poll.init(jsonObject)
                        array.add(p)
                    }
                }
                completion(array)
            } else completion(ArrayList())
        }
    }
}
