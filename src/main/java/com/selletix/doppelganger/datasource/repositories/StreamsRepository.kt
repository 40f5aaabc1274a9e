/*
 * Serves the live streams list. refreshData asks StreamsConnector to load data only when the
 * livestream feature flag is on. The two getters read the stored streams response under the
 * STREAMS key through DoppelgangerRepository.streams.
 */
package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.connectors.StreamsConnector
import com.selletix.doppelganger.datasource.models.Stream
import com.selletix.doppelganger.datasource.models.responses.ResponseConstants
import com.selletix.doppelganger.datasource.models.responses.StreamsResponse

object StreamsRepository : BaseRepository<StreamsResponse, StreamsResponse>() {

    override val ttl: Int? = 60 * 60 * 1000

    override fun refreshData(baseUrl: String, refresh: Boolean) {
        // The flag is a nullable Boolean, so comparing with true treats null like false and skips
        // loading.
        if (Doppelganger.config.features_livestream == true) {
            StreamsConnector.loadData(baseUrl, refresh)
        }
    }

    fun getAllStreams(baseUrl: String, refresh: Boolean): List<Stream>? {
        val streamsResponse = DoppelgangerRepository.streams.getById(ResponseConstants.STREAMS, baseUrl, refresh)
        return streamsResponse?.streams
    }

    fun getStreamById(
        streamId: String,
        baseUrl: String
    ): Stream? {
        val streamsResponse = DoppelgangerRepository.streams.getById(ResponseConstants.STREAMS, baseUrl)
        // Returns the first stream whose id matches. Yields null if no response is stored or no
        // stream matches.
        return streamsResponse?.streams?.firstOrNull { it.id == streamId }
    }
}
