/*
 * Network connection states, each paired with a lowercase string value.
 */
package org.alsavia.android.enums

enum class ConnectivityStates(val value: String) {
    CELLULAR("cellular"), WIFI("wifi"), UNAVAILABLE("unavailable"), UNKNOWN("unknown")
}
