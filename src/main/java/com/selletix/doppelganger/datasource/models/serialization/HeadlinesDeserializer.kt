/*
 * Converts a Fuel response body into a HeadlinesResponse through the Moshi-generated adapter for
 * that type.
 */
package com.selletix.doppelganger.datasource.models.serialization

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.responses.HeadlinesResponse
import com.selletix.doppelganger.datasource.models.responses.HeadlinesResponseJsonAdapter
import com.squareup.moshi.Moshi

class HeadlinesDeserializer : ResponseDeserializable<HeadlinesResponse> {
    override fun deserialize(content: String): HeadlinesResponse? {
        // Every call builds a new Moshi with no custom adapters, so nothing is cached between
        // responses.
        val moshi = Moshi.Builder().build()
        val jsonAdapter = HeadlinesResponseJsonAdapter(moshi)
        return jsonAdapter.fromJson(content)
    }
}
