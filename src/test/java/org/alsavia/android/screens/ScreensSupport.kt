package org.alsavia.android.screens

import android.view.View
import org.alsavia.android.App
import org.alsavia.android.AppTestSupport
import org.alsavia.android.home.HomeTestSupport
import org.alsavia.android.ui.activities.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Using the screens as a user would, from the start of HomeTestSupport. */
object Screens {
    val app get() = RuntimeEnvironment.getApplication() as App
    val prefs get() = HomeTestSupport.prefs

    /** The app started as Android does it, until its home page shows. */
    fun start(adDue: Boolean = false): ActivityController<MainActivity> =
        HomeTestSupport.launchController(adDue).also { HomeTestSupport.waitForHome(it.get()) }

    fun views(root: View): List<View> = HomeTestSupport.allViews(root)

    /**
     * Clicks without a touch event, then idles 300 ms so work posted by the click can run.
     */
    fun click(view: View) {
        view.performClick()
        idle(300)
    }

    fun waitFor(what: String, done: () -> Boolean) = HomeTestSupport.waitFor(what, done)

    /** The non-blank texts shown under [view], in drawing order. */
    fun texts(view: View): List<String> = AppTestSupport.visibleTexts(view)

    /**
     * The stop condition is always false, so the wait is meant to run the whole ms.
     */
    fun idle(ms: Long) = AppTestSupport.idleUntil(java.time.Duration.ofMillis(ms)) { false }
}
