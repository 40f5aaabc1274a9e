/*
 * Parses comma-separated RGBA text into an Android color int.
 */
package org.alsavia.android.extensions

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * @return a color Int built from this comma-separated
 * "red,green,blue,alpha" string
 */
@ColorInt
fun String.rgbaToHex(): Int {
    val colorValues = trim().split(",")
    val red = colorValues.getOrElse(0) { "" }.toInt()
    val green = colorValues.getOrElse(1) { "" }.toInt()
    val blue = colorValues.getOrElse(2) { "" }.toInt()
    val transparency = colorValues.getOrElse(3) { "" }.toInt()

    // Color.argb takes alpha first, so "255,0,0,128" gives half-transparent red; a missing or
    // non-numeric part makes toInt throw NumberFormatException.
    return Color.argb(transparency, red, green, blue)
}
