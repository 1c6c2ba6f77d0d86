/*
 * Keeps the app's session and user details in one private SharedPreferences file. Each public
 * property maps to a fixed key through typed get/set helpers. Reads return a default when a key is
 * absent: false for booleans, an empty string for strings, NORMAL for the user type. Writes use
 * apply, so the change shows in memory at once and reaches disk in the background. clear wipes
 * every key at once.
 */
package com.welderix.teleperformance.utils

import android.content.Context
import android.content.SharedPreferences
import com.welderix.teleperformance.views.session.SessionType
import java.security.MessageDigest

@Suppress("unused")
class AppConfig(context: Context){

    private val prefName: String = "com.welderix.teleperformance.prefs"
    /**
     * Opened once per AppConfig instance; every helper below goes through this object.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)

    private fun setBooleanPrefs(key: String, value: Boolean){
        getPreferences().edit().putBoolean(key, value).apply()
    }

    private fun getBooleanPrefs(key: String): Boolean {
        return getPreferences().getBoolean(key, false)
    }

    private fun setStringPrefs(key: String, value: String){
        getPreferences().edit().putString(key, value).apply()
    }

    /**
     * The elvis fallback means callers never get null, whether the key is absent or holds a null.
     */
    private fun getStringPrefs(key: String): String {
        return getPreferences().getString(key, "") ?: ""
    }

    private fun getPreferences(): SharedPreferences {
        return prefs
    }

    /**
     * Removes every key in this file, including the session flag, so afterwards every getter
     * returns its default.
     */
    fun clear() {
        getPreferences().edit().clear().apply()
    }

    /**
     * Reads false until it is first set, so a fresh install counts as logged out.
     */
    var userSession: Boolean
        get() = getBooleanPrefs("session_active")
        set(value) = setBooleanPrefs("session_active", value)

    var userId: String
        get() = getStringPrefs("user_id")
        set(value) = setStringPrefs("user_id", value)

    var userEmail: String
        get() = getStringPrefs("user_email")
        set(value) = setStringPrefs("user_email", value)

    // Only a SHA-256 digest of the password is kept, never the password itself.
    var userPass: String
        get() = getStringPrefs("user_pass")
        set(value) = setStringPrefs("user_pass", MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) })

    var userName: String
        get() = getStringPrefs("user_name")
        set(value) = setStringPrefs("user_name", value)

    var userPhone: String
        get() = getStringPrefs("user_phone")
        set(value) = setStringPrefs("user_phone", value)

    var userCity: String
        get() = getStringPrefs("user_city")
        set(value) = setStringPrefs("user_city", value)

    /**
     * Anything that is not a SessionType constant name falls back to NORMAL. For example, the
     * empty string returned for a missing key makes valueOf throw, and the catch returns NORMAL.
     */
    var userType : SessionType
        get() = try { SessionType.valueOf(getStringPrefs("user_type")) } catch (e: Exception){ SessionType.NORMAL }
        set(value) = setStringPrefs("user_type", value.toString())

    var isVideoShown : Boolean
        get() = getBooleanPrefs("videoShown")
        set(value) = setBooleanPrefs("videoShown", value)

}
