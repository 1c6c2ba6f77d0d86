/*
 * Sends a device token, together with the stored user email, to the backend through
 * ApiClient.addToken. It holds no state between calls.
 */
package com.welderix.teleperformance.firebase

import android.content.Context
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.utils.AppConfig

class TokenFireBase {
    companion object {
        fun sendToken (token: String, context: Context) {
            val session = AppConfig(context)

            val client = ApiClient(context)
            client.addToken(session.userEmail, token)
        }
    }
}
