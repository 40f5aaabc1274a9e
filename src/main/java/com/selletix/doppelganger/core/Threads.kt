package com.selletix.doppelganger.core

import android.os.Looper

/**
 * Repository reads block on the network; the app still makes some from the main thread, so this
 * only warns.
 */
fun assertBackgroundThread() {
    // This is true only on the main thread; other threads pass silently, whether or not they have
    // a Looper.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        DPLLogger.warn("Repository accessed from the main thread")
    }
}

/** The current time in epoch seconds, as the content's starts_at / ends_at. */
fun nowSec(): Long = System.currentTimeMillis() / 1000
