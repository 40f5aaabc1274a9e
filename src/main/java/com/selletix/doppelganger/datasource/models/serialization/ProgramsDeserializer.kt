/*
 * Converts a Fuel response body into a ProgramsResponse through its Moshi-generated adapter, which
 * is built on each call.
 */
package com.selletix.doppelganger.datasource.models.serialization

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponseJsonAdapter
import com.squareup.moshi.Moshi

class ProgramsDeserializer : ResponseDeserializable<ProgramsResponse> {
    override fun deserialize(content: String): ProgramsResponse? {
        val moshi = Moshi.Builder().build()
        val jsonAdapter = ProgramsResponseJsonAdapter(moshi)
        // Parsing failures come out of this call as Moshi exceptions, not as a null result.
        return jsonAdapter.fromJson(content)
    }
}
