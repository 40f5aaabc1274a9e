/*
 * Serves live stream events from a single streams entry read through
 * DoppelgangerRepository.streams, which StreamsConnector reloads when the data is stale.
 */
package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.connectors.StreamsConnector
import com.selletix.doppelganger.datasource.models.Stream
import com.selletix.doppelganger.datasource.models.responses.ResponseConstants
import com.selletix.doppelganger.datasource.models.responses.StreamsResponse

internal object EventsRepository : BaseRepository<StreamsResponse, StreamsResponse>() {
    /**
     * Declared lifetime is 300 * 1000 = 300,000 ms, five minutes.
     */
    override val ttl: Int = 300 * 1000

    override fun refreshData(baseUrl: String, refresh: Boolean) {
        StreamsConnector.loadData(baseUrl, refresh)
    }

    fun getAllEvents(baseUrl: String): List<Stream>? {
        return DoppelgangerRepository.streams.getById(ResponseConstants.STREAMS, baseUrl)?.streams
    }

    /**
     * With refresh = true the data is reloaded before the search even when it is still fresh;
     * returns null if the id is not found.
     */
    fun getEventById(eventId: String, baseUrl: String, refresh: Boolean): Stream? {
        return DoppelgangerRepository.streams.getById(ResponseConstants.STREAMS, baseUrl, refresh)?.streams?.find {
            it.id.equals(eventId)
        }
    }

}
