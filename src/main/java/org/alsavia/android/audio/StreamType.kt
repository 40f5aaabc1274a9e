/*
 * Kinds of playback a stream can be; StreamMetadata.type starts at NONE.
 */
package org.alsavia.android.audio

enum class StreamType {
    NONE,
    ON_DEMAND,
    LIVE_STREAM,
    AD_STREAM
}
