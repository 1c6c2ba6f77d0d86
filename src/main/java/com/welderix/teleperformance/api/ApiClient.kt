/*
 * Wraps the app's calls to its backend. Each public method builds form fields or a query string,
 * sends them through Volley, and passes a good reply to ApiManager or straight to the caller's
 * callback. Every request goes through performPost or performGet, which set a per-route timeout
 * and send both the success and the error listener into handle. handle wraps the text in an
 * ApiResponse whose success flag picks the caller's branch. Volley errors become readable
 * sentences first, so callers always get a message. One RequestQueue in the companion object
 * serves every instance and is built from the Context of whichever instance asks first.
 */
package com.welderix.teleperformance.api

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.StringRequest
import com.welderix.teleperformance.models.Agenda
import com.welderix.teleperformance.models.InfoCity
import com.welderix.teleperformance.models.Poll
import com.welderix.teleperformance.views.session.SessionType
import org.json.JSONArray

/**
 * The context supplies the disk cache directory and is passed to the ApiManager save calls for
 * login, registry and profile.
 */
class ApiClient(private val context: Context) {
    /**
     * Only NORMAL sends the password; FACEBOOK and GOOGLE send a fixed token field in its place.
     * On success the password and session type are written into the returned user object before
     * saving, so the saved record holds them.
     */
    fun loginUser(email: String, pass: String, type: SessionType, completion: (Boolean, String) -> Unit) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["uname"] = email
        when (type) {
            SessionType.NORMAL -> {
                parameters["upass"] = pass
            }
            SessionType.FACEBOOK -> {
                parameters["fb_token"] = "1"
            }
            SessionType.GOOGLE -> {
                parameters["gg_token"] = "1"
            }
        }
        performPost(route = ApiRoute.LOGIN, map = parameters) { success, response ->
            if (success){
                // The reply must contain a "user" object, because getJSONObject throws a
                // JSONException when the key is missing.
                response.json.getJSONObject("user").put("pass", pass)
                response.json.getJSONObject("user").put("type", type.toString())
                // completion is handed on, so on success it is called from
                // ApiManager.saveUserByLogin rather than here.
                ApiManager.saveUserByLogin(context, response, completion)
            } else {
                completion(success, response.message)
            }
        }
    }

    /**
     * Uses the same per-type scheme as loginUser but different field names: email and pass here,
     * against uname and upass there.
     */
    fun registryUser(name: String, email: String, pass: String, type: SessionType, completion: (Boolean, String) -> Unit) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["nombre"] = name
        // The surname is always a constant dash, so only nombre carries user input for the name.
        parameters["apellido"] = "-"
        parameters["email"] = email
        when (type) {
            SessionType.NORMAL -> {
                parameters["pass"] = pass
            }
            SessionType.FACEBOOK -> {
                parameters["fb_token"] = "1"
            }
            SessionType.GOOGLE -> {
                parameters["gg_token"] = "1"
            }
        }

        // The duplicate check is a substring match on one exact English server sentence. Any other
        // wording falls through to the plain failure branch.
        performPost(route = ApiRoute.REGISTRY, map = parameters) { success, response ->
            if (success){
                // Fields are added to the top-level json here, whereas loginUser writes them into
                // the nested user object.
                response.json.put("email", email)
                response.json.put("nombre", name)
                response.json.put("pass", pass)
                response.json.put("type", type.toString())
                ApiManager.saveUserByRegistry(context, response, completion)
            } else if (response.message.contains("The submitted mail is already registered on the system.")) {
                // Already registered: fall back to logging in with the same credentials
                loginUser(email, pass, type) { success2, message2 ->
                    completion(success2, message2)
                }
            } else {
                completion(success, response.message)
            }
        }
    }

    /**
     * Fire-and-forget: there is no callback, and the outcome is only printed.
     */
    fun addToken(email: String, token: String) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        parameters["token"] = token
        parameters["android"] = "1"
        performPost(route = ApiRoute.ADDTOKEN, map = parameters) { success, response ->
            if (success){
                println("ApiClient.regToken --> Token registrado")
            } else {
                println("ApiClient.regToken --> ${response.message}")
            }
        }
    }

    fun removeToken(email: String, token: String) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        parameters["token"] = token
        performPost(route = ApiRoute.REMOVETOKEN, map = parameters) { success, response ->
            if (success) {
                println("ApiClient.removeToken --> Token desactivado")
            } else {
                println("ApiClient.removeToken --> ${response.message}")
            }
        }
    }

    /**
     * The caller gets only a sentence, so success and failure can be told apart only by the text.
     */
    fun recoverPass(email: String, completion: (String) -> Unit) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        performPost(route = ApiRoute.RECOVERPASS, map = parameters) { success, response ->
            if (success){
                completion("Please check your email.")
            } else {
               completion(response.message)
            }
        }
    }

    fun getAllEvents(email: String, completion: (Boolean) -> Unit){
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        performPost(route = ApiRoute.ALLEVENTS, map = parameters) { success, response ->
            if (success) {
                // On success completion is handed to ApiManager, which calls it; on failure false
                // is reported here directly. getAllUserEvents, getNotifications and loadCities
                // follow the same pattern.
                ApiManager.saveEvent(response, completion)
            } else {
                completion(success)
            }
        }
    }

    fun getAllUserEvents(email: String, completion: (Boolean) -> Unit){
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        performPost(route = ApiRoute.USEREVENTS, map = parameters) { success, response ->
            if (success) {
                ApiManager.saveUserEvent(response, completion)
            } else {
                completion(success)
            }
        }
    }

    fun regUserInEvent(email: String, eventId: Int, completion: (Boolean, String) -> Unit){
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        // The event id is sent as its decimal string under evento_id.
        parameters["evento_id"] = eventId.toString()
        performPost(route = ApiRoute.REGINEVENT, map = parameters) { success, response ->
            if (success) {
                completion(success, "You are now enrolled to this event!")
            } else {
                completion(success, response.message)
            }
        }
    }

    fun getUserProfile(email: String, completion: (Boolean, String) -> Unit){
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        performPost(route = ApiRoute.USERPROFILE, map = parameters) { success, response ->
            if (success) {
                ApiManager.saveUserProfile(context, response, completion)
            } else {
                completion(success, response.message)
            }
        }
    }

    /**
     * The password is optional: null leaves the pass field out. The sentinel cityId "-1" leaves
     * ciudad_id out.
     */
    fun updateUserProfile(email: String, name: String, pass: String?, tel: String, cityId: String, completion: (Boolean, String) -> Unit){
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        parameters["nombre"] = name
        if (pass != null) {
            parameters["pass"] = pass
        }
        parameters["tel"] = tel
        if (cityId != "-1") {
            parameters["ciudad_id"] = cityId
        }
        performPost(route = ApiRoute.UPDATEPROFILE, map = parameters) { success, response ->
            if (success) {
                // After a good update the profile is fetched again, so completion reports the
                // fetch. For example, the update succeeds but the fetch fails: the caller gets
                // false with the fetch's message.
                getUserProfile(email) { success2, message2 ->
                    completion(success2, message2)
                }
            } else {
                completion(success, response.message)
            }
        }
    }

    fun loadCities(completion: (Boolean) -> Unit){
        // An empty parameters string means the bare route URL is requested.
        performGet(route = ApiRoute.CITIES, parameters = "", completion = { success, response ->
            if (success) {
                ApiManager.saveCities(response, completion)
            } else {
                completion(success)
            }
        })
    }

    fun getSchedulesFromEvent(eventId: Int, completion: (Boolean) -> Unit){
        val parameters: HashMap<String, String> =HashMap()
        parameters["evento_id"] = eventId.toString()
        performPost(route = ApiRoute.SCHEDULESVENT, map = parameters) { success, response ->
            if (success) {
                // eventId is passed along with the reply so ApiManager receives both.
                ApiManager.saveSchedules(response, eventId, completion)
            } else {
                completion(success)
            }
        }
    }

    /**
     * scheduleId is sent under the key expo_id. On failure the caller gets an empty list, the same
     * as an agenda with no entries.
     */
    fun getAgenda(scheduleId: Int, completion: (ArrayList<Agenda>) -> Unit){
        val parameters: HashMap<String, String> = HashMap()
        parameters["expo_id"] = scheduleId.toString()
        performPost(route = ApiRoute.SCHEDULEAGENDA, map = parameters) { success, response ->
            if (success) {
                ApiManager.saveSchedulesAgenda(response, completion)
            } else {
                completion(ArrayList())
            }
        }
    }

    fun getNotifications(email: String, completion: (Boolean) -> Unit){
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        performPost(route = ApiRoute.NOTIFICATIONS, map = parameters) { success, response ->
            if (success) {
                ApiManager.saveNotifications(response, completion)
            } else {
                completion(success)
            }
        }
    }

    fun getMemoriesFromEvent(idEvent: String, completion: (Boolean, ArrayList<String>) -> Unit) {
        // The query string is built by hand and appended as is. For example, idEvent "12" gives
        // route.url + "?event_id=12", with no URL encoding.
        val parameters = "?event_id=$idEvent"
        performGet(route = ApiRoute.MEMORIES, parameters = parameters, completion = { success, response ->
            if (success) {
                ApiManager.saveMemories(response, completion)
            } else {
                completion(success, ArrayList())
            }
        })
    }

    /**
     * Works like getMemoriesFromEvent against the DOCUMENTS route. On failure it returns false and
     * an empty list.
     */
    fun getDocuemtnsFromEvent(idEvent: String, completion: (Boolean, ArrayList<String>) -> Unit) {
        val parameters = "?event_id=$idEvent"
        performGet(route = ApiRoute.DOCUMENTS, parameters = parameters, completion = { success, response ->
            if (success) {
                ApiManager.saveDocuemnts(response, completion)
            } else {
                completion(success, ArrayList())
            }
        })
    }

    fun getExtras(idEvent: String, completion: (Boolean) -> Unit) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["evento_id"] = idEvent
        performPost(route = ApiRoute.EXTRAS, map = parameters) { success, response ->
            if (success) {
                // idEvent is sent as evento_id and also passed to saveExtras with the reply.
                ApiManager.saveExtras(response, idEvent, completion)
            } else {
                completion(success)
            }
        }
    }

    fun getInfoCity(ciudad_id: Int, completion: (Boolean, InfoCity) -> Unit) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["ciudad_id"] = ciudad_id.toString()
        performPost(route = ApiRoute.CITYINFO, map = parameters) { success, response ->
            if (success) {
                ApiManager.saveinfoCity(response, completion)
            } else {
                // On failure the caller gets false with a default-constructed InfoCity, never
                // null.
                completion(success, InfoCity())
            }
        }
    }

    /**
     * This route uses event_id where others use evento_id. The server's message reaches completion
     * in both outcomes.
     */
    fun rateEvent(event_id: Int, email: String, rate: String, comment: String, completion: (Boolean, String) -> Unit) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["event_id"] = event_id.toString()
        parameters["email"] = email
        parameters["calificacion"] = rate
        parameters["comentarios"] = comment
        performPost(route = ApiRoute.RATE, map = parameters) { success, response ->
            completion(success, response.message)
        }
    }

    fun getPolls(eventId: Int, email: String, completion: (ArrayList<Poll>) -> Unit) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["event_id"] = eventId.toString()
        parameters["email"] = email
        performPost(route = ApiRoute.POLLS, map = parameters) { success, response ->
            if (success) {
                ApiManager.savePolls(response, completion)
            } else {
                // On failure the caller gets an empty list, the same as an event without polls.
                completion(ArrayList())
            }
        }
    }

    fun sendAnswersPolls(email: String, idEncuesta: String, respuestas: JSONArray, completion: (Boolean, String) -> Unit) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["email"] = email
        parameters["idEncuesta"] = idEncuesta
        // The answers array is turned into JSON text and sent as one form field.
        parameters["respuestas"] = respuestas.toString()
        performPost(route = ApiRoute.SENDPOLLS, map = parameters) { success, response ->
            if (success) {
                completion(true, "The poll has been successfully answered")
            } else {
                completion(false, response.message)
            }
        }
    }

    /**
     * An anonymous StringRequest subclass supplies the form fields. Volley URL-encodes the map
     * from getParams into the POST body.
     */
    private fun performPost(route: ApiRoute, map: HashMap<String, String>, completion: (Boolean, ApiResponse) -> Unit) {
        val request = object : StringRequest(Request.Method.POST, route.url, Response.Listener {
            handle(it, completion)
        }, Response.ErrorListener {
            it.printStackTrace()
            // The VolleyError becomes a sentence and goes through handle like a body, so callers
            // always receive an ApiResponse.
            handle(getStringError(it), completion)
        }){
            // Volley calls this while building the body. Only the keys are printed, so field
            // values such as passwords stay out of the log.
            override fun getParams(): MutableMap<String, String> {
                println("ApiClient.getParams --> ${map.keys}")
                return map
            }
        }
        // DefaultRetryPolicy grows the timeout by the backoff multiplier on each retry. With
        // Volley's defaults of one retry and multiplier 1, a 5000 ms route timeout is retried once
        // at 10000 ms.
        request.setRetryPolicy(DefaultRetryPolicy(route.timeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        // Volley runs the listeners on the main thread, so every completion above runs there too.
        request().add(request)

    }

    private fun performGet(route: ApiRoute, parameters: String, completion: (Boolean, ApiResponse) -> Unit) {
        // A GET has no body, so the parameters string is simply concatenated onto the URL.
        val request = StringRequest(Request.Method.GET, route.url + parameters, Response.Listener {
            handle(it, completion)
        }, Response.ErrorListener {
            it.printStackTrace()
            handle(getStringError(it), completion)
        })
        request.setRetryPolicy(DefaultRetryPolicy(route.timeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        request().add(request)
    }

    /**
     * Server text and error sentences alike are parsed by ApiResponse, and its success flag
     * decides the branch.
     */
    private fun handle(response: String, completion: (Boolean, ApiResponse) -> Unit) {
        val ap = ApiResponse(response)
        completion(ap.success, ap)
    }

    /**
     * Order matters: NoConnectionError is a subclass of NetworkError, so checking NetworkError
     * first would hide the no-connection message. Any unlisted error subtype gets the generic
     * text.
     */
    private fun getStringError(volleyError: VolleyError): String {
        return when (volleyError) {
            is TimeoutError -> "The conection timed out."
            is NoConnectionError -> "The conection couldn´t be established."
            is AuthFailureError -> "There was an authentication failure in your request."
            is ServerError -> "Error while prosessing the server response."
            is NetworkError -> "Network error, please verify your conection."
            is ParseError -> "Error while prosessing the server response."
            else -> "Internet error"
        }
    }

    /**
     * Builds a queue with a disk cache in the app's cache directory and an HttpURLConnection-based
     * stack, then starts its dispatcher threads.
     */
    private fun request(): RequestQueue {
        // One queue, started on first use, serves every request.
        queue?.let { return it }
        // 20 * 1024 * 1024 = 20,971,520 bytes, the cache's upper bound.
        val DEFAULT_CACHE_SIZE = 20 * 1024 * 1024
        val cache = DiskBasedCache(context.cacheDir, DEFAULT_CACHE_SIZE)
        val netWork = BasicNetwork(HurlStack())
        val mRequestQueue = RequestQueue(cache, netWork)
        mRequestQueue.start()
        // This is a process-wide property, so it switches off connection reuse for every
        // HttpURLConnection in the app, not just Volley's.
        System.setProperty("http.keepAlive", "false")
        queue = mRequestQueue
        return mRequestQueue
    }

    companion object {
        /**
         * Because it lives in the companion, the queue outlives single ApiClient instances, and
         * its cache directory comes from the first caller's context.
         */
        private var queue: RequestQueue? = null
    }
}
