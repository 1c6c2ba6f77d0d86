/*
 * Enumerates three session kinds with no other data: NORMAL, FACEBOOK and GOOGLE.
 */
package com.welderix.teleperformance.views.session

enum class SessionType{
    NORMAL,
    FACEBOOK,
    GOOGLE
}
