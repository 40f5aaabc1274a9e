/*
 * Constant fallback titles for live and on-demand playback.
 */
package org.alsavia.android.audio

internal object Fallbacks {
    const val LIVE_STREAM_TITLE = "LAist Live Radio"
    const val ON_DEMAND_TITLE = "LAist On-Demand"
}
