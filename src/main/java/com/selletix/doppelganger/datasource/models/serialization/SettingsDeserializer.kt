/*
 * Converts a Fuel response body into a SettingsResponse, first teaching Moshi to decode the
 * abstract FeedbackElement by a type label before the generated adapter runs.
 */
package com.selletix.doppelganger.datasource.models.serialization

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.FeedbackElement
import com.selletix.doppelganger.datasource.models.responses.SettingsResponse
import com.selletix.doppelganger.datasource.models.responses.SettingsResponseJsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

class SettingsDeserializer : ResponseDeserializable<SettingsResponse> {
    override fun deserialize(content: String): SettingsResponse? {
        // The "type" key in each FeedbackElement object picks the subclass, so
        // {"type":"question",...} becomes a FeedbackQuestion. No fallback is registered, so an
        // unknown label makes Moshi throw.
        val moshi = Moshi.Builder()
            .add(PolymorphicJsonAdapterFactory.of(FeedbackElement::class.java, "type")
                .withSubtype(FeedbackElement.FeedbackHeader::class.java, "header")
                .withSubtype(FeedbackElement.FeedbackQuestion::class.java, "question")
                .withSubtype(FeedbackElement.FeedbackText::class.java, "text")
            ).build()
        val jsonAdapter = SettingsResponseJsonAdapter(moshi)
        return jsonAdapter.fromJson(content)
    }
}
