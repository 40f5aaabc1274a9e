@file:JvmName("MediaKt")

package com.selletix.doppelganger.datasource.models

/**
 * This is the thumbnail Media uses when an item has no variants at all.
 */
const val PLACEHOLDER_THUMBNAIL = "https://media.radio.example/ios/v4/program-images/350x350/airtalk@3x.png"
