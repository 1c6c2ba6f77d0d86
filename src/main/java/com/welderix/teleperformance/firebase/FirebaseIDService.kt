/*
 * Reacts to a refreshed Firebase instance ID token by sending it to the server through
 * TokenFireBase, but only while AppConfig reports a user session.
 */
package com.welderix.teleperformance.firebase

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.welderix.teleperformance.utils.AppConfig

class FirebaseIDService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        val refreshedToken = FirebaseInstanceId.getInstance().getToken()
        // A null token is skipped.
        refreshedToken?.let { sendRegistrationToServer(it) }
        super.onTokenRefresh()
    }

    private fun sendRegistrationToServer(token: String) {
        val session = AppConfig(baseContext)
        if (session.userSession) {
            println("FirebaseIDService.sendRegistrationToServer")
            TokenFireBase.sendToken(token, baseContext)
        }
    }
}
