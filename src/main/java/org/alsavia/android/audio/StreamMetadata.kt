/*
 * Keeps mutable playback metadata in one process-wide object: the current episode and program ids,
 * stream id, an added JSON string and the stream type. Every caller reads and writes this same
 * state. setStreamId fills in streamId from shared preferences through the repository.
 */
package org.alsavia.android.audio

import android.content.Context
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Stream
import org.alsavia.android.R
import org.alsavia.android.ui.utils.GlobalConstants
import org.alsavia.android.ui.utils.getBaseUrl

object StreamMetadata {

    var episodeId: String? = null
    var programId: String? = null
    var streamId: String = ""
    var jsonAdd: String? = null
    var type : StreamType = StreamType.NONE

    fun setStreamId(context: Context) {
        val sharedPreferences = context.getSharedPreferences(context.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)
        val storedStreamId = sharedPreferences.getString(GlobalConstants.SELECTED_STREAM, "")
        // The saved stream is looked up only when a base URL is returned, and the same URL is
        // reused for the fallback below.
        val baseEndpoint = getBaseUrl(sharedPreferences)
        val selectedStream: Stream? = storedStreamId?.let { streamId ->
            baseEndpoint?.let {
                DoppelgangerRepository.streams.getStreamById(
                    streamId = streamId, baseUrl = it
                )
            }
        }
        // When the saved stream is not found, the first entry of the cached list (refresh = false)
        // is used instead.
        streamId = selectedStream?.id ?: baseEndpoint?.let { DoppelgangerRepository.streams.getAllStreams(baseUrl = it, refresh = false)
            ?.first()
            ?.id }.toString()
    }
}
