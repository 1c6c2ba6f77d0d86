/*
 * Sets up app-wide libraries once when the process starts. MultiDex is installed in
 * attachBaseContext, which runs before onCreate. onCreate then initializes Fresco and Realm and
 * registers the default Realm configuration that later default-instance calls use.
 */
package com.welderix.teleperformance.utils

import android.content.Context
import android.os.StrictMode
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import com.facebook.drawee.backends.pipeline.Fresco
import io.realm.Realm
import io.realm.RealmConfiguration

class BaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        val builder = StrictMode.VmPolicy.Builder()
        // The builder enables no checks, so this replaces any earlier VM policy with one that
        // detects nothing.
        StrictMode.setVmPolicy(builder.build())

        Fresco.initialize(this)
        Realm.init(this)

        val configuration = RealmConfiguration.Builder()
                .schemaVersion(2)
                .name("db.appifix")
                .deleteRealmIfMigrationNeeded()
                .build()

        Realm.setDefaultConfiguration(configuration)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }
}
