/*
 * Converts a Fuel response body into a ListsResponse using its Moshi-generated adapter.
 */
package com.selletix.doppelganger.datasource.models.serialization

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.responses.ListsResponse
import com.selletix.doppelganger.datasource.models.responses.ListsResponseJsonAdapter
import com.squareup.moshi.Moshi

class ListsDeserializer : ResponseDeserializable<ListsResponse> {
    override fun deserialize(content: String): ListsResponse? {
        val moshi = Moshi.Builder().build()
        val jsonAdapter = ListsResponseJsonAdapter(moshi)
        // If the JSON is malformed or does not fit ListsResponse, Moshi throws here rather than
        // returning null.
        return jsonAdapter.fromJson(content)
    }
}
