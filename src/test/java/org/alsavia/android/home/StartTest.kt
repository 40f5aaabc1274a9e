/*
 * Robolectric tests of a cold start of MainActivity, with a local content server and without one.
 * The first test checks the views, the bottom navigation tabs and the home texts, then the
 * preferences and the analytics event recorded during startup. The second test takes the error
 * view through a failed load, a retry with no network transport, and a retry once Wi-Fi and the
 * server are back. Every server started is stopped in finally, and afterTest runs after each test.
 */
package org.alsavia.android.home

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.alsavia.android.AppTestSupport
import org.alsavia.android.R
import org.alsavia.android.home.HomeTestSupport.launch
import org.alsavia.android.home.HomeTestSupport.prefs
import org.alsavia.android.home.HomeTestSupport.texts
import org.alsavia.android.home.HomeTestSupport.waitFor
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.stubs.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun after() = HomeTestSupport.afterTest()

    @Test
    fun `the app sets up and shows the home tabs from the server's content`() {
        // Started before launch so the first load reaches it; the finally block stops it even if
        // an assertion fails.
        val server = AppTestSupport.startServer()
        try {
            val activity = launch()
            // launch has already waited for loading to end, so success or error is settled by now.
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.success_view).visibility)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.error_view).visibility)
            val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
            // Tab titles in menu order.
            assertEquals(listOf("Home", "Listen", "Settings"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
            waitFor("home content") {
                texts(activity.window.decorView).containsAll(listOf("ALSAVIA RADIO 89.3", "Council approves new park plan"))
            }
            // What App set up on its start.
            assertTrue(prefs.getInt("cohort", 0) in 1..100 && prefs.getInt("day", 0) in 1..100)
            // The stored date has to be today, formatted as yyyy-MM-dd.
            assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), prefs.getString("last_opened_date", null))
            assertEquals(481, prefs.getInt("buildNumber", 0))
            // Polled rather than asserted at once, because the flag may be written after launch
            // returns.
            waitFor("episodes table cleared") { prefs.getBoolean("already_dropped_episodes_table", false) }
            assertTrue(MainActivity.getAnalyticsEvents().any { it.name == "appBuildUpdated" })
        } finally {
            server.stop()
        }
    }

    @Test
    fun `without the server the error view shows its message and retry loads once the server is up`() {
        // No server is running, so the first load fails and launch returns with the error view up.
        val activity = launch()
        val errorView = activity.findViewById<View>(R.id.error_view)
        val errorText = activity.findViewById<TextView>(R.id.error_text)
        val retry = activity.findViewById<View>(R.id.retry_button)
        assertEquals(View.VISIBLE, errorView.visibility)
        // The first failure shows the default message, since the device still reports a network.
        assertEquals(activity.getString(R.string.default_loading_error_text), errorText.text.toString())

        // No connection: the retry fails again, now with the no-connection message.
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork
        // A fresh ShadowNetworkCapabilities has no transport, so the active network now reports no
        // connection.
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        retry.performClick()
        // The loading view shows at once on click, before the retry's result arrives.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading_view).visibility)
        waitFor("error view") { errorView.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.no_internet_loading_error_text), errorText.text.toString())

        // Adding the Wi-Fi transport brings the connection back, and with the server started the
        // next retry can succeed.
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val server: ContentServer = AppTestSupport.startServer()
        try {
            retry.performClick()
            waitFor("success view") { activity.findViewById<View>(R.id.success_view).visibility == View.VISIBLE }
            // The same texts as in the first test show that the retry loaded real content and did
            // not just switch views.
            waitFor("home content after retry") {
                texts(activity.window.decorView).containsAll(listOf("ALSAVIA RADIO 89.3", "Council approves new park plan"))
            }
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running for the next
            // test.
            server.stop()
        }
    }
}
