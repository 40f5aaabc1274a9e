/*
 * Points the shared NetworkConnector loader at streams.json and parses the reply with
 * StreamsDeserializer.
 */
package com.selletix.doppelganger.datasource.connectors

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.responses.StreamsResponse
import com.selletix.doppelganger.datasource.models.serialization.StreamsDeserializer

object StreamsConnector: NetworkConnector<StreamsResponse>() {
    /**
     * Concatenated onto baseUrl, so baseUrl must already end with a slash.
     */
    override val path = "streams.json"
    override val serializer: ResponseDeserializable<StreamsResponse> = StreamsDeserializer()
}
