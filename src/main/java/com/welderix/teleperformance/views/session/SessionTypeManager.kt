/*
 * Models whether the session screen is in registry or login mode, each mode holding three sizes
 * that default to zero. The text methods pick string resources through the given Context by mode,
 * and conmute builds a new object of the other mode with the same sizes, leaving the receiver
 * unchanged.
 */
package com.welderix.teleperformance.views.session

import android.content.Context
import com.welderix.teleperformance.R

sealed class SessionTypeManager{
    class Registry(
        val btnForgetSize: Int = 0,
        val containerCitySize: Int = 0,
        val etNameSize: Int = 0
    ) :SessionTypeManager()

    class Login(
        val btnForgetSize: Int = 0,
        val containerCitySize: Int = 0,
        val etNameSize: Int = 0
    ) :SessionTypeManager()

    /**
     * The when needs no else branch because Registry and Login are the only subclasses of this
     * sealed class.
     */
    fun getTextForToggleSessionButton(ctx: Context):String = when(this){
        is Registry -> ctx.getString(R.string.with_account)
        is Login -> ctx.getString(R.string.without_account)
    }
    fun getTextForInitSessionButton(ctx: Context):String= when(this){
        is Registry -> ctx.getString(R.string.registry_session)
        is Login -> ctx.getString(R.string.init_session)
    }

    // Switches between login and registry, keeping the current view sizes
    fun conmute():SessionTypeManager = when(this){
        is Registry -> Login(
            btnForgetSize,
            containerCitySize,
            etNameSize
        )
        is Login -> Registry(
            btnForgetSize,
            containerCitySize,
            etNameSize
        )
    }
}
