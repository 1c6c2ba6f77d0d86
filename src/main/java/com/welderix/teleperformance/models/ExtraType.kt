/*
 * Lists the kinds of extra information screens for an event can show. Each constant maps to a
 * fixed Spanish title and a mipmap icon, and launchActivity opens the matching screen from the
 * current Activity. INFOCITY has its own activity, and every other constant shares
 * OthersExtraActivity, which gets the constant through the launch bundle.
 */
package com.welderix.teleperformance.models

import android.app.Activity
import android.os.Bundle
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.views.main.eventdetails.InfoCityActivity
import com.welderix.teleperformance.views.main.eventdetails.OthersExtraActivity

enum class ExtraType {
    INFOCITY,
    SECURE,
    TRANSPORTS,
    INTERNET,
    TURISM,
    CELL,
    CUSTOM;

    /**
     * title and image are computed with exhaustive when blocks, so a new constant won't compile
     * until both get a branch.
     */
    val title: String
        get() =
            when(this){
                INFOCITY -> "Información de la ciudad"
                SECURE -> "Seguros vs Accidentes"
                TRANSPORTS -> "Medios de transporte"
                INTERNET -> "Uso de internet"
                TURISM -> "Turismo y ocio"
                CELL -> "Paquetes de celular"
                CUSTOM -> "Costumbres"
            }

    val image: Int
        get() = when(this){
            INFOCITY -> R.mipmap.icn_informaion_ciudad
            SECURE -> R.mipmap.icn_seguros
            TRANSPORTS -> R.mipmap.icn_transporte_a
            INTERNET -> R.mipmap.icn_internet
            TURISM -> R.mipmap.icn_turismo
            CELL -> R.mipmap.icn_paquetes_celular
            CUSTOM -> R.mipmap.icn_costumbres
        }

    fun launchActivity(current: Activity) {

        when(this){
            // INFOCITY is launched without a bundle, so its screen gets no type value.
            INFOCITY-> current.lanch(InfoCityActivity::class.java)
            else-> {
                // Enums are Serializable, so the constant goes into the Bundle as is under key
                // "type", the key the receiving screen has to read.
                val b = Bundle()
                b.putSerializable("type", this)
                current.lanch(OthersExtraActivity::class.java, false, b)
            }
        }

    }

}
