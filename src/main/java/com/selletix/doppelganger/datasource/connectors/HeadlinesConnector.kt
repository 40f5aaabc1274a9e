/*
 * Points the shared NetworkConnector loader at headlines.json and parses the reply with
 * HeadlinesDeserializer.
 */
package com.selletix.doppelganger.datasource.connectors

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.responses.HeadlinesResponse
import com.selletix.doppelganger.datasource.models.serialization.HeadlinesDeserializer

object HeadlinesConnector: NetworkConnector<HeadlinesResponse>() {
    /**
     * Appended directly to baseUrl, which therefore needs its own trailing slash.
     */
    override val path = "headlines.json"
    override val serializer: ResponseDeserializable<HeadlinesResponse> = HeadlinesDeserializer()
}
