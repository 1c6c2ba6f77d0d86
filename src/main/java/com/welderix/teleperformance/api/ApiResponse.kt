/*
 * Turns a raw server reply into a JSONObject plus a success flag and a message read from its
 * status and mensaje keys.
 */
package com.welderix.teleperformance.api

import org.json.JSONObject
import org.json.JSONTokener

class ApiResponse(response: String){

    private val status = "status"
    private val mensaje = "mensaje"
    var json : JSONObject

    var success : Boolean = false
    var message : String = "Error while prosessing the response."


    init {
        json = JSONObject()
        try {
            println("ApiResponse --> ${response.length} characters")
            val jsonToken = JSONTokener(response).nextValue()
            // An array or bare value fails this check and a parse error is caught below; both
            // leave json empty, success false and the default message.
            if(jsonToken is JSONObject){
                json = JSONObject(response)
                success = json.has(status) && json.getInt(status) == 200
                message = if (json.has(mensaje)) json.getString(mensaje) else  message
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
