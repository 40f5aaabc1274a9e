/*
 * Converts a Fuel response body into a StreamsResponse through the generated Moshi adapter for
 * that class.
 */
package com.selletix.doppelganger.datasource.models.serialization

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.responses.StreamsResponse
import com.selletix.doppelganger.datasource.models.responses.StreamsResponseJsonAdapter
import com.squareup.moshi.Moshi

class StreamsDeserializer : ResponseDeserializable<StreamsResponse> {
    override fun deserialize(content: String): StreamsResponse? {
        // Each call builds a new Moshi with no added adapters, so parsing relies on Moshi's
        // built-in lookup of adapters.
        val moshi = Moshi.Builder().build()
        val jsonAdapter = StreamsResponseJsonAdapter(moshi)
        return jsonAdapter.fromJson(content)
    }
}
