/*
 * Sends info, warning and error messages to the Android log, all under one shared tag.
 */
package com.selletix.doppelganger.core

import android.util.Log

object DPLLogger {
    private const val TAG = "Doppelganger"

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }
}
