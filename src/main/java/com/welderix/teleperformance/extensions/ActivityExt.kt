/*
 * Extension helpers shared by activities: window styling, navigation with slide animations,
 * fragment swaps, external links and maps, Firebase push-token registration with the backend, and
 * logout. Navigation helpers nest any Bundle under the single extra key data.
 */
package com.welderix.teleperformance.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

import com.google.firebase.iid.FirebaseInstanceId
import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.KeyboardManager
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.session.SessionActivity

import java.security.MessageDigest

import net.iharder.Base64

/**
 * Set Transparent navbar
 */
fun AppCompatActivity.setTransparentFullScreen(){
    window.setFlags(
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

}

/**
 * Preconfigure keyboard
 */
fun Activity.configureKeyboard(){
    KeyboardManager.init(this)
}

/**
 * Configure transparent to a pop or DialogFragment
 */
fun Activity.configurePop(){
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}

/**
 * Lancha a new activity
 * @param activity Activity to be lunched
 * @param terminate boolean for indicate if it will finish or no the current activity
 * @param [bundle] object saved, if it is any
 */
fun <T : Activity>Activity.lanch(activity : Class<T>, terminate : Boolean = false, bundle: Bundle? = null){
    val i = Intent(this,activity)
    if(bundle!=null){
        // The Bundle is nested rather than merged into the extras, so the target must read it with
        // getBundleExtra("data").
        i.putExtra("data", bundle)
    }
    startActivity(i)
    if(terminate){finish()}
    // Called after startActivity and finish so the left slide applies to this launch whether or
    // not the current activity ends.
    overridePendingTransition(R.anim.left_in,R.anim.left_out)
}

/**
 * Show a Activity as Pop
 * @param activity Activity to be showed
 * @param [bundle] object saved, if it is any
 */
fun <T : Activity>Activity.showPop(activity: Class<T>, bundle: Bundle? = null){
    val i = Intent(this,activity)
    if(bundle!=null){
        i.putExtra("data", bundle)
    }
    // Unlike lanch, the caller stays open and no slide is set, so the pop opens over it.
    startActivity(i)
}

/**
 * Lancha the previews activity
 */
fun Activity.goBack(){
    finish()
    overridePendingTransition(R.anim.right_in,R.anim.right_out)
}

fun AppCompatActivity.showFragment(into: Int, fragment : Fragment){
    supportFragmentManager
        .beginTransaction()
        .replace(into,fragment)
        .commitAllowingStateLoss()
}

/**
 * Imprime el SHA de la firma de la app para FacebookSDK
 * */
@SuppressLint("PackageManagerGetSignatures")
fun AppCompatActivity.printSHAFacebook(){
    try {
        println("<top>.printHashFacebook --> $packageName")

        val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        for (signature in info.signatures) {
            // Each signing certificate gets a fresh SHA digest, printed in Base64 one line per
            // signature.
            val md = MessageDigest.getInstance("SHA")
            md.update(signature.toByteArray())
            println("Facebook SHA --> ${Base64.encodeBytes(md.digest())}")
        }
    }catch (e : Exception){
        e.printStackTrace()
    }
}


fun Activity.addToken(){
    val token = firebaseToken() ?: return
    ApiClient(this).addToken(AppConfig(this).userEmail,token)

}

fun Activity.removeToken(){
    val token = firebaseToken() ?: return
    ApiClient(this).removeToken(AppConfig(this).userEmail,token)
}

fun firebaseToken(): String? {
    val instance = FirebaseInstanceId.getInstance()
    // Null until Firebase has issued a token, which makes addToken and removeToken return without
    // calling the backend.
    return instance.token
}

fun Activity.openLink(url : String){
    val uris = Uri.parse(url)
    val intents = Intent(Intent.ACTION_VIEW, uris)
    startActivity(intents)
}

fun Activity.openMap(location : Pair<Double,Double>, name : String){
    try {
        // A labelled pin, e.g. location (4.6, -74.1) and name Office give
        // geo:4.6,-74.1?q=4.6,-74.1(Office).
        val gmmIntentUri = Uri.parse("geo:${location.first},${location.second}?q=${location.first},${location.second}($name)")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        // The intent is limited to the Google Maps package, so without that app nothing opens.
        if (mapIntent.resolveActivity(packageManager) != null) {
            startActivity(mapIntent)
        }
    }catch (e : Exception){
        e.printStackTrace()
    }
}

fun Activity.logOutAndExit(){
    // Token removal, clearing AppConfig and relaunching SessionActivity are passed as a block to
    // deleteAll rather than run directly.
    RealmManager.m.deleteAll {
        removeToken()
        AppConfig(this).clear()
        this.lanch(SessionActivity::class.java,true)
    }
}

/**
 * True only while the activity is neither finishing nor destroyed.
 */
fun Activity.canShowData() = !isDestroyed && !isFinishing
