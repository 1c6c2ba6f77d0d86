/*
 * Shows a notification detail screen whose card runs the scaleToDown extension once creation has
 * finished. The on-screen back image and the system back key both go through onBackPressed to the
 * goBack extension.
 */
package com.welderix.teleperformance.views.main.notificationdetails

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.widget.ImageView
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.scaleToDown

class NotificationDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_detail)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {

            // Going through onBackPressed means the back image and the hardware back key take the
            // same goBack exit.
            onBackPressed()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<CardView>(R.id.cardNotification).scaleToDown()
    }

    override fun onBackPressed() {
        goBack()
    }
}
