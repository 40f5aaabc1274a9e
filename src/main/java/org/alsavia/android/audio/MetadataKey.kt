/*
 * Keys for custom metadata values; AudioService reads STREAM_TYPE as a StreamType name.
 */
package org.alsavia.android.audio

object MetadataKey {
    const val EPISODE_ID = "kpcc.media.metadata.episodeId"
    const val PROGRAM_ID = "kpcc.media.metadata.programId"
    const val STREAM_ID = "kpcc.media.metadata.streamId"
    const val STREAM_TYPE = "kpcc.media.metadata.streamType"
}
