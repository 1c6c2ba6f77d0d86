/*
 * Turns incoming Firebase data messages into a single system notification while a user session is
 * active. onMessageReceived reads the titulo and mensaje entries from the data map and hands them
 * to showNotification. That method makes sure the channel exists, builds a notification that opens
 * MainActivity when tapped, and posts it.
 */
package com.welderix.teleperformance.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.welderix.teleperformance.R
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.views.main.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Built lazily on first use, once the service has a Context.
     */
    private val config by lazy { AppConfig(this@MyFirebaseMessagingService) }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        remoteMessage?.data?.let {
            if (config.userSession) {
                println("MyFirebaseMessagingService.onMessageReceived --> $it")
                try {
                    // If either key is missing, !! throws; the catch below prints the error and no
                    // notification is shown.
                    showNotification(it["titulo"]!!, it["mensaje"]!!, R.mipmap.icn_notificaciones)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun showNotification(titulo: String, mensaje: String, icnNotificaciones: Int) {
        val icon = BitmapFactory.decodeResource(resources, R.mipmap.icon_app)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationChanelId = "my_channel_id_01"
        // Channels exist only from Android O onward, where the builder's channel id must name a
        // created channel. Creating one that already exists does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(notificationChanelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
        }
        val intent = Intent(this@MyFirebaseMessagingService, MainActivity::class.java)
        intent.addFlags(0)
        // With FLAG_ONE_SHOT, the pending intent can be sent only once.
        val pendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificacion = NotificationCompat.Builder(
                this@MyFirebaseMessagingService,
                notificationChanelId)
        // The vibration pattern is a 0 ms wait, then 500 ms on, 500 ms off and 500 ms on.
        notificacion.setSmallIcon(icnNotificaciones)
                .setLargeIcon(icon)
                .setVibrate(longArrayOf(0, 500, 500, 500))
                .setContentTitle(titulo)
                .setContentText(mensaje)
                .setStyle(NotificationCompat.BigTextStyle().bigText(mensaje))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setCategory(NotificationCompat.CATEGORY_PROMO)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
        // Because the id is fixed, each new message replaces the notification still shown instead
        // of adding another.
        manager.notify(1217, notificacion.build())
    }
}
