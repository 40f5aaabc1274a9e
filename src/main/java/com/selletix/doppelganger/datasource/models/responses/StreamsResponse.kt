/*
 * Holds an optional stream list from a response and, through propagate, hands itself to
 * StreamsRepository; responseType defaults to ResponseConstants.STREAMS when not supplied.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.Stream
import com.selletix.doppelganger.datasource.repositories.StreamsRepository
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A response object that contains a list of streams.
 */

@JsonClass(generateAdapter = true)
class StreamsResponse(
    @Json(name = "streams") val streams: List<Stream>?,
    override var responseType: String = ResponseConstants.STREAMS
) : BaseResponse {
    /**
     * Stores the whole response object, including a possibly null streams list.
     */
    override fun propagate() {
        StreamsRepository.put(this)
    }
}
