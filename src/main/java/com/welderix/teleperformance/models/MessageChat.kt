/*
 * Plain holder for one chat message, its timestamp and sender.
 */
package com.welderix.teleperformance.models

class MessageChat {
    var timestamp:Long = 0
    var message = ""
    var user_id = ""
    var user_name = ""
}
