/*
 * Launch screen that fades out the logo, then has ApiClient load cities and, once canShowData()
 * allows, opens the next screen. onCreate only sets the layout and prints diagnostic values. The
 * chain starts in onPostCreate: the end of the fade-out triggers the city load, and the load's
 * callback triggers navigation.
 */
package com.welderix.teleperformance.views

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.canShowData
import com.welderix.teleperformance.extensions.fadeOut
import com.welderix.teleperformance.extensions.firebaseToken
import com.welderix.teleperformance.extensions.printSHAFacebook
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.implementables.Completion
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.views.main.MainActivity
import com.welderix.teleperformance.views.session.SessionActivity
import kotlinx.android.synthetic.main.activity_splash.*

class Splash: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        printSHAFacebook()
        println("Splash.onCreate --> ${firebaseToken()}")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The API call sits inside the fade-out completion, so it does not start until the
        // animation finishes.
        imgLogo.fadeOut(object: Completion {
            override fun finish() {
                ApiClient(this@Splash).loadCities {

                    if (canShowData()) {
                        val activity = getNextActivity()
                        startActivity(activity)
                    }

                }

            }
        })
    }

    // The stored AppConfig.userSession flag picks the target: true opens MainActivity, otherwise
    // SessionActivity.
    private fun getNextActivity(): Intent {
        val i = Intent()
        val conf = AppConfig(this)

        if (conf.userSession) {
            i.setClass(this, MainActivity::class.java)
        }else {
            i.setClass(this, SessionActivity::class.java)
        }

        return i
    }
}
