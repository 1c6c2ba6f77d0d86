/*
 * Holds the app's palette as ARGB color ints, parsed once when Colors is first used. Every value
 * is a six-digit hex string, so each color is fully opaque.
 */
package com.welderix.teleperformance.extensions

import android.graphics.Color

object Colors{
    val primary = Color.parseColor("#003F77")
    val accent = Color.parseColor("#2cac55")
    val gray = Color.parseColor("#454545")
    val withe = Color.parseColor("#ffffff")
    val black30 = Color.parseColor("#B2B2B2")
    val pink = Color.parseColor("#FF0082")
    val purple = Color.parseColor("#780096")
    val blueL = Color.parseColor("#0087FF")
    val blue = Color.parseColor("#3047B0")
    val orange = Color.parseColor("#FF5C00")
    val turquoise = Color.parseColor("#00AF9B")
    val black = Color.parseColor("#222222")
    val unselect = Color.parseColor("#666666")
}
