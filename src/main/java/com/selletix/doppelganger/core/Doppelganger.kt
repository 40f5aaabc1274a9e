package com.selletix.doppelganger.core

import android.content.Context

/**
 * Entry point of the library: initialize once at start, then read the configuration anywhere.
 */
object Doppelganger {
    /**
     * This file name is resolved against the app's assets by loadFromAssets.
     */
    private const val CONFIGURATION_ASSET = "doppelganger.json"

    /**
     * Empty until initialize loads the asset; volatile so every thread sees the loaded one.
     */
    @Volatile
    var config = DoppelgangerConfiguration()
        private set

    /**
     * Each call replaces the configuration, and readers keep whatever instance they already
     * fetched.
     */
    fun initialize(context: Context) {
        config = DoppelgangerConfiguration.loadFromAssets(context, CONFIGURATION_ASSET)
    }
}
