/*
 * Tracks whether the device is on Wi-Fi, on cellular, on an unknown network or on none, and logs
 * CONNECTIVITY_CHANGED_EVENT whenever that state changes. Both callbacks share previousState,
 * currentState and the currentTime stamp, moving current into previous before computing the new
 * state. Callbacks arrive only between registerNetworkCallback and unregisterNetworkCallback, and
 * only for networks with Wi-Fi or cellular transport.
 */
package org.alsavia.android.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import org.alsavia.android.enums.ConnectivityStates
import org.alsavia.android.ui.utils.GlobalConstants.CONNECTIVITY_CHANGED_EVENT

class NetworkMonitor(context: Context) {
    private var currentState: String? = null
    private var previousState: String? = null
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Epoch seconds when the current state began. It starts at construction, so the first logged
     * duration counts from when the monitor was created.
     */
    private var currentTime = System.currentTimeMillis() / 1000

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            val capabilities = connectivityManager.getNetworkCapabilities(network)

            // Null states become UNKNOWN first. As a result, the first Wi-Fi or cellular network
            // is logged as a change from UNKNOWN.
            if (previousState == null) {
                previousState = ConnectivityStates.UNKNOWN.value
            }
            if (currentState == null) {
                currentState = ConnectivityStates.UNKNOWN.value
            }

            previousState = currentState
            // Wi-Fi is checked before cellular, so a network with both counts as Wi-Fi. Null
            // capabilities give UNKNOWN.
            currentState = when {
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> ConnectivityStates.WIFI.value
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> ConnectivityStates.CELLULAR.value
                else -> ConnectivityStates.UNKNOWN.value
            }

            // A second network of the same transport logs nothing and leaves the timer running.
            if(previousState != currentState) {
                // For example, a state that began at 1000 s, now 1090 s, gives a duration of 90.
                val duration = (System.currentTimeMillis() / 1000 - currentTime).toInt()

                logEvent(CONNECTIVITY_CHANGED_EVENT, previousState?.let {
                    setConnectivityChangedEventBundle(
                        currentState!!,
                        it,
                        duration
                    )
                })

                currentTime = System.currentTimeMillis() / 1000
            }
        }

        override fun onLost(network: Network) {
            // Another network that came up before this one was lost keeps the state it set.
            if (connectivityManager.activeNetwork.let { it != null && it != network }) return

            if (previousState == null) {
                previousState = ConnectivityStates.UNKNOWN.value
            }
            if (currentState == null) {
                currentState = ConnectivityStates.UNKNOWN.value
            }

            previousState = currentState

            val lostAt = System.currentTimeMillis() / 1000

            // A loss always moves to UNAVAILABLE, so a repeated loss while already UNAVAILABLE
            // logs nothing.
            currentState = ConnectivityStates.UNAVAILABLE.value

            if(previousState != currentState) {
                val duration =(lostAt - currentTime).toInt()

                logEvent(CONNECTIVITY_CHANGED_EVENT, previousState?.let {
                    setConnectivityChangedEventBundle(
                        currentState!!,
                        it,
                        duration
                    )
                })

                currentTime = System.currentTimeMillis() / 1000
            }
        }
    }

    fun registerNetworkCallback() {
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    fun unregisterNetworkCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
